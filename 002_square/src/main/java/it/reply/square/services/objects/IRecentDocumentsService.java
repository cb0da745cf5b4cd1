/*
 * Declares a store of recently accessed documents keyed by object id, filled from persistent
 * objects, query results or MemoryObjects and read back as MemoryObjects.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;

import java.util.List;

public interface IRecentDocumentsService {

	public MemoryObject get(String objId);

	public List<MemoryObject> getRecentDocumentsList() throws Exception;

	public void put(IPersObject object) throws Exception;
	
	public void put(IQueryResult object) throws Exception;
	
	public void put(MemoryObject object) throws Exception;

}
