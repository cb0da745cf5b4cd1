/*
 * Holds shared constants: document format identifiers, path and punctuation separators, a textual
 * null marker and a date-time formatter. Classes that implement this interface, such as Utils, can
 * use them without qualification.
 */
package it.reply.square.common;

import java.text.SimpleDateFormat;

/**
 * Interfaccia contenente le costanti
 */
public interface Consts {

	// Generic values
	public static final String strCOPYRIGHT = "";
	public static final String strVERSION = "1.0";

	public static final String ALIAS_DM_DBO = "dm_dbo";

	public static final String DMFORMAT_PDF = "pdf";
	public static final String DMFORMAT_HTML = "html";
	public static final String DMFORMAT_XML = "xml";
	public static final String DMFORMAT_WORD = "msw8";

	public static final String PATH_SEP = "/";
	public static final String DOT = ".";
	public static final String DASH = "_";
	public static final String COMMA = ",";
	public static final String SEMICOLON = ";";
	public static final String COLON = ":";

	public static final String NULL_STRING = "null";

	public static final String GENO_PROPERTIES_WEBAPP_NAME = "webapp";

	public static final String CABINET_TEMP = "/Temp";

	/**
	 * A single formatter instance shared by every user of this interface; the pattern gives
	 * year-month-day, then 24-hour hours and minutes, with no seconds.
	 */
	public static final SimpleDateFormat ISODateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

}
