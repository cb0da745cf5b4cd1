/*
 * Implements the logging contract on log4j. Each call turns its source argument into a logger name
 * through getSourceName, fetches the log4j logger of that name and logs the message at the
 * matching level, passing on the throwable where one is given. The only state is the shared
 * instance, which getInstance creates on first use and returns on every call.
 */
package it.reply.square.common;

public class Logger implements ILogger {

	private static Logger logger;

	public void debug(Object source, String message) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).debug(
				message,
				null);
	}

	public void debug(Object source, String message, Object[] params, Throwable t) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).debug(
				message,
				t);
	}

	/**
	 * Goes straight to log4j's root logger instead of resolving a name from a source.
	 */
	public void debug(String message) {
		org.apache.log4j.Logger.getRootLogger().debug(message);
	}

	public void error(Object source, String message, Object[] params,
			Throwable t) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).error(
				message,
				t);
	}

	public void error(Object source, String message, Throwable t) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).error(
				message,
				t);
	}

	public void info(Object source, String message) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).info(
				message,
				null);
	}

	public void info(Object source, String message, Object[] params, Throwable t) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).info(
				message,
				t);
	}

	public void init() {
		org.apache.log4j.Logger.getLogger(getSourceName(null)).debug(
				"Logger.init()",
				null);
	}

	public boolean isDebugEnabled(Object obj) {
		return org.apache.log4j.Logger.getLogger(getSourceName(obj))
				.isDebugEnabled();
	}

	public void warn(Object source, String message, Object object, Exception e) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).warn(
				message,
				e);
	}

	public void warn(Object source, String message, Throwable t) {
		org.apache.log4j.Logger.getLogger(getSourceName(source)).warn(
				message,
				t);
	}

	/**
	 * Null maps to the name "Root" and a String is used as the name itself; any other object gives
	 * its class name, so passing an instance of Utils logs under it.reply.square.common.Utils.
	 */
	private String getSourceName(Object source) {
		if (source == null)
			return "Root";
		if (source instanceof String)
			return source.toString();
		return source.getClass().getName();
	}

	public static ILogger getInstance() {
		if (logger == null)
			logger = new Logger();
		return logger;
	}
}
