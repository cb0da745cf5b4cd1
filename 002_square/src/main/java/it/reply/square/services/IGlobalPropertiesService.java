/*
 * Contract for property lookups by key, pattern or grid key. Single values, arrays and lists are
 * offered, with a default or given separator. GlobalPropertiesService implements it and returns
 * null for missing keys, but an empty list from getPropertyList.
 */
package it.reply.square.services;

import it.reply.square.entities.IObject;
import it.reply.square.entities.MemoryObject;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IGlobalPropertiesService
{
	public List<MemoryObject> getAllProperties();
	public String getGridProperty( String key );
	public String[] getGridPropertyArray( String key );
	public Enumeration<String> getKeys();
	public Set<String> getKeySet();
	public List<String> getPropertiesByPattern( String pattern );
	public Map<String, String> getPropertiesMapByPattern( String pattern );
	public String getProperty( String key );
	public String[] getPropertyArray( String key );
	public String[] getPropertyArray( String key, String sep );
	public List<String> getPropertyList( String key );
	public List<String> getPropertyList( String key, String sep );
	public void initAdditionalProperties( List<IObject> additionalProps ) throws Exception;
}
