package app.text.util;

import app.editor.toolstate.TextDocumentView;

/**
 * Objects of a text view by position (the object anchored at a text position).
 * The plain-text model of this tree anchors no objects in its text.
 */
public final class AnchoredObjects {

	private AnchoredObjects() {
	}

	/** The object anchored at the position, or null. */
	public static Object getObjectAt(TextDocumentView view, long position) {
		return null;
	}
}
