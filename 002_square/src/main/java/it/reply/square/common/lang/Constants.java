/*
 * String constants for document and folder types, config section names, a folder marker and a
 * window page path.
 */
package it.reply.square.common.lang;

public interface Constants {
    String DOCUMENT_DOCTYPE = "dm_document";
    String DOCTYPE_SAVED_SEARCH = "sqr_saved_search";
    String NULL_FOLDER = "nullFolder";
    
    String DD_CONFIG_SECTION = "DragAndDrop";
    String SCAN_CONFIG_SECTION = "Scan";
    String ROOT_FOLDER = "root_folder";
    String PROGRESS_WIN_ZUL = "/app/window/progressWindow.zul";

    String DOCTYPE_FOLDER = "dm_folder";
}
