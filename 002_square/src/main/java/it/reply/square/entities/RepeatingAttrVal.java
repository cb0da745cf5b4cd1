package it.reply.square.entities;

/**
 * E' l'entita' per rappresentare un valore di un attributo ripetibile
 */
public class RepeatingAttrVal {
	private Object moreInfo;
	private String val;
	private String id;

	/**
	 * Costruttore
	 */
	public RepeatingAttrVal(String id, String val) {
		this.id = id;
		this.val = val;
	}
	@Override 
	public boolean equals (Object obj) {
		boolean found = false;
		RepeatingAttrVal objectTobeCompared = (RepeatingAttrVal)obj;
		if (objectTobeCompared.getId().equals(this.getId())){
			found=true;
		}
		return found;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the moreInfo
	 */
	public Object getMoreInfo() {
		return moreInfo;
	}
	/**
	 * @return the val
	 */
	public String getVal() {
		return val;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param moreInfo the moreInfo to set
	 */
	public void setMoreInfo(Object moreInfo) {
		this.moreInfo = moreInfo;
	}

	/**
	 * @param val the val to set
	 */
	public void setVal(String val) {
		this.val = val;
	}

	@Override
	public String toString() {
		return val;
	}
}
