/*
 * A plain bean of five string settings for value assistance: a query, the display and stored value
 * fields, a caching region and a retrieve type. It has only getters and setters, with no checks or
 * defaults.
 */
package it.reply.square.entities;

public class CustomValueAssistance
{
	private String query;
	private String displayValue;
	private String value;
	private String cachingRegion;
	/**
	 * The setter accepts any string; nothing in this class ties it to the RETRIEVE_* constants
	 * below.
	 */
	private String retrieveType;
	
	/**
	 * Public string codes for the retrieve type; this class itself never reads them.
	 */
	public static final String RETRIEVE_FROM_QUERY 				= "byquery";
	public static final String RETRIEVE_CUSTOM_LIST 				= "custom_list";
	public static final String RETRIEVE_CUSTOM_LIST_BY_PATTERN = "custom_list_by_pattern";
	
	public String getCachingRegion()
	{
		return cachingRegion;
	}

	public String getDisplayValue()
	{
		return displayValue;
	}

	public String getQuery()
	{
		return query;
	}

	public String getRetrieveType()
	{
		return retrieveType;
	}

	public String getValue()
	{
		return value;
	}

	public void setCachingRegion(String cachingRegion)
	{
		this.cachingRegion = cachingRegion;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public void setRetrieveType(String retrieveType)
	{
		this.retrieveType = retrieveType;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
