/*
 * Read-side contract for a result: typed getters by attribute name, nested objects, repeating
 * values as lists or joined strings, an object reference lookup, a map of all values, and refresh.
 * setObject and setRepeatingObject are its only setters, and every method declares Exception.
 */
package it.reply.square.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IQueryResult 
{
	void setObject (String key, IPersObject object) throws Exception ;
	IPersObject getObject(String key) throws Exception ;
	List<IPersObject> getRepeatingObjects(String itemName) throws Exception ;
	void setRepeatingObject(String itemName, ArrayList<IPersObject> repeatingValues) throws Exception ;
	
	String getString(String itemName) throws Exception ;
	
	Date getDate(String itemName) throws Exception ;
	
	int getInt(String itemName) throws Exception ;
	double getDouble(String itemName) throws Exception ;
	
	boolean getBoolean(String itemName) throws Exception ;
	
	Object getValue(String itemName) throws Exception ;

	/**
	 * Returns RepeatingAttrVal elements, the same type IPersObject's id and string repeating
	 * setters take.
	 */
	List<RepeatingAttrVal> getRepeatingAttributeValues(String name) throws Exception ;
	
	/**
	 * The two-argument form takes the separator from the caller; the one-argument form leaves it
	 * to the implementation.
	 */
	String getAllRepeatingStrings(String itemName, String separator) throws Exception;
	String getAllRepeatingStrings(String itemName) throws Exception;
	
	public String getObjectReference(String name) throws Exception;
	
	Map<String, Object> getAllAttributesValues() throws Exception;
	
	boolean hasAttribute(final String attributeName) throws Exception;
	
	
	public void refresh() throws Exception;
}
