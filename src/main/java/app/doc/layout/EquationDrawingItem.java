package app.doc.layout;

import app.doors.build.ScalableObject;

/**
 * One drawing item of a styled equation box: its kind and values (as read from the file).
 */
public class EquationDrawingItem {

	public int kind;
	public float[] values;

	/** The document model object of the item. */
	public ScalableObject toObject() {
		return new ScalableObject(kind, values);
	}
}
