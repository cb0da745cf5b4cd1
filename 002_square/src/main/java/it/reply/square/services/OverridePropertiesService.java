/*
 * In-memory map of string keys to string values, built directly on HashMap, that logs when cleared
 * and can list its entries as MemoryObjects.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.MemoryObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class OverridePropertiesService.
 */
public class OverridePropertiesService extends HashMap<String,String> implements IOverridePropertiesService, Serializable {
	
	private static final long serialVersionUID = -1831324731425185549L;
	
	@Override
	public void clear() {
		super.clear();
		BeanFactory.getLogger().debug(this, "OverridePropertiesService Clear");
	}

	/**
	 * String-typed overloads that delegate to HashMap; remove discards the value it removed.
	 */
	public boolean containsKey(String key) {
		return super.containsKey(key);
	}
	
	public String get(String key) {
		return super.get(key);
	}
	
	/**
	 * Returns the map itself rather than a copy, so changes made through the result change the
	 * overrides.
	 */
	public Map<String,String> getAll(){
		return this;
	}
	
	/**
	 * Gets the all properties.
	 * @return the all properties
	 */
	public List<MemoryObject> getAllProperties(){
		// Builds one MemoryObject per entry with the fields property and value, in HashMap
		// iteration order; an entry that fails is logged and skipped.
		List<MemoryObject> list = new ArrayList<MemoryObject>();
		
		Set<String> keys = this.keySet();
		for (String key : keys) {
			try {
				MemoryObject obj = new MemoryObject();
				obj.setString("property",key);
				obj.setString("value",get(key));
				list.add(obj);
			} catch (Exception e) {
				BeanFactory.getLogger().error(this,"getAllProperties",e);
			}
		}
		return list;
	}

	public void init() {
		//non fa niente
	}

	public void remove(String key) {
		super.remove(key);
	}
	
}
