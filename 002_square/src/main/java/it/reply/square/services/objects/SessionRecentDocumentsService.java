/*
 * Keeps recently accessed documents as MemoryObjects in an LRUCache keyed by object id, and is
 * Serializable for session storage. init creates the cache with the current cacheSize. It must
 * therefore run after any setCacheSize call and before get or put, which use the cache directly.
 * Calling setCacheSize after init does not resize the existing cache. Each put stamps
 * lastAccessedDate with the current time before storing.
 */
package it.reply.square.services.objects;

import it.reply.square.bean.BeanFactory;
import it.reply.square.common.lang.LRUCache;
import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SessionRecentDocumentsService implements IRecentDocumentsService, Serializable {

	private static final long serialVersionUID = 4172032656626732643L;

	protected LRUCache<String, MemoryObject> recentDocumentsCache;

	/**
	 * Default capacity, used when setCacheSize is not called before init.
	 */
	private int cacheSize = 10;

	public MemoryObject get(String objectId) {
		return this.recentDocumentsCache.get(objectId);
	}

	public int getCacheSize() {
		return cacheSize;
	}

	@Override
	public List<MemoryObject> getRecentDocumentsList() throws Exception {
		List<MemoryObject> recentDocumentsList = new ArrayList<MemoryObject>();
		// Values are copied into a new list in the order getAll yields them.
		Collection<Map.Entry<String, MemoryObject>> objects = this.recentDocumentsCache.getAll();
		for (Map.Entry<String, MemoryObject> entry : objects) {
			recentDocumentsList.add(entry.getValue());
		}
		return recentDocumentsList;
	}

	public void init() {
		this.recentDocumentsCache = new LRUCache<String, MemoryObject>(cacheSize);

	}

	@Override
	public void put(IPersObject object) throws Exception {
		// A null input is ignored, so nothing is stored and no exception is thrown.
		if (object == null) {
			return;
		}
		MemoryObject memObj = MemoryObject.convertPersObjectToMemoryObject(object);
		memObj.setDate("lastAccessedDate",new Date());
		// The IPersObject overload keys entries by getObjectId. The other two overloads read the
		// id from the attribute named by getIdDef.
		this.recentDocumentsCache.put(object.getObjectId(), memObj);
	}
	
	@Override
	public void put(IQueryResult object) throws Exception {
		if(object == null) {
			return;
		}
		// Looks up which attribute holds the object id, so the key can be read from the query
		// result.
		String identifierAttr = BeanFactory.getObjectsAttrsDef().getIdDef();
		MemoryObject memObj = MemoryObject.convertQueryResultToMemoryObject(object);
		memObj.setDate("lastAccessedDate",new Date());
		this.recentDocumentsCache.put(object.getString(identifierAttr), memObj);
	}

	@Override
	public void put(MemoryObject object) throws Exception {
		if(object == null) {
			return;
		}
		String identifierAttr = BeanFactory.getObjectsAttrsDef().getIdDef();
		// Stamps the caller's MemoryObject itself rather than a copy, then stores that same
		// instance.
		object.setDate("lastAccessedDate",new Date());
		this.recentDocumentsCache.put(object.getString(identifierAttr), object);
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

}
