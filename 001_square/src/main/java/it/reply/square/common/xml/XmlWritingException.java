/*
 * WritingException subtype that XmlWriter throws. It wraps IOExceptions from the sink and reports
 * tags that are left unclosed or closed too often.
 */
package it.reply.square.common.xml;

public class XmlWritingException extends WritingException {

    public XmlWritingException() {
        super();
    }

    public XmlWritingException(String s) {
        super(s);
    }

    public XmlWritingException(Throwable throwable) {
        super(throwable);
    }

    public XmlWritingException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
