/*
 * Extends the persistent-object contract with check-out and check-in, lock owner and read-only
 * checks, content streams and renditions, folder moves and links, fetch, merge and permission
 * tests. Every method except isDetached and setMimeType declares Exception, so callers must handle
 * a checked failure on nearly every call.
 */
package it.reply.square.entities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public interface IObject extends IPersObject 
{
	boolean isCheckedOutByMe () throws Exception ;
	boolean isCheckedOutByOther () throws Exception ;
	boolean isReadOnly () throws Exception ;
	boolean isWritable () throws Exception ;
	boolean isDetached () ;
	void checkOut() throws Exception;
	void cancelCheckout() throws Exception;
	String checkin(boolean saveAsNew, String checkinAction) throws Exception ;
	String getFolderPath() throws Exception ;
	void bindFile(String relatedFileUri) throws Exception ;
	void setContentType(String contentType) throws Exception ;
	ByteArrayInputStream getContent() throws Exception ;
	String getTextContent(String encoding) throws Exception ;
	/**
	 * Unlike getContent, this variant takes a rendition type and a page count.
	 */
	ByteArrayInputStream getContentEx(String renditionType, int pages) throws Exception ;
	boolean hasContent() throws Exception ;
	void setContent(ByteArrayOutputStream outStream) throws Exception ;
	void move(String path)  throws Exception;
	void link (String path)  throws Exception;
	void unlink (String path)  throws Exception;
	void fetch() throws Exception;
	void merge(IObject dataServicesObject) throws Exception;
	String getLockOwner () throws Exception ;
	String saveLocked() throws Exception ;
	List<IQueryResult> getRenditions() throws Exception;
 	void setMimeType(String mimeType);
 	String getMimeType() throws Exception;

	boolean hasAttribute(final String attributeName) throws Exception;

	/**
	 * Permissions are passed as a single int, so several levels are requested as one numeric code.
	 */
	boolean hasPerms(int requestedPermissions) throws Exception;
	
}
