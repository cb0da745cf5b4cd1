/*
 * Map-like store of string property overrides with put, get, remove and clear, plus a listing of
 * all entries as MemoryObjects.
 */
package it.reply.square.services;

import it.reply.square.entities.MemoryObject;

import java.util.List;
import java.util.Map;

public interface IOverridePropertiesService
{
	public void clear();
	public boolean containsKey( String key );
	public String get( String key );
	public Map<String, String> getAll();
	public List<MemoryObject> getAllProperties();
	public boolean isEmpty();
	public String put( String key, String value );
	public void remove( String key );
}
