/*
 * Folder node that also records a zul_file path, empty by default.
 */
package it.reply.square.entities.tree;

public class AdminNode extends FolderNode {
	private String zul_file = "";

	public String getZul_file() {
		return zul_file;
	}

	public void setZul_file(String zulFile) {
		zul_file = zulFile;
	}

}
