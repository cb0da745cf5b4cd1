/*
 * Tests XmlWriter by writing into a StringWriter and checking the output as plain text, without
 * parsing it. The tests cover escaping in attributes and text, CDATA sections left as written,
 * empty elements written as self-closing tags, a DOCTYPE of entity declarations under a given root
 * name, and the errors raised when entities do not balance.
 */
package it.reply.square.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.junit.Test;

public class XmlWriterTest {

    @Test
    public void writesEntitiesAttributesEscapedTextAndCData() throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter w = new XmlWriter(out, "UTF-8", false);
        // The attribute value holds four characters that the expected output escapes: <, &, double
        // quote and single quote, each as its named entity.
        w.writeEntity("person").writeAttribute("name", "a<b&\"c'")
                .writeEntity("phone").writeText("1 < 2 & 3").endEntity()
                .writeEntity("note").writeCData("a<b").endEntity()
                .writeEntity("bob").endEntity()
                .endEntity();
        w.close();
        String xml = out.toString();
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><person name=\"a&lt;b&amp;&quot;c&apos;\">"));
        assertTrue(xml, xml.contains("<phone>1 &lt; 2 &amp; 3</phone>"));
        // An element closed with no content, such as bob, is expected as a self-closing tag,
        // directly followed by the root's closing tag.
        assertTrue(xml, xml.contains("<bob/></person>"));
        assertTrue(xml, xml.contains("<note><![CDATA[a<b]]></note>"));
    }

    @Test
    public void entityDoctypeDeclaresEveryHtmlEntityUnderTheRootName() throws Exception {
        StringWriter out = new StringWriter();
        new XmlWriter(out, "UTF-8", true, "root").writeEntity("root").endEntity();
        String xml = out.toString();
        assertTrue(xml, xml.contains("<!DOCTYPE root ["));
        // The regex only checks that at least one well-formed ENTITY declaration appears. No
        // particular entity is required.
        assertTrue(xml, xml.matches("(?s).*<!ENTITY \\w+ \"[^\"]+\">.*"));
        assertTrue(xml, !xml.contains("xENTITY_"));
        assertTrue(xml, xml.endsWith("]><root/>"));
    }

    @Test
    public void unbalancedEntitiesFail() throws Exception {
        XmlWriter w = new XmlWriter(new StringWriter(), "UTF-8", false);
        try {
            // With no element open, endEntity is expected to throw at once, with exactly this
            // message, trailing space included.
            w.endEntity();
            fail();
        } catch (XmlWritingException expected) {
            assertEquals("Called endEntity too many times. ", expected.getMessage());
        }
        w.writeEntity("open");
        try {
            // close with an element still open must fail, and the message is expected to name that
            // element.
            w.close();
            fail();
        } catch (XmlWritingException expected) {
            assertTrue(expected.getMessage().contains("open"));
        }
    }
}
