package it.reply.square.common.lang;

/**
 * Checked exception that carries the failure it was raised for as its cause.
 */
public class CascadedException extends Exception {

    private static final long serialVersionUID = 1L;

    public CascadedException() {
        super();
    }

    public CascadedException(String s) {
        super(s);
    }

    public CascadedException(Throwable throwable) {
        super(throwable);
    }

    public CascadedException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
