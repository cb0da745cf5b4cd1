/*
 * Checked exception that either carries nothing or wraps another exception as its cause.
 */
package it.reply.square.services.search;

public class InsufficientPermissionsException extends Exception {

	private static final long serialVersionUID = -6536092391897307816L;

	public InsufficientPermissionsException() {
		super();
	}
	
	public InsufficientPermissionsException(Exception cause) {
		super(cause);
	}

}
