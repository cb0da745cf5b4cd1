/*
 * Failure type declared by the IXmlWriter methods. Each constructor passes its message, its cause,
 * or both unchanged to CascadedException.
 */
package it.reply.square.common.xml;

import it.reply.square.common.lang.CascadedException;

public class WritingException extends CascadedException {

    public WritingException() {
        super();
    }

    public WritingException(String s) {
        super(s);
    }

    public WritingException(Throwable throwable) {
        super(throwable);
    }

    public WritingException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
