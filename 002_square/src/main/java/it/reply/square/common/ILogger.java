/*
 * Logging contract: a source object selects the logger, and some overloads also take a parameter
 * array and a throwable. It extends Serializable, so objects that hold a logger can be serialized.
 */
package it.reply.square.common;

import java.io.Serializable;

public interface ILogger extends Serializable {
	void debug(Object source, String message);

	void debug(Object source, String message, Object[] params, Throwable t);

	void debug(String message);

	void error(Object source, String message, Object[] params, Throwable t);

	void error(Object source, String message, Throwable t);

	void info(Object source, String message);

	void info(Object source, String message, Object[] params, Throwable t);

	boolean isDebugEnabled(Object obj);

	void warn(Object source, String message, Object object, Exception e);

	void warn(Object source, String message, Throwable t);
}
