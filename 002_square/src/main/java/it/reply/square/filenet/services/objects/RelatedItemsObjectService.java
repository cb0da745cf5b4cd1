/*
 * Serves Link objects, which relate two repository items, through the generic object-service
 * interface. Each engine Link is wrapped in a FilenetLink. Ids are parsed into Id values and
 * loaded through Factory.Link. The store is either the inherited session or an ObjectStore passed
 * by the caller. A fetch flag chooses between a server fetch and an unfetched reference.
 */
package it.reply.square.filenet.services.objects;

import com.filenet.api.core.Factory;
import com.filenet.api.core.Link;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;

import it.reply.square.entities.IObject;
import it.reply.square.filenet.entities.FilenetLink;
import it.reply.square.services.objects.IObjectService;

import java.util.Map;

public class RelatedItemsObjectService extends AbstractObjectService implements IObjectService {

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
	 * Casts the raw object, so anything that is not a Link throws ClassCastException; the wrapper
	 * is bound to getSession().
	 */
	public FilenetLink createNewFilenetLinkObject(Object obj) throws Exception {
		Link linkObject = (Link) obj;
		return new FilenetLink(linkObject, getSession());
	}

	public IObject createObject(String objType) throws Exception {
		// Creates an unsaved link of the given class against the service's session.
		Link obj = Factory.Link.createInstance(getSession(), objType);
		return new FilenetLink(obj, getObjectStore());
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
		Id id = new Id(objectId);
		// The partition number does not affect the lookup; an invalid id string makes the Id
		// constructor throw.
		Link link = Factory.Link.fetchInstance(getSession(), id, null);
		return new FilenetLink(link, getObjectStore());
	}

	public IObject getObjectById(String objectId, int partitionNum, Object session)
			throws Exception {
		Id id = new Id(objectId);
		// The passed session must be an ObjectStore; the link is read from it but wrapped with the
		// service's own store.
		Link link = Factory.Link.fetchInstance((ObjectStore) session, id, null);
		return new FilenetLink(link, getObjectStore());
	}

	public IObject getObjectById(String objectId, Object session) throws Exception {
		Id id = new Id(objectId);
		Link link = Factory.Link.fetchInstance((ObjectStore) session, id, null);
		return new FilenetLink(link, getObjectStore());
	}

	@Override
	public IObject getObjectById(String objectId, String className, boolean fetch)
			throws Exception {
		// fetch true loads the link from the server through the partition -1 overload; fetch false
		// only builds a reference of the given class.
		if (fetch) {
			return getObjectById(objectId, -1);
		} else {
			// There is no empty check on this path, so an empty or null id fails in the Id
			// constructor.
			Id id = new Id(objectId);
			Link link = Factory.Link.getInstance(getSession(), className, id);
			return new FilenetLink(link, getObjectStore());
		}
	}

	public IObject getObjectByPath(String path) throws Exception {
		throw new Exception("TBI");
	}

	public String getObjectIdByPath(String path) throws Exception {
		throw new Exception("TBI");
	}

	@Override
	public FilenetLink getObjectInstance(Id id, String className) {
		// No server call is made; the reference is resolved only when its properties are first
		// read.
		Link obj = Factory.Link.getInstance(getSession(), className, id);
		return new FilenetLink(obj, getObjectStore());
	}

}
