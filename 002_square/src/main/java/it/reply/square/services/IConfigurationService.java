/*
 * Gives configurations looked up by key, and single or array attribute values by configuration and
 * attribute name. The global properties service is supplied through its setter.
 */
package it.reply.square.services;

import it.reply.square.common.config.IConfiguration;

public interface IConfigurationService 
{
	public IConfiguration getConfiguration( Object key ) 
		throws Exception;

	public void setGlobalPropertiesService( IGlobalPropertiesService globalPropertiesService );
	
	public String getAttribute( String configName, String attributeName ) 
		throws Exception;
	
	public String[] getArrayAttribute( String configName, String attributeName ) 
		throws Exception;	
}
