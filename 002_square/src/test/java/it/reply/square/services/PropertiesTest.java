/*
 * Reads global settings, then layers session overrides and properties loaded from a stored
 * document on top. A grid key with no value of its own is resolved through the grid's "parent"
 * entry, and ${PROP@key} inside a value is replaced by that property. A session override wins over
 * a document-loaded value, and removing it makes the document value visible again.
 */
package it.reply.square.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;

public class PropertiesTest {

	@Rule
	public WebApp app = new WebApp();

	@Test
	public void readsSettingsGridPropertiesAndOverrideLayers() throws Exception {
		IGlobalPropertiesService props = BeanFactory.getGlobalPropertiesService();
		assertEquals("testuser", props.getProperty("test.sso.user"));
		// getPropertyArray splits the value into an array; getPropertyList splits on the given
		// separator ";".
		assertArrayEquals(new String[] { "document.view", "document.download" }, props.getPropertyArray("permission.action.user"));
		assertEquals(Arrays.asList("Document", "SquareDocument", "acq_relation"), props.getPropertyList("dataDictionary.types", ";"));
		// The pattern is a regular expression over keys, and the list holds the values of the
		// matching keys.
		assertEquals(Collections.singletonList("numero_documento"), props.getPropertiesByPattern("servlet\\..*\\.attrName"));

		IOverridePropertiesService session = BeanFactory.getSessionOverridePropertiesService();
		session.put("grid.base.columns", "Id;DocumentTitle");
		session.put("grid.base.title", "Documents of ${PROP@test.sso.user}");
		session.put("grid.invoices.parent", "base");
		session.put("overrides.layer", "session");
		// grid.invoices has only parent=base, so its columns come from grid.base.columns,
		// "Id;DocumentTitle" split at ';'.
		assertArrayEquals(new String[] { "Id", "DocumentTitle" }, props.getGridPropertyArray("grid.invoices.columns"));
		assertEquals("Documents of testuser", props.getGridProperty("grid.invoices.title"));
		assertTrue(props.getPropertiesMapByPattern("grid\\..*").containsKey("grid.invoices.parent"));

		IObject doc = BeanFactory.getDocumentObjectService().createObject("SquareDocument");
		doc.setString("object_name", "overrides.properties");
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// The content is in properties format: the # line is a comment, and overrides.url=a=b
		// splits at the first '=', giving the value "a=b".
		content.write("# docbase overrides\noverrides.layer=document\noverrides.url=a=b\n".getBytes("UTF-8"));
		doc.setContent(content);
		doc.save();
		props.initAdditionalProperties(Collections.singletonList(doc));
		// The session override set above still wins over the document's value.
		assertEquals("session", props.getProperty("overrides.layer"));
		assertEquals("a=b", props.getProperty("overrides.url"));
		session.remove("overrides.layer");
		assertEquals("document", props.getProperty("overrides.layer"));
	}
}
