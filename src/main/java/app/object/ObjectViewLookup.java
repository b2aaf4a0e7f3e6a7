package app.object;

import app.editor.toolstate.TextDocumentView;

import emo.interfaces.graphics.ISolidObject;

/**
 * The text view that shows given drawing objects (a text box being edited inside a shape).
 * The text engine of this tree keeps no views inside objects: none.
 */
public final class ObjectViewLookup {

	private ObjectViewLookup() {
	}

	public static TextDocumentView findView(ISolidObject[] objects) {
		return null;
	}
}
