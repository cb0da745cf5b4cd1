/*
 * Wraps a FileNet Folder in the shared object interface: content, versioning and checkout calls
 * throw, while the parts that make sense for a folder do work. It reports a fixed base class, says
 * it has no content and is writable, and moves itself between parent folders through the object
 * store of its own engine object. link only changes the Parent property and leaves saving to the
 * caller. unlink looks up the folder at the path and removes this folder from it, saving that
 * change at once.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.FolderImpl;

import it.reply.square.entities.IObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class FilenetFolder extends FilenetObject implements IObject
{
	private static final long serialVersionUID = -7128396671136537666L;

	public FilenetFolder ()
	{
	}
	/**
	 * Hands the folder and store to FilenetObject; getObject later casts the stored engine object
	 * to FolderImpl, so obj is expected to be that implementation class.
	 */
	public FilenetFolder (Folder obj, ObjectStore objectStore)
	{
		super (obj, objectStore);
	}
	@Override
	public void bindFile (String objectId)
			throws Exception
	{
		throw new Exception ("TBI");
	}
	@Override
	public void cancelCheckout ()
			throws Exception
	{
		throw new Exception ("Operation not available");
	}

	@Override
	public String checkin (boolean keepCheckout, String versionLabel)
			throws Exception
	{
		throw new Exception ("Operation not available");
	}

	@Override
	public void checkOut ()
			throws Exception
	{
		throw new Exception ("Operation not available");
	}

	@Override
	public ByteArrayInputStream getContent ()
			throws Exception
	{
		throw new Exception ("Operation not available");
	}

	@Override
	public ByteArrayInputStream getContentEx (String renditionType, int width)
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public String getFilenetBaseClass ()
			throws Exception
	{
		return "Folder";
	}

	@Override
	public String getFolderPath ()
			throws Exception
	{
		throw new Exception ("Only folders allow getFolderPath");
	}

	@Override
	public String getMimeType ()
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public FolderImpl getObject ()
	{
		// Narrows the stored engine object to FolderImpl; if anything other than a FolderImpl was
		// stored, this cast throws ClassCastException.
		return (FolderImpl) super.getObject ();
	}

	@Override
	public String getTextContent (String format)
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public boolean hasContent ()
			throws Exception
	{
		// Folders never carry content, so this answers false instead of throwing like the other
		// content methods.
		return false;
	}

	@Override
	public boolean isCheckedOutByMe ()
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public boolean isCheckedOutByOther ()
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public boolean isReadOnly ()
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public boolean isWritable ()
			throws Exception
	{
		// Always true for folders, even though isReadOnly throws instead of answering.
		return true;
	}

	@Override
	public void link (String path)
			throws Exception
	{
		// The lookup uses the store that owns the wrapped folder, so the new parent is resolved in
		// the same repository.
		ObjectStore objectStore = this.getObject ().getObjectStore ();
		// With a null class name, the factory builds a reference to the folder at path without
		// fetching its properties first.
		Folder f = Factory.Folder.getInstance (objectStore, null, path);
		// Only the Parent property is set locally; the move reaches the repository when the caller
		// saves this folder.
		this.getObject ().set_Parent (f);
	}

	@Override
	public String saveLocked ()
			throws Exception
	{
		return null;
	}

	@Override
	public void setContent (ByteArrayOutputStream baos)
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	@Override
	public void setContentType (String contentType)
			throws Exception
	{
		throw new Exception ("Operation not available on folder");
	}

	/**
	 * Unlike setContentType, this accepts the call and leaves the folder unchanged.
	 */
	@Override
	public void setMimeType (String strMimeType)
	{
	}

	@Override
	public void unlink (String path)
			throws Exception
	{
		// Resolves the folder at path in the same store that holds this folder.
		ObjectStore objectStore = this.getObject ().getObjectStore ();
		Folder f = Factory.Folder.getInstance (objectStore, null, path);
		// unfile returns the containment relationship that removes this folder from f, and it is
		// saved immediately; NO_REFRESH skips reloading that relationship's properties after the
		// save.
		f.unfile (this.getObject ()).save (RefreshMode.NO_REFRESH);
	}
}
