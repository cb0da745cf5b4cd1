/*
 * Tests MemoryObject: typed and repeating attributes, equality and hashing by identity attributes,
 * splitting of '#'-separated strings, and copies made from a saved document and from a query row.
 */
package it.reply.square.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;

public class MemoryObjectTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * Declares numero_documento and parole_chiave as identity attributes; the tests below expect
	 * equality to follow them.
	 */
	private static MemoryObject withWords(String number, String... words) throws Exception {
		MemoryObject obj = new MemoryObject();
		obj.addIdentityAttr("numero_documento");
		obj.addIdentityAttr("parole_chiave");
		obj.setString("numero_documento", number);
		ArrayList<RepeatingAttrVal> vals = new ArrayList<RepeatingAttrVal>();
		for (String word : words) {
			// Each value uses the word itself as its key.
			vals.add(new RepeatingAttrVal(word, word));
		}
		obj.setRepeatingString("parole_chiave", vals);
		return obj;
	}

	@Test
	public void typedAndRepeatingAttributesIdentityAndConversions() throws Exception {
		MemoryObject obj = withWords("words-1", "alfa", "beta");
		// An unset int reads as 0 instead of failing.
		assertEquals(0, obj.getInt("numero_pagine"));
		// Expected joined with a comma here, while DocumentsTest expects '#' from a
		// FilenetDocument.
		assertEquals("alfa,beta", obj.getAllRepeatingStrings("parole_chiave"));
		assertEquals(withWords("words-1", "alfa", "beta"), obj);
		// Changing one repeating value is enough to break equality.
		assertNotEquals(withWords("words-1", "alfa", "gamma"), obj);
		obj.setString("tags", "a#b");
		// setString on "a#b" is expected to split on '#': index 1 holds "b".
		assertEquals("b", obj.getRepeatingAttributeValues("tags").get(1).getVal());

		Date date = new Date(1600000000000L);
		IObject doc = BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("numero_documento", "words-1");
		doc.setInt("numero_pagine", 12);
		doc.setDouble("importo", 99.5);
		doc.setBoolean("riservato", true);
		doc.setDate("data_documento", date);
		doc.save();
		// The copy is expected to keep the object id, the type and every typed value set above.
		MemoryObject copy = MemoryObject.convertPersObjectToMemoryObject(doc);
		assertEquals(doc.getObjectId(), copy.getObjectId());
		assertEquals(12, copy.getInt("numero_pagine"));
		assertEquals(99.5, copy.getDouble("importo"), 0);
		assertTrue(copy.getBoolean("riservato"));
		assertEquals(date, copy.getDate("data_documento"));
		assertEquals("SquareDocument", copy.getObjectType());

		IQueryResult row = BeanFactory.getRunQueryService()
				.runSelect("SELECT Id, numero_pagine FROM SquareDocument WHERE numero_documento = 'words-1'").get(0);
		MemoryObject fromRow = MemoryObject.convertQueryResultToMemoryObject(row);
		assertEquals(copy, fromRow);
		assertEquals(12, fromRow.getInt("numero_pagine"));
		// fromRow lacks importo because only Id and numero_pagine were selected, yet the test
		// above expects it to equal the full copy.
		assertFalse(fromRow.hasAttribute("importo"));
	}

	@Test
	public void objectsThatAreEqualHashAlike() throws Exception {
		MemoryObject first = withWords("words-2", "alfa");
		first.setString("Id", "{00000000-0000-0000-0000-000000000001}");
		MemoryObject second = withWords("words-2", "alfa");
		second.setString("Id", "{00000000-0000-0000-0000-000000000002}");
		// Different Id values do not matter when the identity attributes match; the set keeping
		// one element means hashCode agrees with equals.
		assertEquals(1, new HashSet<Object>(Arrays.asList(first, second)).size());
		// Two empty objects are equal as well.
		assertEquals(1, new HashSet<Object>(Arrays.asList(new MemoryObject(), new MemoryObject())).size());
		// RepeatingAttrVal is expected to compare and hash by its first constructor argument only.
		assertEquals(1, new HashSet<Object>(Arrays.asList(new RepeatingAttrVal("1", "a"), new RepeatingAttrVal("1", "b"))).size());
	}
}
