/*
 * Describes a custom search field: its name, an IAttributeType type code, a constraints map, and a
 * query string that has no setter.
 */
package it.reply.square.entities;

import java.util.Map;

public interface ISearchCustomField extends IAttributeType 
{

	String getAttributeName() ;
	int getAttributeType() ;
	Map<String, Object> getConstraintsList() ;
	void setAttributeName(String attributeName) ;
	void setAttributeType(int attributeType) ;
	void setConstraintsList(Map<String, Object> constraintsList) ;
	String getQueryString();

}
