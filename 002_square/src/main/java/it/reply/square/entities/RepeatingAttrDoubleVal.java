/*
 * Repeating attribute value that carries a double. It passes null as the string value, so getVal
 * and toString return null.
 */
package it.reply.square.entities;

public class RepeatingAttrDoubleVal extends RepeatingAttrVal{
	private double doubleVal;

	public RepeatingAttrDoubleVal(String id, double val) {
		super (id, null);
		doubleVal = val;
	}

	public double getDoubleVal() {
		return doubleVal;
	}

	public void setDoubleVal(double val) {
		doubleVal = val;
	}

}
