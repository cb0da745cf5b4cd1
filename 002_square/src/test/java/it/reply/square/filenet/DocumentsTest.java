/*
 * Exercises documents end to end through the document object service. It creates one with typed,
 * repeating and content attributes, files it in a new folder, and reads it back by id, path,
 * qualification and chronicle id. It also covers named multiple contents, check-out, check-in and
 * cancel, logical and physical deletion, and detach, attach, clone into another class and creation
 * from a MemoryObject.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.filenet.api.core.ObjectStore;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.MemoryObject;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.services.objects.IObjectService;

/** Documents through DocumentObjectService and FilenetDocument. */
public class DocumentsTest {

	@Rule
	public WebApp app = new WebApp();

	private IObjectService docs;

	@Before
	public void services() {
		docs = BeanFactory.getDocumentObjectService();
	}

	private static String text(ByteArrayInputStream in) throws Exception {
		// Content streams are decoded as UTF-8.
		return IOUtils.toString(in, "UTF-8");
	}

	@Test
	public void createsFilesAndReadsBackADocumentWithTypedAttributesAndContent() throws Exception {
		FilenetDocument doc = WebApp.document("doc-create", "testo del documento");
		doc.setString("numero_documento", "doc-1");
		doc.setInt("numero_pagine", 12);
		doc.setDouble("importo", 99.5);
		doc.setBoolean("riservato", true);
		Date date = new Date(1700000000000L);
		doc.setDate("data_documento", date);
		doc.setRepeatingString("parole_chiave", new ArrayList<RepeatingAttrVal>(Arrays.asList(
				new RepeatingAttrVal("0", "uno"), new RepeatingAttrVal("1", " "), new RepeatingAttrVal("2", "due"))));
		// Read-back expects "uno#due": the blank value is dropped, and appending "uno" adds
		// nothing because it is already present.
		doc.appendUniqueString("parole_chiave", "uno");
		String id = doc.save();
		// Linking after save creates the missing folders; the document then resolves in that path
		// under its title, doc-create.
		doc.linkWithFolderCreation("/docs/new/folder");

		FilenetDocument read = (FilenetDocument) docs.getObjectById(id);
		assertEquals("SquareDocument", read.getObjectType());
		assertEquals(12, read.getInt("numero_pagine"));
		assertEquals(99.5, read.getDouble("importo"), 0);
		assertTrue(read.getBoolean("riservato"));
		assertEquals(date, read.getDate("data_documento"));
		// A FilenetDocument is expected to join repeating values with '#'.
		assertEquals("uno#due", read.getAllRepeatingStrings("parole_chiave"));
		assertEquals("testo del documento", text(read.getContent()));
		assertEquals("testo del documento", read.getTextContent(null));
		assertEquals("text/plain", read.getMimeType());
		assertEquals("doc-create.txt", read.getFileName());
		assertEquals(id, docs.getObjectByPath("/docs/new/folder/doc-create").getObjectId());
		assertEquals(id, docs.getObjectIdByPath("/docs/new/folder/doc-create"));
		assertEquals(id, docs.getObjectByQualification("SquareDocument WHERE numero_documento='doc-1'").getObjectId());

		Map<String, String> parts = new LinkedHashMap<String, String>();
		parts.put("page_2", "second");
		parts.put("note", "a note");
		parts.put("page_1", "first");
		// Added out of numeric order (page_2, note, page_1, page_10) so the sorted read below has
		// something to sort.
		parts.put("page_10", "tenth");
		read.setContents(parts);
		read.save();
		FilenetDocument multi = (FilenetDocument) docs.getObjectById(id);
		assertEquals("a note", text(multi.getContentByName("note")));
		// Name matching is by prefix: the three page_ parts count, note does not.
		assertEquals(3, multi.getContentsByName("page_").size());
		List<ByteArrayInputStream> sorted = multi.getContentsByNameSorted("page_");
		// The order is expected to be numeric on the suffix: page_1, page_2, page_10. Plain string
		// order would put page_10 before page_2.
		assertEquals("first", text(sorted.get(0)));
		assertEquals("second", text(sorted.get(1)));
		assertEquals("tenth", text(sorted.get(2)));
		// Four parts, not five: setContents replaced the original single content.
		assertEquals(4, multi.getContents().size());
	}

	@Test
	public void checksOutChecksInAndCancelsTheCheckOut() throws Exception {
		FilenetDocument doc = WebApp.document("doc-version", "v1");
		doc.save();
		// The chronicle id stays the same across versions; lookup by it below is expected to
		// return the version created by check-in.
		String chronicleId = doc.getString("chronicle_id");
		doc.checkOut();
		assertTrue(doc.isCheckedOutByMe());
		assertFalse(doc.isCheckedOutByOther());
		doc.setString("DocumentTitle", "doc-version-2");
		String v2 = doc.checkin(false, null);
		FilenetDocument current = (FilenetDocument) docs.getObjectByChronicleId(chronicleId);
		assertEquals(v2, current.getObjectId());
		assertEquals("doc-version-2", current.getString("DocumentTitle"));
		// One check-in after the first save gives major version 2.
		assertEquals(2, current.getInt("MajorVersionNumber"));
		// The content carries over unchanged to the new version, and an unset double reads as 0.
		assertEquals("v1", current.getTextContent(null));
		assertEquals(0, current.getDouble("importo"), 0);

		current.checkOut();
		current.cancelCheckout();
		// After cancelCheckout, a fresh fetch shows the version neither reserved nor checked out
		// by the current user.
		FilenetDocument after = (FilenetDocument) docs.getObjectById(v2);
		assertFalse(after.getBoolean("IsReserved"));
		assertFalse(after.isCheckedOutByMe());
	}

	@Test
	public void deletesLogicallyAndForGood() throws Exception {
		String id = WebApp.document("doc-delete", "x").save();
		// true deletes logically: the object stays with IsEnabled false. false then removes it, so
		// the fetch must throw.
		docs.deleteObject(id, true);
		assertFalse(docs.getObjectById(id).getBoolean("IsEnabled"));
		docs.deleteObject(id, false);
		try {
			docs.getObjectById(id);
			fail("deleted");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void detachesAttachesBackAndClonesIntoAnotherClass() throws Exception {
		FilenetDocument doc = WebApp.document("doc-detach", "body");
		String id = doc.save();
		doc.detach();
		assertTrue(doc.isDetached());
		// A detached document still answers attribute reads and remembers the id it was detached
		// from.
		assertEquals("doc-detach", doc.getString("DocumentTitle"));
		assertEquals(id, doc.getDetachedObj().getObjectId());

		MemoryObject changes = new MemoryObject();
		changes.setString("Id", id);
		changes.setString("DocumentTitle", "doc-attached");
		changes.setString("tipo_documento", "FAT");
		// Takes its values from a MemoryObject carrying the same Id; after save, the new
		// tipo_documento is read back.
		doc.attach(changes);
		assertFalse(doc.isDetached());
		doc.save();
		FilenetDocument read = (FilenetDocument) docs.getObjectById(id);
		assertEquals("FAT", read.getString("tipo_documento"));

		// into a class without tipo_documento: the attributes it lacks are left out
		String copyId = ((FilenetDocument) read.clone("Document")).save();
		// Saving the clone gives a new object of class Document, which keeps DocumentTitle.
		FilenetDocument clone = (FilenetDocument) docs.getObjectById(copyId);
		assertEquals("Document", clone.getObjectType());
		assertEquals("doc-attached", clone.getString("DocumentTitle"));

		MemoryObject fresh = new MemoryObject();
		// With no Id set, attaching to an empty FilenetDocument is expected to create a new object
		// of the class named by ClassDescription.
		fresh.setString("ClassDescription", "SquareDocument");
		fresh.setString("DocumentTitle", "From-Memory");
		FilenetDocument created = new FilenetDocument();
		// The empty document gets the session's object store before attach, so the object can be
		// created and saved in that store.
		created.setObjectStore((ObjectStore) BeanFactory.getSessionMgrService().getSession());
		created.attach(fresh);
		assertEquals("From-Memory", docs.getObjectById(created.save()).getString("DocumentTitle"));
	}
}
