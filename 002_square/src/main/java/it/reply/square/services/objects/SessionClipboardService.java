/*
 * Keeps a clipboard as an in-memory, insertion-ordered list of MemoryObject copies, and is
 * Serializable so it can be stored with a session. Each add converts its input into a new
 * MemoryObject before storing it. The bulk add and remove overloads loop over the single-item
 * methods. Removal first calls contains(String) to find the stored entry by object id, then
 * removes that entry.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionClipboardService implements IClipboardService, Serializable {

	private static final long serialVersionUID = -8644537564959627594L;
	/**
	 * getObjects hands out this list itself, so changes a caller makes to the returned list change
	 * the clipboard.
	 */
	private final List<MemoryObject> objects;
	
	public SessionClipboardService() {
		super();
		this.objects = new ArrayList<MemoryObject>();
	}
	
	@Override
	public boolean addObject(IPersObject object) throws Exception {
		// The duplicate check uses List.contains, which compares the incoming object by equals
		// against the stored MemoryObject copies. It does not compare object ids as
		// contains(String) does.
		if (objects.contains(object)) {
			return false;
		}
		objects.add(MemoryObject.convertPersObjectToMemoryObject(object));
		return true;
	}

	@Override
	public boolean addObject(IQueryResult object) throws Exception {
		if(objects.contains(object)) {
			return false;
		}
		objects.add(MemoryObject.convertQueryResultToMemoryObject(object));
		return true;
	}
	
	@Override
	public void addObjects(IPersObject... objects) throws Exception {
		for (IPersObject object : objects) {
			addObject(object);
		}
	}

	@Override
	public void addObjects(IQueryResult... objects) throws Exception {
		for(IQueryResult object : objects) {
			addObject(object);
		}
	}
	
	@Override
	public void addObjects(List<IPersObject> objects) throws Exception {
		for (IPersObject object : objects) {
			addObject(object);
		}
	}

	@Override
	public void clear() throws Exception {
		objects.clear();
	}

	@Override
	public IPersObject contains(String objectId) throws Exception {
		for (IPersObject object : objects) {
			// A null id matches a stored entry whose id is also null, so contains(null) can return
			// an entry. Other ids are compared with equals.
			if (object.getObjectId() == null && objectId == null) {
				return object;
			}
			if (object.getObjectId() != null && object.getObjectId().equals(objectId)) {
				return object;
			}
		}
		return null;
	}

	@Override
	public int getClipboardSize() {
		return objects.size();
	}

	@Override
	public List<MemoryObject> getObjects() {
		return objects;
	}

	@Override
	public void removeObject(String objectId) throws Exception {
		// Removes one entry per call: the first one contains finds for that id. If later entries
		// share the id, they stay in the list.
		final IPersObject object = contains(objectId);
		if (object != null) {
			objects.remove(object);
		}
	}

	@Override
	public void removeObjects(List<String> objectIds) throws Exception {
		// Ids not on the clipboard are skipped without error.
		for (String objId : objectIds) {
			removeObject(objId);
		}
	}
	
	@Override
	public void removeObjects(String... objectIds) throws Exception {
		for (String objId : objectIds) {
			removeObject(objId);
		}
	}


}
