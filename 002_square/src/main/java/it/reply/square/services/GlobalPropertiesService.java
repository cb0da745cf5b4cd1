/*
 * Loads the comma-separated list of classpath property files into one PropertyResourceBundle in
 * init and answers lookups from it. Lookups return null instead of throwing for missing keys.
 * Array and list variants split values by a regex. Grid lookups add two steps: ${PROP@key}
 * placeholders are replaced with recursively resolved values, and missing grid.<name>.* keys fall
 * back through grid.<name>.parent. setPropertiesFiles must be called before init, and init before
 * any lookup.
 */
package it.reply.square.services;

import it.reply.square.bean.BeanFactory;
import it.reply.square.entities.IObject;
import it.reply.square.entities.MemoryObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class GlobalPropertiesService implements IGlobalPropertiesService, InitBean, Serializable 
{
	private static final long serialVersionUID = -4536138812230599251L;

	/**
	 * Comma-separated classpath resource names. They are not trimmed, so "a.properties,
	 * b.properties" would look up " b.properties" with a leading space.
	 */
	private String propertiesFiles;
	
	/**
	 * Null until init runs, and every lookup reads it.
	 */
	private PropertyResourceBundle properties;
	
	private final static String separator = ",";
	
	// --------------------------------------------------------------------------------
	
	public List<MemoryObject> getAllProperties()
	{
		// Builds one MemoryObject per key, with "property" as the identity attribute holding the
		// key and "value" holding its value. A key whose object cannot be built is logged and left
		// out, so the list can be shorter than the key set.
		List<MemoryObject> list = new ArrayList();
		
		Set<String> keys = getKeySet();
		for ( String key : keys )
		{
			try {
				MemoryObject obj = new MemoryObject();
				obj.addIdentityAttr( "property" );
				obj.setString( "property", key );
				
				obj.setString("value", getProperty(key));
				
				list.add(obj);
			}
			catch(Exception ex)
			{
				BeanFactory.getLogger().error(this, "getAllProperties", ex );
			}
		}
		
		return list;
	}
	
	// --------------------------------------------------------------------------------
	
	public String getGridProperty(String key) 
	{
        //usual flow
		String property_value = getProperty(key);
		
		//Extract properties placeholders
		if (hasPlaceholders(property_value)) {
			// Each referenced key is resolved through getGridProperty itself, so its value gets
			// its own placeholder and parent handling. For example, a=x${PROP@b}y with b=1 gives
			// x1y.
			List<String> propKeys = resolvePlaceholders(property_value);
			Map<String, String> valuesMap = new HashMap<>();
			
			for(String propKey : propKeys){
				valuesMap.put(propKey, getGridProperty(propKey));
			}
			
			property_value = replacePlaceholders(property_value, valuesMap);
		}
				
        //if property could not be found; let's investigate if it is a grid property with grid-chained key
        if (property_value==null){
        	// A missing key of the form grid.<name>.<rest> is rebuilt under the name given by
        	// grid.<name>.parent and looked up again, which walks up parent chains. For example,
        	// with grid.orders.columns.width missing and grid.orders.parent=base, the lookup
        	// becomes grid.base.columns.width. Keys not starting with grid, or with fewer than
        	// three parts, give null.
        	String[] key_part_array = key.split("\\.");
        	//is grid property?
        	if (!(key_part_array[0].equals("grid")))
        		return null;
        	//length of the original key is correct?
        	if (key_part_array.length <3)
        		return null;
        	//get parent
        	String parent_key = "grid."+key_part_array[1]+".parent";
        	String parent_name = this.getProperty(parent_key);
        	if (parent_name!=null){
        		String recursion_key = "grid."+parent_name;
        		//now we have to build keys as grid.parentKey.key.subkeys
        		for (int i =2; i<key_part_array.length; i++)
        			recursion_key = recursion_key + "."+key_part_array[i];
        		//recursion call
        		property_value = this.getGridProperty(recursion_key);
        	}
        }
        
        return property_value;
    }
	
	// --------------------------------------------------------------------------------
	
	public String[] getGridPropertyArray( String key  )
	{
    	// Splits on runs of whitespace, commas and semicolons, so "a, b;c" gives three items. A
    	// leading separator yields an empty first item, since String.split keeps leading empties.
    	String value_string = this.getGridProperty( key );
 		if( value_string == null )
 			return null;

         return value_string.split( "[\\s,;]+" );
    }
	
	// --------------------------------------------------------------------------------
	
	public Enumeration<String> getKeys()
	{
		// Both key views come straight from the bundle loaded by init.
		return properties.getKeys();
	}
	
	// --------------------------------------------------------------------------------
	
	public Set<String> getKeySet()
	{
		return properties.keySet();
	}
	
	// --------------------------------------------------------------------------------
	
	public List<String> getPropertiesByPattern( String pattern )
	{
		// pattern is a regular expression that must match the whole key (String.matches). Only
		// values are collected, in the bundle's enumeration order, which is not sorted. For
		// example, grid\\..* returns every value whose key starts with grid.
		List<String> ret = new ArrayList();
		Enumeration<String> keys = getKeys();
		if (keys != null)
		{
			while (keys.hasMoreElements())
			{
				String propertyKey = keys.nextElement();
				if (propertyKey.matches(pattern))
					ret.add( getProperty( propertyKey ) );
			}
		}
		return ret;
	}
	
	// --------------------------------------------------------------------------------
	
	public String getPropertiesFiles()
	{
		return propertiesFiles;
	} 
	
	// --------------------------------------------------------------------------------
	
	public String[] getPropertiesFilesArray()
	{
		return propertiesFiles.split( separator );
	} 
	
	// --------------------------------------------------------------------------------
	
	public Map<String, String> getPropertiesMapByPattern(String pattern) 
	{
		// Uses the same whole-key regex match as getPropertiesByPattern, but keeps each key paired
		// with its value.
		Map<String, String> ret = new HashMap();
		Enumeration<String> keys = getKeys();
		if (keys != null)
		{
			while (keys.hasMoreElements())
			{
				String propertyKey = keys.nextElement();
				if (propertyKey.matches(pattern))
					ret.put( propertyKey, getProperty( propertyKey ) );
			}
		}
		return ret;
	}
	
	// --------------------------------------------------------------------------------
	
	public String getProperty( String key ) 
	{
        try
        {
            // A missing key yields null instead of MissingResourceException; the rest of this
            // class relies on that null.
            return properties.getString( key );
        }
        catch(MissingResourceException mre)
        {
            return null;
        }
    }
	
	// --------------------------------------------------------------------------------
	
	public String[] getPropertyArray( String key )
	{
        try
        {
            // The default separators are runs of whitespace, commas and semicolons. A missing key
            // gives null.
            return getPropertyArray( key, "[\\s,;]+" );
        }
        catch(MissingResourceException mre)
        {
            return null;
        }
    }
	
	// --------------------------------------------------------------------------------
	
	public String[] getPropertyArray( String key, String sep )
	{
		// sep is a regular expression for String.split, not a literal, so a pipe must be passed as
		// "\\|".
		String prop = getProperty( key );
		String[] propArray = null;
		if ( prop != null )
			propArray = prop.split(sep);
		return propArray;
    }
	
	// --------------------------------------------------------------------------------
	
	public List<String> getPropertyList( String key )
	{
		// Never returns null: a missing key gives an empty, modifiable list.
		List<String> propList = new ArrayList();
		String[] propArray = getPropertyArray( key );
		if (propArray != null)
		{
			for (String prop:propArray)
			{
				propList.add(prop);
			}
		}
		return propList;
	}
	
	// --------------------------------------------------------------------------------
	
	public List<String> getPropertyList( String key, String sep )
	{
		List<String> propList = new ArrayList();
		String[] propArray = getPropertyArray( key, sep );
		if ( propArray != null )
		{
			for( String prop:propArray )
			{
				propList.add(prop);
			}
		}
		return propList;
	}
	
	// --------------------------------------------------------------------------------

	public void init()
	{
		BeanFactory.getLogger().info(this, "start init: " + this.getClass().getName(), null, null );
		
		// The files are opened in list order and joined into one stream, so the bundle parses them
		// as a single properties text. A key repeated in a later file replaces the earlier value.
		// Each file should end with a newline, or its last line runs into the next file's first.
		String[] filesNames = getPropertiesFilesArray();
		
		// I/O failures are rethrown as IllegalStateException, so init fails rather than returning
		// with properties unset.
		try {
			ListOfInputStream listOfInputStream = new ListOfInputStream( filesNames);
			properties = new PropertyResourceBundle( new SequenceInputStream( listOfInputStream )  );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		BeanFactory.getLogger().info(this, "end init: " + this.getClass().getName(), null, null );
	}
	
	// --------------------------------------------------------------------------------

	public void initAdditionalProperties( List<IObject> additionalProps ) throws Exception
	{}
	
	// --------------------------------------------------------------------------------
	
	public void setPropertiesFiles( String propertiesFiles )
	{
		this.propertiesFiles = propertiesFiles;
	} 

	// --------------------------------------------------------------------------------

	public static class ListOfInputStream implements Enumeration<InputStream>
	{
		/**
		 * Resource names in the order they are handed out; current is the index of the next one.
		 */
		private final String[] fileNames;
        private int current = 0;

        public ListOfInputStream( String[] fileNames )
		{
            this.fileNames = fileNames;
        }

        public boolean hasMoreElements()
		{
            return current < fileNames.length;
        }

        public InputStream nextElement() 
		{
        	InputStream in = null;
            if ( !hasMoreElements()) 
            {
                throw new NoSuchElementException( "No more files." );
            }
            // Each resource is opened only when SequenceInputStream asks for it. The "/" prefix
            // resolves the name from the classpath root rather than from this class's package.
            String nextElement = fileNames[current];
            current++;
            in = getClass().getResourceAsStream( "/" + nextElement );
            return in;
        }
	} 
 
    /**
	 * Returns true if property value has placeholders to be replaced.
	 * Placeholders have the form ${PROP@property.key}.
	 * @param propertyValue
	 */
	private boolean hasPlaceholders(String propertyValue) {
		if (StringUtils.isBlank(propertyValue)) {
			return false;
		}
	
		try {
			Pattern pattern = Pattern.compile("\\$\\{[^\\}]*\\}");
			Matcher m = pattern.matcher(propertyValue);
			
			while (m.find()) {
				String placeHolder = m.group(0);
				
				String[] splittedPlaceHolder = placeHolder.substring(2, placeHolder.length()-1).split("\\@");
				
				if(splittedPlaceHolder.length > 0){
					String placeholderScope = splittedPlaceHolder[0];
					
					//In global properties service manage only the PROP placeholder
					if("PROP".equals(placeholderScope)){
						return true;
					}
				}
			}
			return false;
	    } catch (Exception e) {
	    	return false;
	    }
	}
	
	/**
	 * Replace placeholders from property value.
	 * @param value,			the property value containing the placeholders
	 * @param valuesMap			map between property key of a placeholder and corresponding value to replace
	 */
	private String replacePlaceholders(String value,
			Map<String, String> valuesMap) {
		
		// Builds parallel arrays pairing ${PROP@key} with its value. replaceEach substitutes them
		// in one pass, so text brought in as a replacement value is not searched again.
		String[] searchList = new String[valuesMap.size()];
		String[] replacementList = new String[valuesMap.size()];
		int i = 0;
		//separate value to replace and values to find on original value
		for(Map.Entry<String, String> entry : valuesMap.entrySet()){
			searchList[i] 		= "${PROP@" + entry.getKey() + "}";
			replacementList[i]	= entry.getValue();
			
			i++;
		}
		
		return StringUtils.replaceEach(value, searchList, replacementList);
	}
	
	/**
	 * Return the properties placeholders contained in property value.
	 * @param propertyValue
	 * @return List of properties placeholder
	 */
	private List<String> resolvePlaceholders(String propertyValue) {
		if (StringUtils.isBlank(propertyValue)) {
			return Collections.emptyList();
		}
		
		List<String> propertyKeys = new ArrayList<>();
		
		try {
			Pattern pattern = Pattern.compile("\\$\\{[^\\}]*\\}");
			Matcher m = pattern.matcher(propertyValue);
			
			while (m.find()) {
				String placeHolder = m.group(0);
				
				// Collects the key after @ for each PROP placeholder, in the order found and with
				// repeats. A placeholder without @ is skipped, so a value holding only ${PROP}
				// passes hasPlaceholders but comes back unchanged. Extra parts are ignored, as in
				// ${PROP@a@b}, which gives key a.
				String[] splittedPlaceHolder = placeHolder.substring(2, placeHolder.length()-1).split("\\@");
				
				String replaceValue = null;
				if(splittedPlaceHolder.length > 1){
					String placeholderScope = splittedPlaceHolder[0];
					String placeholderId 	= splittedPlaceHolder[1];
					
					if("PROP".equals(placeholderScope)){
						replaceValue = placeholderId;
						propertyKeys.add(placeholderId);
						
						BeanFactory.getLogger().debug(this, 
								MessageFormat.format("Replace placeholder in property value {0} - {1} -> {2}", 
										propertyValue, placeHolder, replaceValue));
					}
				}
			}
	    } catch (Exception e) {
	    	// On error, the keys found so far are returned.
	    	BeanFactory.getLogger().error(this, 
    				MessageFormat.format("Error replacing placeholder in property value {0}", 
    						propertyValue), e);
	    }
		
		return propertyKeys;
	}
}
