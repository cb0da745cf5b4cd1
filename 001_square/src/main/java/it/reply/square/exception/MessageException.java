/*
 * Checked exception carrying an optional key and a message that getMessage reads from its own
 * field.
 */
package it.reply.square.exception;

public class MessageException extends Exception {
	private static final long serialVersionUID = 146366501772942262L;
	
	private String message;
	private String key;

	public MessageException() {
		super();
	}

	public MessageException(Exception originalException) {
		super(originalException);
	}

	public MessageException(String message) {
		super(message);
		this.message = message;

	}

	public MessageException(String message, String key) {
		this.message = message;
		this.key = key;
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
	}

	public MessageException(Throwable cause) {
		super(cause);
	}

	public String getKey() {
		return key;
	}

	/**
	 * Returns only the field, so the no-argument and cause-only constructors give null here, even
	 * where the base class would build text from the cause.
	 */
	@Override
	public synchronized String getMessage() {
		return message;
	}

}
