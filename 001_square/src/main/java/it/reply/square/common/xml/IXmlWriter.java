/*
 * Contract for writing XML as a stream of calls. Every method except close returns an IXmlWriter,
 * so calls can chain, and any of them may throw WritingException.
 */
package it.reply.square.common.xml;

public interface IXmlWriter {
    void close() throws WritingException;

    IXmlWriter endEntity() throws WritingException;

    IXmlWriter writeAttribute(String attr, String value) throws WritingException;

    IXmlWriter writeCData(String text) throws WritingException;

    IXmlWriter writeEntity(String name) throws WritingException;

    IXmlWriter writeText(String text) throws WritingException;

    IXmlWriter writeUnescapedText(String text) throws WritingException;
}
