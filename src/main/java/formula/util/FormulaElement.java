/*
 * Defines a formula node that holds a text range, a type byte, child elements, a FloatStack and an
 * enabled flag, and evaluates to a float for a given object.
 */
package formula.util;

import java.util.ArrayList;

public interface FormulaElement
{
	public abstract String getText();
	   
	public abstract void setRange(String text, int start, int stop);

	public abstract void setType(byte type);
	
	public abstract ArrayList getChildren();
	
	public abstract FloatStack getStack();

	public abstract float evaluate(Object obj);

	public abstract byte getType();

	public abstract float getValue();

	public abstract boolean isEnabled();

	public abstract void setEnabled(boolean enabled);

	public abstract FormulaElement clone();
}
