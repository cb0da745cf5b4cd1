/*
 * Mutable description of one attribute: name, numeric type, display type, category, length, repeat
 * flag, labels per locale, value assistance and an opaque definition object. It holds state only.
 * Callers fill it through setters and read it back through getters.
 */
package it.reply.square.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class StdAttributeDefinition {
	private Map<String, String> labelMap = new HashMap<String, String>();
	private String name = "", displayType = "", category = "";
	/**
	 * type starts at -1 until setType is called, and length starts at 0.
	 */
	private int type = -1, length;
	private boolean isRepeating = false;
	private SortedMap<String, String> valueAssistance = null;
	private CustomValueAssistance customValueAssistance;
	private String docType;
	private Object specificDefinitionObject;

	public String getCategory() {
		return category;
	}

	public CustomValueAssistance getCustomValueAssistance() {
		return customValueAssistance;
	}

	public String getDisplayType() {
		return displayType;
	}

	/**
	 * Returns null for any locale never passed to setLabel.
	 */
	public String getLabel(String locale) {
		return labelMap.get(locale);
	}

	public int getLength() {
		return length;
	}

	public String getName() {
		return name;
	}

	public Object getSpecificDefinitionObject() {
		return specificDefinitionObject;
	}

	public int getType() {
		return type;
	}

	public boolean isRepeating() {
		return isRepeating;
	}

	public void setCategory(String categoryName) {
		category = categoryName;
	}

	public void setCustomValueAssistance(
			CustomValueAssistance customAssistance) {
		customValueAssistance = customAssistance;
	}

	public void setDisplayType(String type) {
		displayType = type;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	/**
	 * The label comes first and the locale second, the reverse of the map's key/value order.
	 * Setting the same locale again replaces the earlier label.
	 */
	public void setLabel(String label, String locale) {
		labelMap.put(locale, label);
	}

	public void setLength(int len) {
		length = len;
	}

	public void setName(String attrName) {
		name = attrName;
	}

	public void setRepeating(boolean repeating) {
		isRepeating = repeating;
	}

	public void setSpecificDefinitionObject(Object specificObject) {
		specificDefinitionObject = specificObject;
	}

	public void setType(int attrType) {
		type = attrType;
	}

	public void setValueAssistance(SortedMap<String, String> valueAssist) {
		valueAssistance = valueAssist;
	}

}
