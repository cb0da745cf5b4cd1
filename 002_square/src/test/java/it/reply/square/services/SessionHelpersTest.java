/*
 * Checks the session-scoped helper beans that BeanFactory hands out inside one WebApp rule. The
 * clipboard, the recent-documents list, the proxy context and a sequence are filled in turn. A
 * call to app.newSession() then shows which state belongs to the session and which outlives it.
 * The clipboard and the proxy context start empty again, while the sequence keeps counting.
 */
package it.reply.square.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.MemoryObject;
import it.reply.square.services.objects.IClipboardService;
import it.reply.square.services.objects.IRecentDocumentsService;

public class SessionHelpersTest {

	@Rule
	public WebApp app = new WebApp();

	@Test
	public void sessionHelpersKeepTheirStatePerSession() throws Exception {
		IObject doc = BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("DocumentTitle", "on the clipboard");
		doc.save();
		IClipboardService clipboard = BeanFactory.getClipboardService();
		assertTrue(clipboard.addObject(doc));
		// The object read back from the clipboard is the one already stored, so a second add is
		// refused and returns false.
		assertFalse(clipboard.addObject(clipboard.getObjects().get(0)));
		assertEquals("on the clipboard", clipboard.contains(doc.getObjectId()).getString("DocumentTitle"));
		clipboard.removeObject(doc.getObjectId());
		assertEquals(0, clipboard.getClipboardSize());

		IRecentDocumentsService recent = BeanFactory.getRecentDocumentsService();
		recent.put(doc);
		// The list keeps ten entries. Reading doc at i == 9 makes it the most recent, so seen-10
		// evicts seen-1 rather than doc. The list then runs seen-2 … seen-9, doc, seen-10.
		for (int i = 1; i <= 10; i++) {
			MemoryObject seen = new MemoryObject();
			seen.setString("Id", "seen-" + i);
			recent.put(seen);
			if (i == 9) {
				recent.get(doc.getObjectId());
			}
		}
		assertNull(recent.get("seen-1"));
		assertEquals("on the clipboard", recent.get(doc.getObjectId()).getString("DocumentTitle"));
		assertEquals("seen-2", recent.getRecentDocumentsList().get(0).getObjectId());
		assertEquals(10, recent.getRecentDocumentsList().size());

		BeanFactory.getSessionContext().setProxyContext("delegate", "ceadmin");
		ISequenceService sequences = BeanFactory.getSequenceService();
		// Starts at 10 with a step of 5, giving 10, then 15, then 20.
		sequences.initSequence("counter", 10, 5);
		assertEquals(10, sequences.getNextInt("counter"));
		assertEquals(15, sequences.getNextInt("counter"));
		app.newSession();
		assertNull(BeanFactory.getSessionContext().getProxyContext("delegate"));
		assertEquals(0, BeanFactory.getClipboardService().getClipboardSize());
		// The counter goes on from 15 to 20 after the new session, so the sequence state is not
		// reset with the session.
		assertEquals(20, BeanFactory.getSequenceService().getNextInt("counter"));

		IExternalUrlService urls = (IExternalUrlService) BeanFactory.getBean("ExternalUrlService");
		assertEquals("http://localhost:8080/square/getcontent", urls.buildUrl4App("getcontent"));
		assertEquals("http://localhost:8080/square/error.html", urls.buildUrl4Context("error.html"));
		assertEquals(new Locale("it"), BeanFactory.getLocalizedContentService().getLocale());
	}
}
