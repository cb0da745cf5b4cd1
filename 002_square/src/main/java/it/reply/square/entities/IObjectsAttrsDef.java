/*
 * Supplies the mandatory and system attribute names as strings, covering owner, version, dates,
 * users, name, id, content, type and lock owner. It also gives a maximum id length and a hidden
 * attribute with its boolean value.
 */
package it.reply.square.entities;

public interface IObjectsAttrsDef 
{
	// Mandatory and System Attributes
	String getOwnerName ( ) ;
	String getVersionName ( ) ;
	String getIsreserved ( ) ;

	String getAllVersionIdDef() ;
	String getCreationDate();
	String getModifydate() ;
	String getCreationUser();
	String getModifyuser();
	String getNameDef();
	String getContentSizeDef();
	String getIdDef() ;
	int getIdAttributeMaxLenght();
	
	String getContentTypeDef();
	String getObjectTypeDef();
	
	String getLockOwnerDef();
	
	String getHiddenAttr() ;
	boolean getHiddenValue();
	

}
