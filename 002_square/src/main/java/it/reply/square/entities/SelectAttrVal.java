/*
 * Repeating attribute value with an optional description and a map of extra named attributes,
 * created lazily.
 */
package it.reply.square.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * E' l'entita' per rappresentare un valore di un attributo ripetibile
 */
public class SelectAttrVal extends RepeatingAttrVal {
	private String desc;
	
	//attributi agguntivi associati al codice
	private Map<String, Object> moreAttrs;
	
	/**
	 * Costruttore
	 */
	public SelectAttrVal(String chronicleId, String val) {
		super(chronicleId, val);
	}
	
	public SelectAttrVal(String chronicleId, String val, String desc) {
		super(chronicleId, val);
		this.desc = desc;
	}

	/**
	 * Returns null when no map exists yet, and also when the name is absent or mapped to null.
	 */
	public Object getAttr(String attrName){
		if (moreAttrs == null) return null;
		
		return moreAttrs.get(attrName);
	}
	
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	
	public Map<String, Object> getMoreAttrs(){
		return moreAttrs;
	}
	
	public boolean hasMoreAttrs() {
		return (moreAttrs != null && moreAttrs.size()>0);
	}

	/**
	 * The map is created on first use. Until then getMoreAttrs returns null and hasMoreAttrs
	 * returns false.
	 */
	public void setAttr(String attrName, Object attrValue){
		if (moreAttrs == null)
			moreAttrs = new HashMap<String, Object>();
		
		moreAttrs.put(attrName, attrValue);
	}
}
