/*
 * Checks what DataDictionaryService knows about the configured classes and attributes, and where
 * the configuration service reads from. After init, an XML document linked at
 * /Configuration/square-config.xml in the repository is used instead of the classpath
 * configuration, which comes back once the document is deleted. Reading a local file through
 * Configuration and ConfigMgr is checked last.
 */
package it.reply.square.filenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

import it.reply.square.WebApp;
import it.reply.square.bean.BeanFactory;
import it.reply.square.common.config.IConfiguration;
import it.reply.square.entities.CustomValueAssistance;
import it.reply.square.entities.StdAttributeDefinition;
import it.reply.square.filenet.common.config.ConfigMgr;
import it.reply.square.filenet.common.config.Configuration;
import it.reply.square.filenet.entities.FilenetDocument;
import it.reply.square.filenet.services.DataDictionaryService;
import it.reply.square.services.IConfigurationService;
import it.reply.square.services.InitBean;

public class DictionaryTest {

	@Rule
	public WebApp app = new WebApp();

	/**
	 * A template with one %s for the first value of source; the second value, b, is fixed. The
	 * unscoped group holds application_name, and the sources scope holds the two-valued source.
	 */
	private static final String XML = "<configuration><attributes><attribute><name>application_name</name><value>square</value></attribute>"
			+ "</attributes><attributes scopedBy=\"sources\"><attribute><name>source</name><value>%s</value><value>b</value></attribute>"
			+ "</attributes></configuration>";

	@Test
	public void describesTheConfiguredClasses() throws Exception {
		DataDictionaryService dd = (DataDictionaryService) BeanFactory.getDataDictionaryService();
		// The types are expected in exactly this order.
		assertArrayEquals(new String[] { "Document", "SquareDocument", "acq_relation" }, dd.getTypes());
		StdAttributeDefinition importo = dd.getAttribute("SquareDocument", "importo");
		assertEquals(5, importo.getType());
		// Without a class, the lookup searches every type and finds parole_chiave.
		assertTrue(dd.getAttribute("parole_chiave").isRepeating());
		assertEquals(2, dd.getAllAttributesMap().get("numero_documento").getType());
		assertTrue(dd.getAttributesMap("acq_relation").containsKey("RefDoc"));
		assertEquals("pdf", dd.getFileExtensionFromDctmType("application/pdf"));
		// The MIME mapping works in both directions, and an upper-case extension is accepted.
		assertEquals("application/pdf", dd.getMimeTypeFromDctmType(dd.getDctmTypeFromFileExtension("PDF")));
		CustomValueAssistance assistance = dd.getAttribute("SquareDocument", "tipo_documento").getCustomValueAssistance();
		assertEquals("custom_list", assistance.getRetrieveType());
		// Values and display labels come as comma-joined strings in matching order.
		assertEquals("FAT,CON", assistance.getValue());
		assertEquals("Fattura,Contratto", assistance.getDisplayValue());

		dd.removeAttributeForAllType("obsoleto");
		// The removal is expected to survive a new init and to apply to every type, while other
		// attributes such as Title stay.
		dd.init();
		assertNull(dd.getAttribute("acq_relation", "obsoleto"));
		assertNull(dd.getAttribute("SquareDocument", "obsoleto"));
		assertNotNull(dd.getAttribute("acq_relation", "Title"));
	}

	@Test
	public void readsTheConfigurationFromTheRepositoryElseTheClasspath() throws Exception {
		IConfigurationService config = BeanFactory.getConfigurationService();
		assertEquals("square", config.getAttribute("", "application_name"));
		assertArrayEquals(new String[] { "Document", "SquareDocument" }, config.getArrayAttribute("com.square", "document_types"));
		FilenetDocument doc = (FilenetDocument) BeanFactory.getDocumentObjectService().createObject("Document");
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write(String.format(XML, "repository").getBytes("UTF-8"));
		doc.setContent(content);
		doc.save();
		doc.setContainmentName("square-config.xml");
		// The name and the folder link are set after save; the folder path is created if it does
		// not exist.
		doc.linkWithFolderCreation("/Configuration");
		try {
			((InitBean) config).init();
			// Re-running init makes the service read the repository document; document_name,
			// present only in the classpath configuration, then disappears.
			assertEquals("repository", config.getAttribute("sources", "source"));
			assertNull(config.getAttribute("com.square", "document_name"));
			Configuration byObject = new Configuration();
			// A Configuration given the document object directly is expected to read the same
			// values from the repository.
			byObject.setImplObj(doc.getObject());
			byObject.reInitConfigHt();
			byObject.readConfFile("/Configuration/square-config.xml", IConfiguration.RetrievalMode.retrieveFromRepository);
			assertEquals("repository", byObject.getAttribute("sources", "source"));
		} finally {
			// Deleting and running init again in finally means a failed assertion cannot leave the
			// repository configuration in place for later tests.
			doc.delete();
			((InitBean) config).init();
		}
		assertEquals("test", config.getAttribute("com.square", "document_name"));

		File file = File.createTempFile("config", ".xml");
		Files.write(file.toPath(), String.format(XML, "file").getBytes("UTF-8"));
		IConfiguration local = new Configuration();
		local.setSession(BeanFactory.getSessionMgrService().getSession());
		local.readConfFile(file.getPath(), IConfiguration.RetrievalMode.retrieveFromFile);
		// All values of the array attribute come back, in document order.
		assertArrayEquals(new String[] { "file", "b" }, local.getArrayAttribute("sources", "source"));
		// An unknown scope yields null, not an empty array.
		assertNull(new ConfigMgr(file, false, file.getPath()).getAllAttributeNames("unknown"));
		file.delete();
	}
}
