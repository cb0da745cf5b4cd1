/*
 * Serves folder objects through the generic object-service interface, wrapping each engine Folder
 * in a FilenetFolder bound to the service's object store. Lookups by id parse the string into an
 * Id and fetch through Factory.Folder. Lookups by path pass the string directly. The store is
 * either the inherited session or an ObjectStore supplied by the caller. Deletion is a fetch, a
 * delete mark and a save in that order.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;

import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetFolder;
import it.reply.square.filenet.entities.FilenetObject;
import it.reply.square.services.objects.IObjectService;

import java.util.Map;

/**
 * Questa classe e' un servizio utilizzato per gestire le operazioni GENERICHE sulla cartelle.
 */
public class FolderObjectService extends AbstractObjectService implements IObjectService {

	public String cloneObject(String objId, Map<String, AttributeMapper> attrsToChange,
			String folderPath, boolean shareContent) throws Exception {
		return null;
	}
	
	@Override
	public String cloneObject(String objId, Map<String, Object> attrsToChange, boolean shareContent)
			throws Exception {
		throw new Exception("Not implemented");
	}
	
	public IObject createObject(String objType) throws Exception {
		// Creates an unsaved folder of the given class; it exists in the repository only once
		// saved.
		Folder obj = Factory.Folder.createInstance(getSession(), objType);
		return new FilenetFolder(obj, getObjectStore());
	}
	
	public void deleteFolder(String objId) throws Exception {
		// The string goes to the path-based fetch overload, so it is read as a folder path.
		Folder obj = Factory.Folder.fetchInstance(getSession(), objId, null);
		// delete() only marks the folder for removal; the save on the next line commits it, and
		// without that save nothing is removed.
		obj.delete();
		// NO_REFRESH because there is nothing left to reload once the folder is gone.
		obj.save(RefreshMode.NO_REFRESH);
	}
	
	public IObject getAllObjectbyId(String objectId, String objectType) throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectbyId(String objectId, String objectType, int partitionNum)
			throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectById(String objectId) throws Exception {
		throw new Exception("TBI");
	}

	public IObject getAllObjectById(String objectId, int partitionNum) throws Exception {
		throw new Exception("TBI");
	}

	public IObject getObjectById(String objectId, int partitionNum) throws Exception {
		Id id = new Id(objectId);
		Folder folder = Factory.Folder.fetchInstance(getSession(), id, null);
		return new FilenetFolder(folder, getObjectStore());
	}

	public IObject getObjectById(String objectId, int partitionNum, Object session)
			throws Exception {
		Id id = new Id(objectId);
		// The caller's session must be an ObjectStore or the cast throws; the wrapper still uses
		// the service's own store.
		Folder folder = Factory.Folder.fetchInstance((ObjectStore) session, id, null);
		return new FilenetFolder(folder, getObjectStore());
	}

	public IObject getObjectById(String objectId, Object session) throws Exception {
		Id id = new Id(objectId);
		Folder folder = Factory.Folder.fetchInstance((ObjectStore) session, id, null);
		return new FilenetFolder(folder, getObjectStore());
	}

	public IObject getObjectByPath(String path) throws Exception {
		return null;
	}

	public String getObjectIdByPath(String path) throws Exception {
		Folder obj = Factory.Folder.fetchInstance(getSession(), path, null);
		// Fetches the folder at the path just to report its id.
		return new FilenetFolder(obj, getObjectStore()).getObjectId();
	}

	@Override
	public FilenetObject getObjectInstance(Id id, String className) {
		// getInstance creates a reference without a server round trip, so a bad id or class
		// surfaces only on first property access.
		Folder obj = Factory.Folder.getInstance(getSession(), className, id);
		return new FilenetFolder(obj, getObjectStore());
	}

}
