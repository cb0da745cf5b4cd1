/*
 * Shared string constants: static resource paths, field and window ids, an icon file name, a
 * document type and special marker values. The icon folders are built from IMG_PATH, so changing
 * it moves every icon path with it.
 */
package it.reply.square.common.lang;

@SuppressWarnings("javadoc")
public class GenConst {
	public static final String TEMP_CABINET = "/Temp";
	public static final String IMG_PATH = "/static/img/";
	/**
	 * Resolves to "/static/img/icons/"; the doctype, processes and tasks paths follow the same
	 * pattern.
	 */
	public static final String ICON_PATH = IMG_PATH + "icons/";
	public static final String ICON_DOCTYPE_PATH = IMG_PATH + "doctype/";
	public static final String ICON_PROCESSES_PATH = IMG_PATH + "processi/";
	public static final String ICON_TASKS_PATH = IMG_PATH + "tasks/";
	public static final String JS_PATH = "/static/js/";

	public static final String NORME_DATADECORRENZA_ID = "datadecorrenza";
	public static final String NORME_DATADECADENZA_ID = "datadecadenza";
	public static final String NORME_DATAPUBBLICAZIONE_ID = "datapubblicazione";
	public static final String NORMA_PROPWINDOW_ID = "normaPropertiesWindow";

	public static final String ICONA_TICK = "icon_tick_16.png";

	public static final String VDR_DOCUMENT_DOCTYPE = "vdr_document";
	
	public static final String DUMMY_ROOT = "dummy_root";
	/**
	 * The error code text exactly as written, brackets included.
	 */
	public static final String BAD_ATTRIBUTE_EXCEPTION = "[DM_API_E_BADATTRNAME]";
	public static final String MULTI_ROOT_ID = "MultiRootID";
}
