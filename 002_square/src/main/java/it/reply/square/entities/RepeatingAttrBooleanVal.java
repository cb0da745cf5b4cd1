/*
 * Carries one boolean element of a repeating attribute; the superclass receives the id and a null
 * value, while the flag itself is kept in booleanVal.
 */
package it.reply.square.entities;

public class RepeatingAttrBooleanVal extends RepeatingAttrVal {

    private boolean booleanVal;

    public RepeatingAttrBooleanVal(String id, boolean val) {
        super( id, null);
        this.booleanVal = val;
    }

    public boolean getBooleanVal()
    {
        return this.booleanVal;
    }

    public void setBooleanVal(boolean val)
    {
        this.booleanVal = val;
    }
}
