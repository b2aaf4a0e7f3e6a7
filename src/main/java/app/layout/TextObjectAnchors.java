package app.layout;

import app.base.text.model.CalcContext;

import emo.interfaces.graphics.ISolidObject;

/**
 * The drawing objects anchored in a text document (the region selector steps through them).
 * The plain-text model of this tree anchors no objects in its text.
 */
public final class TextObjectAnchors {

	private TextObjectAnchors() {
	}

	/** The object anchored at the position, or null. */
	public static ISolidObject getObjectAt(CalcContext model, long position) {
		return null;
	}

	/** The objects of the document (floating: true for the floating ones); null when none. */
	public static ISolidObject[] getObjects(CalcContext model, boolean floating) {
		return null;
	}
}
