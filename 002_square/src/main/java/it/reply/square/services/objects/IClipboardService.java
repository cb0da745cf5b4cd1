/*
 * Declares a clipboard of objects: persistent objects or query results go in, MemoryObject entries
 * come out, and entries are found or removed by object id.
 */
package it.reply.square.services.objects;

import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;

import java.util.List;

public interface IClipboardService {

	public int getClipboardSize();

	public List<MemoryObject> getObjects();

	/**
	 * The boolean result tells whether the object was actually added, so callers can detect a
	 * repeat add.
	 */
	public boolean addObject(IPersObject object) throws Exception;

	public boolean addObject(IQueryResult object) throws Exception;

	public void addObjects(IPersObject... objects) throws Exception;
	
	public void addObjects(IQueryResult... objects) throws Exception;

	public void addObjects(List<IPersObject> objects) throws Exception;

	public void clear() throws Exception;

	public IPersObject contains(String objectId) throws Exception;

	public void removeObject(String objectId) throws Exception;

	public void removeObjects(List<String> objectIds) throws Exception;
	
	public void removeObjects(String... objectIds) throws Exception;

}
