/*
 * Read-write contract for a persistent object. It adds typed setters, repeating-value setters and
 * appenders, parent and child relationships, save, delete, and attach and detach to the read side
 * of IQueryResult. Some methods repeat IQueryResult signatures exactly, which changes nothing for
 * implementers. Because it extends Serializable, any implementing class must keep its
 * non-transient fields serializable, or serializing an instance fails at runtime.
 */
package it.reply.square.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public  interface IPersObject extends IQueryResult, Serializable 
{
	/**
	 * Like every interface field this is implicitly static and final, so it is one shared
	 * constant, not per-object state.
	 */
	public String REP_ATTRS_SEP = "#";
	
		
	void setObject(String key, IPersObject object) throws Exception;
	
	IPersObject getObject(String attributeName) throws Exception;

	void setString(String itemName, String value) throws Exception;
	
	String getString(String itemName) throws Exception ;
	
	void setDate (String itemName, Date value) throws Exception;
	
	Date getDate(String itemName) throws Exception ;
	
	/**
	 * Returns a java.util.Date like getDate, so dates and times share one Java type.
	 */
	Date getTime(String itemName) throws Exception ;
	
	void setDouble(String itemName, double value) throws Exception;
	
	double getDouble(String itemName) throws Exception ;
	
	/**
	 * Takes a boxed Integer, so a caller can pass null, while getInt returns a primitive int and
	 * can never return null.
	 */
	void setInt (String itemName, Integer value) throws Exception ;
	
	int getInt(String itemName) throws Exception ;
	
	void setValue (String itemName, Object value) throws Exception ;
	
	void setValue (String itemName, Object value, int type) throws Exception;
	
	Object getValue(String itemName) throws Exception ;
	
	Class<?> getValueType(String itemName) throws Exception;

	String getChronicleId() throws Exception ;
	
	String getObjectId() throws Exception ;
	
	String getObjectType() throws Exception ;

	/**
	 * attach takes a MemoryObject, while detach takes no argument.
	 */
	void attach(MemoryObject memObj) throws Exception ;
	
	String save() throws Exception ;

	/**
	 * Overloaded by attribute name or by IObjectAttribute; neither takes the separator that
	 * IQueryResult's two-argument form accepts.
	 */
	String getAllRepeatingStrings(String itemName) throws Exception ;
	String getAllRepeatingStrings(IObjectAttribute attribute) throws Exception ;
	
	List<IPersObject> getRepeatingObjects(String itemName) throws Exception ;
	
	/**
	 * Each typed repeating setter demands an ArrayList, not a List, so a result of List.of or
	 * Arrays.asList must be copied into an ArrayList first.
	 */
	void setRepeatingObject(String itemName, ArrayList<IPersObject> repeatingValues) throws Exception ;
	void setRepeatingBoolean(String itemName, ArrayList<RepeatingAttrBooleanVal> repeatingValues) throws Exception;
	/**
	 * Ids and strings share the RepeatingAttrVal element type, while the other kinds each have
	 * their own value class.
	 */
	void setRepeatingId(String itemName, ArrayList<RepeatingAttrVal> repeatingValues) throws Exception;
	void setRepeatingInteger(String itemName, ArrayList<RepeatingAttrIntegerVal> repeatingValues) throws Exception;
	void setRepeatingDouble(String itemName, ArrayList<RepeatingAttrDoubleVal> repeatingValues) throws Exception;
	void setRepeatingString(String itemName, ArrayList<RepeatingAttrVal> repeatingValues) throws Exception;
	void setRepeatingTime(String itemName, ArrayList<RepeatingAttrTimeVal> repeatingValues) throws Exception;
	
	/**
	 * Sets one value with an explicit int type, unlike the list-based setters above.
	 */
	void setRepeatingValue (String itemName, Object value, int type) throws Exception ;
	
	void appendString(String itemName, String value) throws Exception;
	void appendValue(String itemName, Object value, int type) throws Exception;
	/**
	 * A third append form, separate from appendString, for strings the caller wants kept unique.
	 */
	void appendUniqueString(String itemName, String value) throws Exception;
	
	void setBoolean (String itemName, boolean value) throws Exception ;
	boolean getBoolean(String itemName) throws Exception ;
	
	// gestione relazioni
	// Parent
	List<IQueryResult> getParentRelationId(String relationshipName, String objectId) throws Exception ;
	List<IQueryResult> getParentRelatedObjects (String relationshipName, String condition, List<String> attributes) throws Exception ;
	IPersObject addParentRelationship (IPersObject parentObject, String relationshipName) throws Exception ;
	IPersObject addParentRelationshipVersionAware (IPersObject parentObject, String relationshipName) throws Exception ;
	// Child
	List<IQueryResult> getChildRelatedObjects(String relationshipName, String condition, String orderBy, List<String> attributes) throws Exception;
	List<IQueryResult> getChildRelatedObjects(String relationshipName, String condition, List<String> attributes, Object ... params) throws Exception;
	IPersObject addChildRelationship (IPersObject childObject, String relationshipName) throws Exception ;	
	IPersObject addChildRelationshipVersionAware (IPersObject childObject, String relationshipName) throws Exception ;	
	/**
	 * Removal takes the related object's id as a string, while the add methods take the object
	 * itself.
	 */
	void removeChildRelationship (String relationshipName, String childId) throws Exception ;
	void removeParentRelationship (String relationshipName, String parentId) throws Exception ;

	void delete() throws Exception ;

	/**
	 * isEmpty declares no exception, unlike isNew.
	 */
	boolean isEmpty() ;
	boolean isNew() throws Exception ;

	void detach() throws Exception ;
	
	boolean hasAttribute (final String attributeName) throws Exception;
	Map<String, Object> getAllAttributesValues() throws Exception;
	Map<String, Object> getAllNonNullAttributesValues() throws Exception;

}
