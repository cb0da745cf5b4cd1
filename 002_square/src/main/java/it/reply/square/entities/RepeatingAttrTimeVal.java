/*
 * Repeating attribute value that carries a Date, held by reference. The inherited string value
 * stays null unless setVal is called.
 */
package it.reply.square.entities;

import java.util.Date;

public class RepeatingAttrTimeVal extends RepeatingAttrVal {
	private Date timeVal;

	public RepeatingAttrTimeVal(String id, Date val) {
		super (id, null);
		timeVal = val;
	}

	public Date getTimeVal() {
		return timeVal;
	}

	public void setTimeVal(Date val) {
		timeVal = val;
	}

}
