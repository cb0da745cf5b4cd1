/*
 * Runs repository queries through the run-query service and AbstractObjectService and checks typed
 * reads from result rows, then batch updates and deletes through UpdateService. document() saves a
 * SquareDocument carrying one value of each kind, and each test selects by the numero_documento
 * prefix it created. The second test reuses RelationsTest.customObject to make acq_relation
 * objects and changes the batch settings, putting them back in a finally block.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.entities.QueryResult;
import it.reply.square.filenet.services.objects.AbstractObjectService;
import it.reply.square.services.IUpdateService;

public class QueriesTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * Sets a string, an int, a double, a boolean, a date one day (86400000 ms) after the epoch and
	 * two values of a repeating string, so every typed getter on a row can be checked.
	 */
	private static FilenetDocument document(String number) throws Exception {
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("numero_documento", number);
		doc.setInt("numero_pagine", 3);
		doc.setDouble("importo", 2.5);
		doc.setBoolean("riservato", true);
		doc.setDate("data_documento", new Date(86400000L));
		doc.appendUniqueString("parole_chiave", "iva");
		doc.appendUniqueString("parole_chiave", "marzo");
		doc.save();
		return doc;
	}

	@Test
	public void runsSelectsAndReadsTypedRows() throws Exception {
		FilenetDocument first = document("query-1"), second = document("query-2");
		// ORDER BY numero_documento puts query-2 at index 1.
		String query = "SELECT Id, numero_documento, numero_pagine, importo, riservato, data_documento, parole_chiave FROM SquareDocument"
				+ " WHERE numero_documento LIKE 'query-%' ORDER BY numero_documento";
		List<IQueryResult> rows = BeanFactory.getRunQueryService().runSelect(query);
		assertEquals(2, rows.size());
		IQueryResult row = rows.get(1);
		assertEquals(second.getObjectId(), row.getString("Id"));
		assertEquals(3, row.getInt("numero_pagine"));
		assertEquals(2.5, row.getDouble("importo"), 0);
		assertTrue(row.getBoolean("riservato"));
		assertEquals(new Date(86400000L), row.getDate("data_documento"));
		// getAllRepeatingStrings joins the values in the order appended, with '#' between them:
		// iva and marzo give "iva#marzo".
		assertEquals("iva#marzo", row.getAllRepeatingStrings("parole_chiave"));
		assertEquals("query-2", QueryResult.toMemoryObject(row).getString("numero_documento"));

		AbstractObjectService service = (AbstractObjectService) BeanFactory.getDocumentObjectService();
		// The second argument to getData caps the rows returned: 1 of the 2 matches, while
		// getCountFromSelect counts both.
		assertEquals(1, service.getData(query, 1).size());
		assertEquals(2, service.getCountFromSelect(query));
		// getObjectByQualification takes a class name followed by a WHERE clause, without SELECT.
		assertEquals(second.getObjectId(), service.getObjectByQualification("SquareDocument WHERE numero_documento='query-2'").getObjectId());
		// With false the first argument is an object id and the condition must also hold:
		// query-1's id with numero_documento='query-1' returns it, with 'query-2' returns null.
		assertEquals(first.getObjectId(),
				service.getObjectForDownload(first.getObjectId(), false, null, "numero_documento='query-1'", "SquareDocument").getObjectId());
		assertNull(service.getObjectForDownload(first.getObjectId(), false, null, "numero_documento='query-2'", "SquareDocument"));
		// With true the first argument is the chronicle id read from the document; neither OR term
		// matches query-1, and the null shows the OR does not widen the lookup to the query-2
		// document.
		assertEquals(first.getObjectId(), service.getObjectForDownload(first.getString("chronicle_id"), true, null,
				"numero_documento='query-1'", "SquareDocument").getObjectId());
		assertNull(service.getObjectForDownload(first.getString("chronicle_id"), true, null,
				"numero_documento='query-9' OR numero_documento='query-2'", "SquareDocument"));
	}

	@Test
	public void updatesAndDeletesInBatches() throws Exception {
		IUpdateService updates = (IUpdateService) BeanFactory.getBean("UpdateService");
		String[] ids = new String[3];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = RelationsTest.customObject("update-a").getObjectId();
		}
		String doc = document("update-1").getObjectId();
		// All three custom objects titled update-a match, so updateObjects reports 3 and the first
		// one now reads update-b.
		assertEquals(3, updates.updateObjects("acq_relation", "Title='update-a'", Collections.<String, Object>singletonMap("Title", "update-b")));
		assertEquals("update-b", BeanFactory.getCustomObjectObjectService().getObjectById(ids[0]).getString("Title"));
		// deleteDocuments and deleteCustomObjects take id lists and return how many were deleted,
		// here 1 each.
		assertEquals(1, updates.deleteDocuments(Arrays.asList(doc)));
		assertEquals(1, updates.deleteCustomObjects(Arrays.asList(ids[0])));
		// With batch splitting on and a maximum batch of 1, deleteObjects must still delete both
		// remaining update-b objects and report 2; the finally block sets splitting off and size
		// 200 again so later tests run with those values.
		updates.setEnableBatchSplit(true);
		updates.setBatchMaxSize(1);
		try {
			assertEquals(2, updates.deleteObjects("acq_relation", "Title='update-b'"));
		} finally {
			updates.setEnableBatchSplit(false);
			updates.setBatchMaxSize(200);
		}
		// Nothing titled update-% is left, and the deleted document is no longer found by
		// qualification.
		assertEquals(0, BeanFactory.getRunQueryService().runSelect("SELECT Id FROM acq_relation WHERE Title LIKE 'update-%'").size());
		assertNull(BeanFactory.getDocumentObjectService().getObjectByQualification("Document WHERE numero_documento='update-1'"));
	}
}
