/*
 * Checks the static helpers of both WebAppUtils classes against the running app. The first test
 * covers settings lookup through parents, placeholders, cookies, IP checks and document content.
 * The second attaches documents to a custom object through RefDoc and checks how classes are
 * described.
 */
package it.reply.square.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.Cookie;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.common.lang.WebAppUtils;
import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetCustomObject;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.services.IOverridePropertiesService;

public class WebHelpersTest {

	@Rule
	public WebApp app = new WebApp();

	private static ByteArrayOutputStream bytes(String text) throws Exception {
		// Uses the overload of getTextContent that turns a String into a content stream.
		return WebAppUtils.getTextContent(text);
	}

	@Test
	public void readsSettingsPlaceholdersCookiesAddressesAndContent() throws Exception {
		IOverridePropertiesService settings = BeanFactory.getSessionOverridePropertiesService();
		settings.put("objProp.SquareDocument.base.columns", "Id,Name");
		settings.put("objProp.SquareDocument.detail.parent", "grid.base");
		settings.put("objProp.SquareDocument.detail.title", "Dettaglio");
		// detail sets no columns of its own; the expected Id,Name comes from base, reached through
		// detail's parent value grid.base.
		assertEquals("Id,Name", WebAppUtils.getProperty("detail", "SquareDocument", "columns"));
		assertEquals("Dettaglio", WebAppUtils.getProperty("detail", "SquareDocument", "title"));
		// Lookup only climbs toward parents: base does not see the title set on detail.
		assertNull(WebAppUtils.getProperty("base", "SquareDocument", "title"));

		// The placeholder is expected to resolve to the signed-in user's id, testuser in this
		// setup.
		assertEquals("user=testuser", WebAppUtils.replacePlaceHolders("user=${AuthenticationMgr.authenticatedUser.userId}"));
		// Every ${...} group is replaced by the given string, dotted names included.
		assertEquals("a ? b ?", WebAppUtils.replacePatternWithString("a ${x} b ${y.z}", "?"));
		MockHttpServletRequest request = app.request("/", "");
		request.setCookies(new Cookie("Lang", "it"));
		// Cookie names are expected to match regardless of case: Lang is found when asking for
		// lang.
		assertEquals("it", WebAppUtils.getCookie(request, "lang"));
		assertNull(WebAppUtils.getCookie(request, "theme"));
		assertTrue(WebAppUtils.isValidIp("127.0.0.1"));
		// A well-formed address is still expected to be rejected, so the check covers more than
		// the address format.
		assertFalse(WebAppUtils.isValidIp("10.0.0.1"));

		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setContentType("text/plain");
		doc.setContent(bytes("contenuto"));
		doc.save();
		assertArrayEquals("contenuto".getBytes("UTF-8"), WebAppUtils.getContentByteArray(doc, null));
		// Content is read from the saved object still in memory, then again from a fresh fetch by
		// id.
		assertEquals("contenuto", WebAppUtils.getTextContent(BeanFactory.getDocumentObjectService().getObjectById(doc.getObjectId()), null));
	}

	@Test
	public void linksDocumentsThroughRefDocAndDescribesTypes() throws Exception {
		FilenetCustomObject relation = (FilenetCustomObject) BeanFactory.getCustomObjectObjectService().createObject("acq_relation");
		relation.setString("Title", "attach-1");
		// Uses the WebAppUtils in the filenet package, which is expected to add a SquareDocument
		// with this content under RefDoc; the file name becomes its DocumentTitle.
		it.reply.square.filenet.utils.WebAppUtils.addDocumentToFilenetObject(relation, "SquareDocument", bytes("allegato"), "text/plain", "attach.txt");
		relation.save();
		IObject attached = (IObject) BeanFactory.getCustomObjectObjectService().getObjectById(relation.getObjectId()).getObject("RefDoc");
		assertEquals("attach.txt", attached.getString("DocumentTitle"));
		assertEquals("allegato", WebAppUtils.getTextContent(attached, null));

		// Gets the relation's id together with the RefDoc property; the assertion below expects
		// the new document's RefDoc to point back at the relation.
		IObject back = it.reply.square.filenet.utils.WebAppUtils.createContent("acq_relation", "SquareDocument", "RefDoc",
				bytes("risposta"), "text/plain", "attach-back.txt", relation.getObjectId());
		back.save();
		assertEquals(relation.getObjectId(),
				BeanFactory.getDocumentObjectService().getObjectById(back.getObjectId()).getObject("RefDoc").getObjectId());

		// For a live object, and for a query row that selects ClassDescription, the expected
		// description is the class name itself.
		assertEquals("acq_relation", it.reply.square.filenet.utils.WebAppUtils.getClassDescriptionAsString(relation));
		assertEquals("acq_relation", it.reply.square.filenet.utils.WebAppUtils.getClassDescriptionAsString(BeanFactory
				.getRunQueryService().runSelect("SELECT Id, ClassDescription FROM acq_relation WHERE Title='attach-1'").get(0)));
		// Document classes and custom object classes are expected to be told apart by class name
		// alone.
		assertTrue(it.reply.square.filenet.utils.WebAppUtils.isDocumentObject("SquareDocument"));
		assertFalse(it.reply.square.filenet.utils.WebAppUtils.isDocumentObject("acq_relation"));
	}
}
