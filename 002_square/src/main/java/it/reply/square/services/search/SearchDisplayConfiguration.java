/*
 * Wraps one attribute definition shown by a search; SearchDefinition keys its display map by that
 * definition's name.
 */
package it.reply.square.services.search;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import it.reply.square.entities.StdAttributeDefinition;

public class SearchDisplayConfiguration {

	private static XStream xstream = new XStream(
			new DomDriver());

	static {
		xstream.autodetectAnnotations(true);
	}

	/**
	 * Must be non-null before SearchDefinition.getDisplayConfigurationsMap runs, since that method
	 * calls getName on it.
	 */
	private StdAttributeDefinition attributeDefinitionObj;

	public StdAttributeDefinition getAttributeDefinitionObj() {
		return this.attributeDefinitionObj;
	}

	public void setAttributeDefinitionObj(
			StdAttributeDefinition attributeDefinitionObj) {
		this.attributeDefinitionObj = attributeDefinitionObj;
	}

}
