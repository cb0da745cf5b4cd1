package it.reply.square.common.xml;

import it.reply.square.common.lang.GenUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * An XmlWriter provides a very light way of writing XML output with very high
 * performance and a very clean API. The goal is to simply output the XML and
 * members enforce the correctness of the output by calling methods in the
 * correct order.
 */
public class XmlWriter implements IXmlWriter {

    private static final String CDATA_BEGIN = "<![CDATA[";

    private static final String CDATA_END = "]]>";

    /**
     * Create a new XmlWriter that will write the XML to the specified output
     * sink (Writer). The writer is used for character based data. Any other
     * data (InputStream, File, etc.) to be output must be written explicitly
     * (and immediately, of course) using the same Writer. The character
     * encoding of the Writer should be specified for the encoding attribute of
     * the XML element.
     *
     * <pre>
     *     FileWriter writer = new FileWriter("myxmlfile.xml");
     *     XmlWriter xmlwriter = new XmlWriter(writer, "iso-8859-1");
     *     ... write xml using xmlwriter
     *     writer.close();
     * </pre>
     *
     * @param writer Writer to which XML is written.
     * @throws WritingException if the XmlWritingException is thrown by the sink
     */
    public XmlWriter(Writer writer) throws WritingException {
        // Declares UTF-8; the Writer itself must also encode as UTF-8 for the output to parse as
        // declared.
        this(writer, "UTF-8");
    }

    /**
     * Create a new XmlWriter that will write the XML to the specified output
     * sink (Writer). The writer is used for character based data. Any other
     * data (InputStream, File, etc.) to be output must be written explicitly
     * (and immediately, of course) using the same Writer. The character
     * encoding of the Writer should be specified for the encoding attribute of
     * the XML element.
     *
     * <pre>
     *     FileWriter writer = new FileWriter("myxmlfile.xml");
     *     XmlWriter xmlwriter = new XmlWriter(writer, "iso-8859-1");
     *     ... write xml using xmlwriter
     *     writer.close();
     * </pre>
     *
     * @param writer Writer to which XML is written.
     * @param encoding String representing the encoding used in the writer.
     * @throws WritingException if the XmlWritingException is thrown by the sink
     */
    public XmlWriter(Writer writer, String encoding) throws WritingException {
        // HTML entity declarations are on by default, so the prolog carries a DOCTYPE with an
        // internal subset.
        this(writer, encoding, true);
    }

    /**
     * Create a new XmlWriter that will write the XML to the specified output
     * sink (Writer). The writer is used for character based data. Any other
     * data (InputStream, File, etc.) to be output must be written explicitly
     * (and immediately, of course) using the same Writer. The character
     * encoding of the Writer should be specified for the encoding attribute of
     * the XML element.
     *
     * <pre>
     *     FileWriter writer = new FileWriter("myxmlfile.xml");
     *     XmlWriter xmlwriter = new XmlWriter(writer, "iso-8859-1");
     *     ... write xml using xmlwriter
     *     writer.close();
     * </pre>
     *
     * @param writer Writer to which XML is written.
     * @param encoding String representing the encoding used in the writer.
     * @throws WritingException if the XmlWritingException is thrown by the sink
     */
    public XmlWriter(Writer writer, String encoding, boolean includeHtmlEntities)
            throws WritingException {
        this.writer = writer;
        // True means no opening tag is waiting for its '>', so the first writeEntity writes none.
        this.closed = true;
        this.stack = new Stack();

        try {
            // The encoding is only declared here; it never changes how the Writer encodes
            // characters, so the caller must keep the two in agreement.
            this.writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            // The DOCTYPE must come before the first element, which is why it is written here and
            // not by a later call.
            if (includeHtmlEntities == true) {
                writeHtmlEntitiesDeclaration();
            }
        } catch (IOException ioe) {
            // Part of the prolog may already be in the sink when this is thrown.
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Create a new XmlWriter that will write the XML to the specified output
     * sink (Writer). The writer is used for character based data. Any other
     * data (InputStream, File, etc.) to be output must be written explicitly
     * (and immediately, of course) using the same Writer. The character
     * encoding of the Writer should be specified for the encoding attribute of
     * the XML element.
     *
     * <pre>
     *     FileWriter writer = new FileWriter("myxmlfile.xml");
     *     XmlWriter xmlwriter = new XmlWriter(writer, "iso-8859-1");
     *     ... write xml using xmlwriter
     *     writer.close();
     * </pre>
     *
     * @param writer Writer to which XML is written.
     * @param encoding String representing the encoding used in the writer.
     * @throws WritingException if the XmlWritingException is thrown by the sink
     */
    public XmlWriter(Writer writer, String encoding, boolean includeHtmlEntities, String entity)
            throws WritingException {
        // Same setup as the three-argument constructor; only the DOCTYPE name differs.
        this.writer = writer;
        this.closed = true;
        this.stack = new Stack();

        try {
            this.writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            if (includeHtmlEntities == true) {
                // entity names the DOCTYPE root; for a valid document it should equal the name
                // passed to the first writeEntity call.
                writeHtmlEntitiesDeclaration(entity);
            }
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Close the writer once all tags have been closed. This doesn't actually
     * close the underlying output sink. You still need to close that yourself.
     *
     * @throws WritingException if there is an un-closed tag
     */
    public void close() throws WritingException {
        // Only checks that entities are balanced; the sink is neither flushed nor closed.
        if (stack.empty() == false) {
            // pop() removes the innermost open name while building the message, so the stack no
            // longer holds it after the throw.
            throw new XmlWritingException("Tags are not all closed. "
                    + "Possibly, " + stack.pop() + " is unclosed. ");
        }
    }

    /**
     * Write a close tag for the most recently opened writeEntity call. So for
     * instance, if we called <code>w.writeEntity("foo")</code>, a subsequent
     * <code>endEntity()</code> call would output <code>&lt;/foo&gt;</code>.
     *
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeAttribute("a","b").endEntity();</code>
     * @throws WritingException if there is no corresponding writeEntity method
     *         to match this endEntity call
     */
    public IXmlWriter endEntity() throws WritingException {
        try {
            // More endEntity calls than writeEntity calls end here, before anything is written.
            if (stack.empty()) {
                throw new XmlWritingException("Called endEntity too many times. ");
            }

            String name = (String) stack.pop();

            if (name != null) {
                // empty is still true only if nothing followed writeEntity, so the element closes
                // as <name/> with its buffered attributes; otherwise its opening tag was already
                // closed and a full end tag follows.
                if (empty == true) {
                    writeAttributes();
                    writer.write("/>");
                } else {
                    writer.write("</");
                    writer.write(name);
                    writer.write(">");
                }

                // Clearing empty makes the parent, whose opening tag closed when this child began,
                // get a full end tag; closed=true keeps closeOpeningTag from adding a stray '>'
                // after '/>'.
                empty = false;
                closed = true;
            }

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Write an attribute out to the xml writer. Attributes should only be
     * written after a call to <code>writeEntity()</code> and before any other
     * methods are called. For instance if we created a writeEntity "foo", we
     * could append attributes to the tag by calling
     * <code>w.writeAttribute("a","b").writeAttribute("c","d")</code>. The
     * output would be <code>&lt;foo a="b" c="d"&gt;</code>.
     *
     * @param attr String value representing name of attribute.
     * @param value String attribute value.
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeAttribute("a","b").endEntity();</code>
     */
    public IXmlWriter writeAttribute(String attr, String value)
            throws WritingException {
        // Attributes are only buffered and are written when the pending opening tag closes, so
        // they attach to whichever tag that is. Values go through escapeXml, names as given: ("a",
        // "x\"y") adds a="x&quot;y".
        if (attrs == null) {
            attrs = new StringBuffer();
        }

        attrs.append(" ");
        attrs.append(attr);
        attrs.append("=\"");
        attrs.append(escapeXml(value));
        attrs.append("\"");

        return this;
    }

    /**
     * Write unescaped text from a CDATA block. This will end the current open
     * tag and store the text for output where the contents are not parsed for
     * either escaped or unescaped entities. For instance, if we called
     * <code>w.writeEntity("foo").writeCData("&lt;test&gt;")</code>, the output
     * would be <code>&lt;foo&gt;&lt;![CDATA[&lt;test&gt;]]&gt;</code>.
     *
     * @param text String value containing text to be encoded in CDATA block.
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeText("hi").endEntity();</code>
     *
     * @throws WritingException if the underlying writer throws a problem
     */
    public IXmlWriter writeCData(String text) throws WritingException {
        try {
            // Closes a pending opening tag first so the section lands inside the element.
            closeOpeningTag();
            // Needed even when no attributes were flushed; otherwise endEntity would write '/>'
            // after the content, giving <foo><![CDATA[...]]>/>.
            this.empty = false;
            writer.write(CDATA_BEGIN);
            // Written without checks, so the text must not contain ]]>, which would end the
            // section early.
            writer.write(text);
            writer.write(CDATA_END);

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Write unescaped text. This will end the current open tag and store the
     * text for output without verifying that the characters within the stream
     * are valid. This method should only be used if your character stream does
     * not adhere to XML spec and would cause confusion to various XML
     * processors. If you use this method, you will get the output, even if it
     * is invalid XML.
     * <p/>
     * For instance, if we called
     * <code>w.writeEntity("foo").writeCleanData("&lt;test&gt;")</code>, the
     * output would be <code>&lt;foo&gt;&lt;test&gt;</code>.
     *
     * @param text String value containing text to be output without entity
     *        escaping.
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeText("hi").endEntity();</code>
     * @throws WritingException if the underlying writer throws a problem
     */
    public IXmlWriter writeCleanData(String text) throws WritingException {
        // Same output as writeUnescapedText, but reachable only through XmlWriter, not IXmlWriter.
        try {
            closeOpeningTag();
            this.empty = false;
            writer.write(text);

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Write an entity out to the xml writer. Every entity opened here must be
     * closed by exactly one matching <code>endEntity()</code> call in proper
     * order; attributes, text and nested entities may be written in between.
     * For instance, if we wrote
     * <code>w.writeEntity("foo").writeAttribute("a","b").writeText("hi")
     * .endEntity()</code> the output would be
     * <code>&lt;foo a="b"&gt;hi&lt;/foo&gt;</code>.
     *
     * @param name String value representing entity name of next xml entity.
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeAttribute("a","b")
     * .endEntity();</code>
     * @throws WritingException if the underlying writer has a a problem with
     *         the stream.
     */
    public IXmlWriter writeEntity(String name) throws WritingException {
        try {
            // Closes the parent's opening tag before this child starts.
            closeOpeningTag();
            closed = false;
            // The tag is left open as '<name' so attributes and then '>' or '/>' can follow.
            writer.write("<");
            writer.write(name);
            // Pushed only after the name was written, so an IOException leaves the stack
            // unchanged.
            stack.add(name);
            // Stays true until content or a child is written, which decides between '/>' and a
            // full end tag.
            empty = true;

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Write escaped text. This will end the current open tag and store the
     * text for output where the contents are escaped.
     * For instance, if we called
     * <code>w.writeEntity("foo").writeText("&lt;test&gt;")</code>, the output
     * would be <code>&lt;foo&gt;&amp;lt;test&amp;gt;</code>.
     *
     * @param text String value containing text to be output with entity
     *        escaping.
     * @return this - allows you to chain xml entity methods with calls like
     *         <code>w.writeEntity("foo").writeText("hi").endEntity();</code>
     *
     * @throws WritingException if the underlying writer throws a problem
     */
    public IXmlWriter writeText(String text) throws WritingException {
        try {
            closeOpeningTag();
            // As in writeCData, clearing empty keeps endEntity from writing '/>' after the
            // content.
            this.empty = false;
            // Example: "a<b & c" is written as a&lt;b &amp; c.
            writer.write(escapeXml(text));

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Writes text as given after closing any pending opening tag. This is how to emit references
     * to the declared HTML entities: writeText("&eacute;") writes &amp;eacute;, this writes
     * &eacute;.
     */
    public IXmlWriter writeUnescapedText(String text) throws WritingException {
        try {
            closeOpeningTag();
            this.empty = false;
            writer.write(text);

            return this;
        } catch (IOException ioe) {
            throw new XmlWritingException(ioe);
        }
    }

    /**
     * Flushes buffered attributes and the '>' of a pending opening tag; does nothing when closed
     * is already true, so it can run before every write.
     */
    private void closeOpeningTag() throws IOException {
        if (closed == false) {
            writeAttributes();
            closed = true;
            writer.write(">");
        }
    }

    /**
     * Returns a new Hashtable containing the associations
     * <xmp>entityName = entityCode</xmp> of html entities.
     *
     * @return Hashtable containing html entities, names and codes mapping.
     */
    private Hashtable htmlEntities() {
        // Capacity 256 only sizes the table. Keys are case sensitive, so Aacute and aacute are
        // separate entries; every value is a decimal character reference.
        Hashtable htmlEntities = new Hashtable(256);
        htmlEntities.put("Aacute", "&#193;");
        htmlEntities.put("aacute", "&#225;");

        htmlEntities.put("Acirc", "&#194;");
        htmlEntities.put("acirc", "&#226;");

        htmlEntities.put("acute", "&#180;");
        htmlEntities.put("AElig", "&#198;");

        htmlEntities.put("aelig", "&#230;");
        htmlEntities.put("Agrave", "&#192;");

        htmlEntities.put("agrave", "&#224;");
        htmlEntities.put("alefsym", "&#8501;");

        htmlEntities.put("Alpha", "&#913;");
        htmlEntities.put("alpha", "&#945;");

        htmlEntities.put("amp", "&#38;");
        htmlEntities.put("and", "&#8743;");

        htmlEntities.put("ang", "&#8736;");
        htmlEntities.put("apos", "&#39;");

        htmlEntities.put("Aring", "&#197;");
        htmlEntities.put("aring", "&#229;");

        htmlEntities.put("asymp", "&#8776;");
        htmlEntities.put("Atilde", "&#195;");

        htmlEntities.put("atilde", "&#227;");
        htmlEntities.put("Auml", "&#196;");

        htmlEntities.put("auml", "&#228;");
        htmlEntities.put("bdquo", "&#8222;");

        htmlEntities.put("Beta", "&#914;");
        htmlEntities.put("beta", "&#946;");

        htmlEntities.put("brvbar", "&#166;");
        htmlEntities.put("bull", "&#8226;");

        htmlEntities.put("cap", "&#8745;");
        htmlEntities.put("Ccedil", "&#199;");

        htmlEntities.put("ccedil", "&#231;");
        htmlEntities.put("cedil", "&#184;");

        htmlEntities.put("cent", "&#162;");
        htmlEntities.put("Chi", "&#935;");

        htmlEntities.put("chi", "&#967;");
        htmlEntities.put("circ", "&#94;");

        htmlEntities.put("clubs", "&#9827;");
        htmlEntities.put("cong", "&#8773;");

        htmlEntities.put("copy", "&#169;");
        htmlEntities.put("crarr", "&#8629;");

        htmlEntities.put("cup", "&#8746;");
        htmlEntities.put("curren", "&#164;");

        htmlEntities.put("dagger", "&#8224;");
        htmlEntities.put("Dagger", "&#8225;");

        htmlEntities.put("darr", "&#8595;");
        htmlEntities.put("dArr", "&#8659;");

        htmlEntities.put("deg", "&#176;");
        htmlEntities.put("Delta", "&#916;");

        htmlEntities.put("delta", "&#948;");
        htmlEntities.put("diams", "&#9830;");

        htmlEntities.put("divide", "&#247;");
        htmlEntities.put("Eacute", "&#201;");

        htmlEntities.put("eacute", "&#233;");
        htmlEntities.put("Ecirc", "&#202;");

        htmlEntities.put("ecirc", "&#234;");
        htmlEntities.put("Egrave", "&#200;");

        htmlEntities.put("egrave", "&#232;");
        htmlEntities.put("empty", "&#8709;");

        htmlEntities.put("emsp", "&#8195;");
        htmlEntities.put("ensp", "&#8194;");

        htmlEntities.put("Epsilon", "&#917;");
        htmlEntities.put("epsilon", "&#949;");

        htmlEntities.put("equiv", "&#8801;");
        htmlEntities.put("Eta", "&#919;");

        htmlEntities.put("eta", "&#951;");
        htmlEntities.put("ETH", "&#208;");

        htmlEntities.put("eth", "&#240;");
        htmlEntities.put("Euml", "&#203;");

        htmlEntities.put("euml", "&#235;");
        htmlEntities.put("euro", "&#8364;");

        htmlEntities.put("exist", "&#8707;");
        htmlEntities.put("fnof", "&#402;");

        htmlEntities.put("forall", "&#8704;");
        htmlEntities.put("frac12", "&#189;");

        htmlEntities.put("frac14", "&#188;");
        htmlEntities.put("frac34", "&#190;");

        htmlEntities.put("frasl", "&#8260;");
        htmlEntities.put("Gamma", "&#915;");

        htmlEntities.put("gamma", "&#947;");
        htmlEntities.put("ge", "&#8805;");

        htmlEntities.put("gt", "&#62;");
        htmlEntities.put("harr", "&#8596;");

        htmlEntities.put("hArr", "&#8660;");
        htmlEntities.put("hearts", "&#9829;");

        htmlEntities.put("hellip", "&#8230;");
        htmlEntities.put("Iacute", "&#205;");

        htmlEntities.put("iacute", "&#237;");
        htmlEntities.put("Icirc", "&#206;");

        htmlEntities.put("icirc", "&#238;");
        htmlEntities.put("iexcl", "&#161;");

        htmlEntities.put("Igrave", "&#204;");
        htmlEntities.put("igrave", "&#236;");

        htmlEntities.put("image", "&#8465;");
        htmlEntities.put("infin", "&#8734;");

        htmlEntities.put("int", "&#8747;");
        htmlEntities.put("Iota", "&#921;");

        htmlEntities.put("iota", "&#953;");
        htmlEntities.put("iquest", "&#191;");

        htmlEntities.put("isin", "&#8712;");
        htmlEntities.put("Iuml", "&#207;");

        htmlEntities.put("iuml", "&#239;");
        htmlEntities.put("Kappa", "&#922;");

        htmlEntities.put("kappa", "&#954;");
        htmlEntities.put("Lambda", "&#923;");

        htmlEntities.put("lambda", "&#955;");
        htmlEntities.put("lang", "&#9001;");

        htmlEntities.put("laquo", "&#171;");
        htmlEntities.put("larr", "&#8592;");

        htmlEntities.put("lArr", "&#8656;");
        htmlEntities.put("lceil", "&#8968;");

        htmlEntities.put("ldquo", "&#8220;");
        htmlEntities.put("le", "&#8804;");

        htmlEntities.put("lfloor", "&#8970;");
        htmlEntities.put("lowast", "&#8727;");

        htmlEntities.put("loz", "&#9674;");
        htmlEntities.put("lrm", "&#8206;");

        htmlEntities.put("lsaquo", "&#8249;");
        htmlEntities.put("lsquo", "&#8216;");

        htmlEntities.put("lt", "&#60;");
        htmlEntities.put("macr", "&#175;");

        htmlEntities.put("mdash", "&#8212;");
        htmlEntities.put("micro", "&#181;");

        htmlEntities.put("middot", "&#183;");
        htmlEntities.put("minus", "&#45;");

        htmlEntities.put("Mu", "&#924;");
        htmlEntities.put("mu", "&#956;");

        htmlEntities.put("nabla", "&#8711;");
        htmlEntities.put("nbsp", "&#160;");

        htmlEntities.put("ndash", "&#8211;");
        htmlEntities.put("ne", "&#8800;");

        htmlEntities.put("ni", "&#8715;");
        htmlEntities.put("not", "&#172;");

        htmlEntities.put("notin", "&#8713;");
        htmlEntities.put("nsub", "&#8836;");

        htmlEntities.put("Ntilde", "&#209;");
        htmlEntities.put("ntilde", "&#241;");

        htmlEntities.put("Nu", "&#925;");
        htmlEntities.put("nu", "&#957;");

        htmlEntities.put("Oacute", "&#211;");
        htmlEntities.put("oacute", "&#243;");

        htmlEntities.put("Ocirc", "&#212;");
        htmlEntities.put("ocirc", "&#244;");

        htmlEntities.put("OElig", "&#338;");
        htmlEntities.put("oelig", "&#339;");

        htmlEntities.put("Ograve", "&#210;");
        htmlEntities.put("ograve", "&#242;");

        htmlEntities.put("oline", "&#8254;");
        htmlEntities.put("Omega", "&#937;");

        htmlEntities.put("omega", "&#969;");
        htmlEntities.put("Omicron", "&#927;");

        htmlEntities.put("omicron", "&#959;");
        htmlEntities.put("oplus", "&#8853;");

        htmlEntities.put("or", "&#8744;");
        htmlEntities.put("ordf", "&#170;");

        htmlEntities.put("ordm", "&#186;");
        htmlEntities.put("Oslash", "&#216;");

        htmlEntities.put("oslash", "&#248;");
        htmlEntities.put("Otilde", "&#213;");

        htmlEntities.put("otilde", "&#245;");
        htmlEntities.put("otimes", "&#8855;");

        htmlEntities.put("Ouml", "&#214;");
        htmlEntities.put("ouml", "&#246;");

        htmlEntities.put("para", "&#182;");
        htmlEntities.put("part", "&#8706;");

        htmlEntities.put("permil", "&#8240;");
        htmlEntities.put("perp", "&#8869;");

        htmlEntities.put("Phi", "&#934;");
        htmlEntities.put("phi", "&#966;");

        htmlEntities.put("Pi", "&#928;");
        htmlEntities.put("pi", "&#960;");

        htmlEntities.put("piv", "&#982;");
        htmlEntities.put("plusmn", "&#177;");

        htmlEntities.put("pound", "&#163;");
        htmlEntities.put("prime", "&#8242;");

        htmlEntities.put("Prime", "&#8243;");
        htmlEntities.put("prod", "&#8719;");

        htmlEntities.put("prop", "&#8733;");
        htmlEntities.put("Psi", "&#936;");

        htmlEntities.put("psi", "&#968;");
        htmlEntities.put("quot", "&#34;");

        htmlEntities.put("radic", "&#8730;");
        htmlEntities.put("rang", "&#9002;");

        htmlEntities.put("raquo", "&#187;");
        htmlEntities.put("rarr", "&#8594;");

        htmlEntities.put("rArr", "&#8658;");
        htmlEntities.put("rceil", "&#8969;");

        htmlEntities.put("rdquo", "&#8221;");
        htmlEntities.put("real", "&#8476;");

        htmlEntities.put("reg", "&#174;");
        htmlEntities.put("rfloor", "&#8971;");

        htmlEntities.put("Rho", "&#929;");
        htmlEntities.put("rho", "&#961;");

        htmlEntities.put("rlm", "&#8207;");
        htmlEntities.put("rsaquo", "&#8250;");

        htmlEntities.put("rsquo", "&#8217;");
        htmlEntities.put("sbquo", "&#8218;");

        htmlEntities.put("Scaron", "&#352;");
        htmlEntities.put("scaron", "&#353;");

        htmlEntities.put("sdot", "&#8901;");
        htmlEntities.put("sect", "&#167;");

        htmlEntities.put("shy", "&#173;");
        htmlEntities.put("Sigma", "&#931;");

        htmlEntities.put("sigma", "&#963;");
        htmlEntities.put("sigmaf", "&#962;");

        htmlEntities.put("sim", "&#8764;");
        htmlEntities.put("spades", "&#9824;");

        htmlEntities.put("sub", "&#8834;");
        htmlEntities.put("sube", "&#8838;");

        htmlEntities.put("sum", "&#8721;");
        htmlEntities.put("sup1", "&#185;");

        htmlEntities.put("sup2", "&#178;");
        htmlEntities.put("sup3", "&#179;");

        htmlEntities.put("sup", "&#8835;");
        htmlEntities.put("supe", "&#8839;");

        htmlEntities.put("szlig", "&#223;");
        htmlEntities.put("Tau", "&#932;");

        htmlEntities.put("tau", "&#964;");
        htmlEntities.put("there4", "&#8756;");

        htmlEntities.put("Theta", "&#920;");
        htmlEntities.put("theta", "&#952;");

        htmlEntities.put("thetasym", "&#977;");
        htmlEntities.put("thinsp", "&#8201;");

        htmlEntities.put("THORN", "&#222;");
        htmlEntities.put("thorn", "&#254;");

        htmlEntities.put("tilde", "&#126;");
        htmlEntities.put("times", "&#215;");

        htmlEntities.put("trade", "&#8482;");
        htmlEntities.put("Uacute", "&#218;");

        htmlEntities.put("uacute", "&#250;");
        htmlEntities.put("uarr", "&#8593;");

        htmlEntities.put("uArr", "&#8657;");
        htmlEntities.put("Ucirc", "&#219;");

        htmlEntities.put("ucirc", "&#251;");
        htmlEntities.put("Ugrave", "&#217;");

        htmlEntities.put("ugrave", "&#249;");
        htmlEntities.put("uml", "&#168;");

        htmlEntities.put("upsih", "&#978;");
        htmlEntities.put("Upsilon", "&#933;");

        htmlEntities.put("upsilon", "&#965;");
        htmlEntities.put("Uuml", "&#220;");

        htmlEntities.put("uuml", "&#252;");
        htmlEntities.put("weierp", "&#8472;");

        htmlEntities.put("Xi", "&#926;");
        htmlEntities.put("xi", "&#958;");

        htmlEntities.put("Yacute", "&#221;");
        htmlEntities.put("yacute", "&#253;");

        htmlEntities.put("yen", "&#165;");
        htmlEntities.put("yuml", "&#255;");

        htmlEntities.put("Yuml", "&#376;");
        htmlEntities.put("Zeta", "&#918;");

        htmlEntities.put("zeta", "&#950;");
        htmlEntities.put("zwj", "&#8205;");

        htmlEntities.put("zwnj", "&#8204;");

        return htmlEntities;
    }

    /**
     * Writes and clears the buffer; setLength(0) keeps it for reuse so attributes never carry over
     * to the next element. After the first attribute, attrs stays non-null and an empty buffer
     * writes nothing.
     */
    private void writeAttributes() throws IOException {
        if (attrs != null) {
            writer.write(attrs.toString());
            attrs.setLength(0);
            empty = false;
        }
    }

    /**
     * Writes a DOCTYPE named isp_ipno_norma whose internal subset declares one general entity per
     * htmlEntities entry.
     */
    private void writeHtmlEntitiesDeclaration() throws IOException {
        String baseDecl = "<!ENTITY xENTITY_NAMEx \"xENTITY_CODEx\">";
        String[] entityParts = {"xENTITY_NAMEx", "xENTITY_CODEx"};
        String[] entityReplacements = {null, null};
        String decl = null;

        Hashtable htmlEntities = htmlEntities();
        // Hashtable key order is unspecified, so the order of declarations can differ between
        // runs; the meaning of the DOCTYPE does not depend on it.
        Enumeration entitiesEnum = htmlEntities.keys();
        String entityName;
        String entityCode;

        writer.write("<!DOCTYPE isp_ipno_norma [");
        while (entitiesEnum.hasMoreElements()) {

            entityName = (String) entitiesEnum.nextElement();
            entityCode = (String) htmlEntities.get(entityName);

            // Slot i of entityReplacements pairs with placeholder i of entityParts; both slots are
            // overwritten each round.
            entityReplacements[0] = entityName;
            entityReplacements[1] = entityCode;

            decl = GenUtils.replacer(baseDecl, entityParts, entityReplacements);
            writer.write(decl);
        }
        writer.write("]>");
    }

    /**
     * As above, but the DOCTYPE takes the caller's root element name.
     */
    private void writeHtmlEntitiesDeclaration(String rootElementName)
            throws IOException {
        String baseDecl = "<!ENTITY xENTITY_NAMEx \"xENTITY_CODEx\">";
        String[] entityParts = {"xENTITY_NAMEx", "xENTITY_CODEx"};
        String[] entityReplacements = {null, null};
        String decl = null;

        Hashtable htmlEntities = htmlEntities();
        Enumeration entitiesEnum = htmlEntities.keys();
        String entityName;
        String entityCode;

        // rootElementName is inserted as given, without checks.
        writer.write("<!DOCTYPE " + rootElementName + " [");
        while (entitiesEnum.hasMoreElements()) {

            entityName = (String) entitiesEnum.nextElement();
            entityCode = (String) htmlEntities.get(entityName);

            entityReplacements[0] = entityName;
            entityReplacements[1] = entityCode;

            decl = GenUtils.replacer(baseDecl, entityParts, entityReplacements);
            writer.write(decl);
        }
        writer.write("]>");
    }

    /**
     * Escapes the XML special characters &amp;, &lt;, &gt;, double quote and
     * apostrophe in the given string.
     */
    public static String escapeXml(String str) {
        // & must go first: done later, it would turn the &lt; produced below into &amp;lt;.
        // Example: a<b&c becomes a&lt;b&amp;c.
        str = replaceString(str, "&", "&amp;");
        str = replaceString(str, "<", "&lt;");
        str = replaceString(str, ">", "&gt;");
        str = replaceString(str, "\"", "&quot;");
        // Both quote kinds are escaped, so the result fits inside the double-quoted attribute
        // values writeAttribute builds.
        str = replaceString(str, "'", "&apos;");

        return str;
    }

    /**
     * Runs both demos; each prints a document to standard error.
     */
    public static void main(String[] args) throws WritingException {
        test1();
        test2();
    }

    /**
     * Replace the substring 'repl' of the string 'text' with the string 'with'.
     *
     * @param text String to search in. This string is not changed.
     * @param repl String to search for within the <code>text</code> string
     * @param with String to replace <code>repl</code>, if and when it exists
     * @return <code>text</code> with all the instances of <code>repl</code>
     *         replaced with <code>with</code>
     */
    public static String replaceString(String text, String repl, String with) {
        // -1 means no limit: the countdown in the four-argument form never reaches zero.
        return replaceString(text, repl, with, -1);
    }

    /**
     * max caps the number of replacements; zero or below replaces all. Null text gives null.
     * Example: ("a.b.c", ".", "-", 1) gives a-b.c.
     */
    public static String replaceString(String text, String repl, String with, int max) {
        if (text == null) {
            return null;
        }

        // Sized to the input; the buffer grows when replacements are longer.
        StringBuffer buf = new StringBuffer(text.length());
        int start = 0;
        int end = 0;

        while ((end = text.indexOf(repl, start)) != -1) {
            buf.append(text.substring(start, end)).append(with);
            // The search resumes after the match, so a replacement containing repl is not
            // rescanned: & to &amp; happens once per occurrence.
            start = end + repl.length();

            if (--max == 0) {
                break;
            }
        }

        // Appends the tail after the last match, or the whole text if none matched.
        buf.append(text.substring(start));

        return buf.toString();
    }

    /**
     * Chained form. Body after the prolog: <person name="sample"
     * age="12"><phone>5550100</phone><bob/></person>.
     */
    public static void test1() throws WritingException {
        Writer writer = new StringWriter();
        XmlWriter xmlwriter = new XmlWriter(writer);

        xmlwriter.writeEntity("person").writeAttribute("name", "sample")
                .writeAttribute("age", "12")
                .writeEntity("phone")
                .writeText("5550100")
                .endEntity()
                .writeEntity("bob")
                .endEntity()
                .endEntity();

        xmlwriter.close();
        System.err.println(writer.toString());
    }

    /**
     * Same calls as test1 without chaining; the output is identical.
     */
    public static void test2() throws WritingException {
        Writer writer = new StringWriter();
        XmlWriter xmlwriter = new XmlWriter(writer);

        xmlwriter.writeEntity("person");
        xmlwriter.writeAttribute("name", "sample");
        xmlwriter.writeAttribute("age", "12");
        xmlwriter.writeEntity("phone");
        xmlwriter.writeText("5550100");
        xmlwriter.endEntity();
        xmlwriter.writeEntity("bob");
        xmlwriter.endEntity();
        xmlwriter.endEntity();

        xmlwriter.close();
        System.err.println(writer.toString());
    }

    /**
     * Sink for all output; this class never closes it.
     */
    private final Writer writer;

    /**
     * Names of open entities, innermost on top.
     */
    private final Stack stack;

    /**
     * True when no opening tag is waiting for its '>' or '/>'.
     */
    private boolean closed;

    /**
     * True while the newest entity has had no content or child, so endEntity can write '/>'.
     */
    private boolean empty;

    /**
     * Attributes for the pending opening tag; null until the first writeAttribute, then reused.
     */
    private StringBuffer attrs;
}
