/*
 * Wraps one row of a FileNet repository query, keeping the row's property collection and the
 * object store, and reads values by property name in typed or string form. Numeric and boolean
 * getters turn missing values into 0 or false. getString picks a typed getter from the property's
 * implementation class. setObject writes only into the held properties. Static helpers copy rows
 * into MemoryObject instances, optionally renaming attributes along the way.
 */
package it.reply.square.filenet.entities;

import com.filenet.api.collection.StringList;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.query.RepositoryRow;
import com.filenet.apiimpl.property.PropertyBooleanImpl;
import com.filenet.apiimpl.property.PropertyDateTimeImpl;
import com.filenet.apiimpl.property.PropertyEngineObjectImpl;
import com.filenet.apiimpl.property.PropertyFloat64Impl;
import com.filenet.apiimpl.property.PropertyIdImpl;
import com.filenet.apiimpl.property.PropertyInteger32Impl;
import com.filenet.apiimpl.property.PropertyStringImpl;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IPersObject;
import it.reply.square.entities.IQueryResult;
import it.reply.square.entities.MemoryObject;
import it.reply.square.entities.RepeatingAttrVal;
import it.reply.square.exception.MessageException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings ("boxing")
public class QueryResult
		implements
			IQueryResult,
			Serializable
{
	private static final long serialVersionUID = 9218693559464351041L;

	// Taken from the row once at construction; every getter reads from this collection, and
	// setObject writes into it.
	private Properties properties;
	// Only used to build FilenetObject wrappers in getObject.
	private ObjectStore objectStore;

	public QueryResult (RepositoryRow row, ObjectStore objectStore)
	{
		properties = row.getProperties ();
		this.objectStore = objectStore;
	}

	/**
	 * Restituisce, all'interno di una map, i dati dell'oggetto dove 
	 * la chiave e' costituita dal nome dell'attributo.
	 */
	@Override
	public Map<String,Object> getAllAttributesValues () throws Exception
	{
		Map<String,Object> retMap = new HashMap<String, Object> ();
		// Keys are property names from the row, and null values are stored as they are, since
		// HashMap accepts them.
		for (Iterator<?> it = this.properties.iterator (); it.hasNext ();)
		{
			Property pt = (Property) it.next ();
			String name = pt.getPropertyName ();
			retMap.put (name, pt.getObjectValue ());
		}
		return retMap;
	}

	/**
	 * Restituisce una stringa contenente tutti i valori dell'attributo 
	 * separati da <code>#</code>.
	 */
	@SuppressWarnings("nls") @Override
	public String getAllRepeatingStrings (String colName)
			throws Exception
	{
		Property prop = this.properties.get (colName);
		StringList value = prop.getStringListValue ();
		StringBuffer retVal = new StringBuffer ();
		// For the list ["a","b","c"] this builds "a#b#c"; an empty list gives an empty string.
		for (int i = 0; i < value.size (); i++)
		{
			if (i > 0)
				retVal.append ("#");
			retVal.append (value.get (i));
		}
		return retVal.toString ();
	}

	@Override
	public String getAllRepeatingStrings (String attrName,
			String repeatingSeparator) throws Exception
	{
		return null;
	}

	@Override
	public boolean getBoolean (String colName)
			throws Exception
	{
		Boolean val = this.properties.getBooleanValue (colName);
		// A null value becomes false, so an unset property can't be told apart from false.
		if (val == null)
			return false;
		return val.booleanValue ();
	}

	@Override
	public Date getDate (String colName)
			throws Exception
	{
		// Unlike the numeric getters, no default is substituted here.
		return this.properties.getDateTimeValue (colName);
	}

	@Override
	public double getDouble (String colName)
			throws Exception
	{
		Double value = this.properties.getFloat64Value (colName);
		// A null value becomes 0; any other value is auto-unboxed, which is why boxing warnings
		// are suppressed on the class.
		return value == null ? 0 : value;
	}

	@Override
	public int getInt (String colName)
			throws Exception
	{
		Integer value = this.properties.getInteger32Value (colName);
		return value == null ? 0 : value;
	}

	@Override
	public IPersObject getObject (String key)
			throws Exception
	{
		// The ping runs before the engine object is read; if it throws, no wrapper is built.
		BeanFactory.getPingService ().ping ();

		// The value under key is cast to IndependentlyPersistableObject and wrapped together with
		// this row's object store.
		return new FilenetObject (
				(IndependentlyPersistableObject) this.properties
						.getEngineObjectValue (key), this.getObjectStore ());
	}

	@Override
	public String getObjectReference (String key)
			throws Exception
	{
		return this.properties.getIdValue (key).toString ();
	}

	public List<RepeatingAttrVal> getRepeatingAttributeValues (String attrName)
			throws Exception
	{
		Property property = this.properties.get (attrName);
		StringList list = property.getStringListValue ();
		List<RepeatingAttrVal> repList = new ArrayList<RepeatingAttrVal> ();
		Object item;
		// Each value is keyed by its position, so ["x","y"] yields ("0","x") and ("1","y"); a null
		// list yields an empty list.
		if (list != null)
		{
			for (int i = 0; i < list.size (); i++)
			{
				item = list.get (i);
				repList.add (new RepeatingAttrVal (String.valueOf (i), item
						.toString ()));
			}
		}
		return repList;
	}

	@Override
	@SuppressWarnings("boxing") public List<IPersObject> getRepeatingObjects (
			String attrName) throws Exception
	{
		return null;
	}

	@Override
	public String getString (String colName)
			throws Exception
	{
		String stringValue = null;
		Property property = this.properties.get (colName);
		Class<? extends Property> propertyClass = property.getClass ();
		// isAssignableFrom is true when the property's class is PropertyStringImpl or one of its
		// supertypes; a subclass of an Impl class matches no branch and falls through to the
		// generic getObjectValue branch.
		if (propertyClass.isAssignableFrom (PropertyStringImpl.class))
		{
			stringValue = this.properties.getStringValue (colName);
		}
		else if (propertyClass.isAssignableFrom (PropertyIdImpl.class))
		{
			Object value = this.properties.getIdValue (colName);

			// Each typed branch leaves the result null when the value is null and otherwise uses
			// the value's toString.
			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else if (propertyClass.isAssignableFrom (PropertyInteger32Impl.class))
		{
			Object value = this.properties.getInteger32Value (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else if (propertyClass.isAssignableFrom (PropertyBooleanImpl.class))
		{
			Object value = this.properties.getBooleanValue (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else if (propertyClass.isAssignableFrom (PropertyDateTimeImpl.class))
		{
			Object value = this.properties.getDateTimeValue (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else if (propertyClass.isAssignableFrom (PropertyFloat64Impl.class))
		{
			Object value = this.properties.getFloat64Value (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else if (propertyClass.isAssignableFrom (PropertyEngineObjectImpl.class))
		{
			Object value = this.properties.getEngineObjectValue (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}
		}
		else 	
		{
			// Any property type not matched above is read through the generic object getter.
			Object value = this.properties.getObjectValue (colName);

			if (value != null)
			{
				stringValue = value.toString ();
			}		
		}

		return stringValue;
	}

	@Override
	public Object getValue (String colName)
			throws Exception
	{
		// Returns the raw value with no conversion or default.
		return this.properties.getObjectValue (colName);
	}

	@Override
	public boolean hasAttribute (String attributeName)
			throws Exception
	{
		throw new MessageException ("TBI");
	}

	@Override
	public void refresh ()
			throws Exception
	{
		throw new MessageException ("TBI");
	}

	@Override
	public void setObject (String key, IPersObject obj)
			throws Exception
	{
		// Only FilenetObject implementations are accepted; the engine object is put under key in
		// the row's properties, and nothing is saved to the repository here.
		IndependentlyPersistableObject filenetInternalObject = ((FilenetObject) obj)
				.getObject ();

		this.properties.putValue (key, filenetInternalObject);
	}

	public void setRepeatingObject (String key, ArrayList<IPersObject> objs)
			throws Exception
	{
		
	}
	
	protected ObjectStore getObjectStore ()
	{
		return objectStore;
	}

	protected void setObjectStore (ObjectStore objectStore)
	{
		this.objectStore = objectStore;
	}
	
    public static MemoryObject toMemoryObject(final IQueryResult queryResult) throws Exception
    {
    	// A null mapper keeps every attribute name unchanged.
    	return QueryResult.toMemoryObject (queryResult, null);
    }

    public static MemoryObject toMemoryObject(final IQueryResult queryResult, 
    		final Map<String, String> attributesMapper) throws Exception
    {
        final MemoryObject obj = new MemoryObject();
        final Map<String,Object> attributesValues = queryResult.getAllAttributesValues();
        for ( final Iterator<Map.Entry<String,Object>> iter = attributesValues.entrySet().iterator(); iter.hasNext(); ) 
        {
            final Map.Entry<String,Object> entry = iter.next();
            final String key = entry.getKey();
            final Object value = entry.getValue();
            String attrName;
            // With the mapper {DocumentTitle→title}, DocumentTitle=x is stored as title=x while Id
            // stays Id; if two names map to the same target, the one iterated later wins.
            if (attributesMapper != null && attributesMapper.containsKey (key))
                	attrName = attributesMapper.get (key);
            else
            	attrName = key;
            obj.setValue (attrName, value);
        }
        return obj;
    }
    
    public static List<MemoryObject> toMemoryObjects(final List<IQueryResult> queryResults) throws Exception
    {
    	return QueryResult.toMemoryObjects (queryResults, null);
    }
    
    public static List<MemoryObject> toMemoryObjects(final List<IQueryResult> queryResults, 
    		final Map<String, String> attributesMapper) throws Exception
    {
        final List<MemoryObject> list = new ArrayList<MemoryObject>();
        // Produces one MemoryObject per result, in list order; an empty list gives an empty list.
        for ( final IQueryResult queryResult : queryResults)
        {
            final MemoryObject obj = QueryResult.toMemoryObject(queryResult, attributesMapper);
            list.add(obj);
        }
        return list;
    }
}
