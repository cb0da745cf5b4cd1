/*
 * Describes one attribute of a stored object: its name, type code, length, repeating flag,
 * locale-dependent label, constraints, mask and option values. It also has flags for hidden,
 * read-only, skip-retrieve and skip-save, which carry setters. init, the only method that declares
 * an exception, follows the setup setters.
 */
package it.reply.square.entities;

import java.util.SortedMap;

public interface IObjectAttribute extends IAttributeType 
{

	String getLabel(String sessionLocale) ; 
	int getLength();
	int getType() ; 
	boolean isRepeating();
	boolean isHidden() ;
	boolean isReadonly() ;
	boolean isSkipRetrieve() ;
	boolean isSkipSave();
	boolean isCustom();
	String getConstraints(); 
	String getMask();

	Object getValue() ;

	void setConstraints(String constraints); 
	void setMask(String maskName);
	
	void setValue(Object value) ;
    void setHidden(boolean hidden) ;
    void setReadonly(boolean readonly) ;
    void setSkipRetrieve(boolean value) ;
    void setSkipSave(boolean value) ;

	String getAttributeName() ;
	void setAttributeName(String name);
	SortedMap<String, String> getOptionValues();
	void setConfPrefix(final String newConfPrefix);

	void init() throws Exception;

}
