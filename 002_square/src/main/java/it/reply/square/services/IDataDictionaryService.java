/*
 * Maps Dctm types to and from file extensions, and to and from MIME types. Also gives attribute
 * definitions, keyed by attribute name alone or by object type and attribute name, and lists the
 * known types.
 */
package it.reply.square.services;

import it.reply.square.entities.StdAttributeDefinition;

import java.util.Map;

public interface IDataDictionaryService 
{	
	public String getFileExtensionFromDctmType( String dctmType );
	public String getDctmTypeFromFileExtension( String extension );
	public String getDctmTypeFromMimeType( String mimeType );
	public String getMimeTypeFromDctmType( String dctmType );
	
	public Map<String,StdAttributeDefinition> getAllAttributesMap() throws Exception;
	public Map<String,StdAttributeDefinition> getAttributesMap( String objectType ) throws Exception;
	public StdAttributeDefinition getAttribute( String name ) throws Exception;
	public StdAttributeDefinition getAttribute( String objectType, String attributeName ) throws Exception;
	
	public String[] getTypes();
}
