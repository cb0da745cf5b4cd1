/*
 * Wraps content-engine custom objects in FilenetCustomObject entities, so callers of the generic
 * object-service interface get IObject results. Each lookup first turns the id string into an Id,
 * then loads the object through the Factory.CustomObject API and wraps it. The fetch methods load
 * properties from the server, while the getInstance paths only build a reference and do not read
 * from the server. The store comes from the inherited getSession and getObjectStore.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;

import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetCustomObject;
import it.reply.square.services.objects.IObjectService;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CustomObjectObjectService extends AbstractObjectService implements
	IObjectService {

	public String cloneObject(String objId, Map<String, AttributeMapper> attrsToChange,
			String folderPath, boolean shareContent) throws Exception {
		return null;
	}

	@Override
	public String cloneObject(String objId, Map<String, Object> attrsToChange, boolean shareContent)
			throws Exception {
		throw new Exception("Not implemented");
	}

	/**
	 * Casts the raw engine object, so anything that is not a CustomObject fails with
	 * ClassCastException; unlike the other wrappers here, it binds the result to getSession().
	 */
	public FilenetCustomObject createFileNetCustomObject(Object obj) throws Exception {
		CustomObject cstmObject = (CustomObject) obj;
		return new FilenetCustomObject(cstmObject, getSession());
	}

	public IObject createObject(String objType) throws Exception {
		CustomObject obj = Factory.CustomObject.createInstance(getSession(), objType);
		return new FilenetCustomObject(obj, getObjectStore());
	}

	public IObject createObject() throws Exception {
		// With no class name given, new objects are created with the fixed class acq_relation.
		CustomObject obj = Factory.CustomObject.createInstance(getSession(), "acq_relation");
		return new FilenetCustomObject(obj, getObjectStore());
	}

	public IObject getAllObjectbyId(String objectId, String objectType) throws Exception {
		return null;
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
		// The Id constructor parses the string, so text that is not a valid Id throws before any
		// fetch; partitionNum plays no part in the lookup.
		Id id = new Id(objectId);
		CustomObject customObject = Factory.CustomObject.fetchInstance(getSession(), id, null);
		return new FilenetCustomObject(customObject, getObjectStore());
	}

	public IObject getObjectById(String objectId, int partitionNum, Object session)
			throws Exception {
		Id id = new Id(objectId);
		// The caller's session must be an ObjectStore or the cast throws; the object is read from
		// that store but wrapped with the service's own store.
		CustomObject customObject = Factory.CustomObject.fetchInstance((ObjectStore) session, id, null);
		return new FilenetCustomObject(customObject, getObjectStore());
	}

	public IObject getObjectById(String objectId, Object session) throws Exception {
		Id id = new Id(objectId);
		CustomObject customObject = Factory.CustomObject.fetchInstance((ObjectStore) session, id, null);
		return new FilenetCustomObject(customObject, getObjectStore());
	}

	/**
	 * fetch true delegates to the fetching overload with partition -1, which reads the object from
	 * the server; fetch false builds an unfetched reference of the given class, avoiding a round
	 * trip.
	 */
	@Override
	public IObject getObjectById(String objectId, String className, boolean fetch)
			throws Exception {
		if (fetch) {
			return getObjectById(objectId, -1);
		} else {
			// An empty or null id returns null here instead of letting the Id constructor fail.
			if (StringUtils.isEmpty(objectId)) {
				return null;
			} else {
				Id id = new Id(objectId);
				CustomObject customObject = Factory.CustomObject.getInstance(getSession(), className, id);
				return new FilenetCustomObject(customObject, getObjectStore());
			}
		}
	}

	public IObject getObjectByPath(String path) throws Exception {
		return null;
	}

	public String getObjectIdByPath(String path) throws Exception {
		// The string goes to the path-based fetch; the wrapper then reports the object's id.
		CustomObject obj = Factory.CustomObject.fetchInstance(getSession(), path, null);
		return new FilenetCustomObject(obj, getObjectStore()).getObjectId();
	}

	/**
	 * getInstance builds a local reference from the class and id without contacting the server, so
	 * a missing object only shows up when its properties are first used.
	 */
	@Override
	public FilenetCustomObject getObjectInstance(Id id, String className) {
		CustomObject obj = Factory.CustomObject.getInstance(getSession(), className, id);
		return new FilenetCustomObject(obj, getObjectStore());
	}

}
