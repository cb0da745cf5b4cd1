/*
 * Repeating attribute value that carries an int. Its string value is null, and equality by id
 * comes from the base class.
 */
package it.reply.square.entities;

public class RepeatingAttrIntegerVal extends RepeatingAttrVal {
	private int integerVal;

	public RepeatingAttrIntegerVal(String id, int val) {
		super (id, null);
		integerVal = val;
	}

	public int getIntegerVal() {
		return integerVal;
	}

	public void setIntegerVal(int val) {
		integerVal = val;
	}

}
