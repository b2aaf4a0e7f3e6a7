package app.document.layout;

import app.core.view.element.ObjectRef;
import app.editor.toolstate.DocumentView2;

/**
 * The element laid out at a text position (a text frame). The plain-text layout of this tree lays
 * out no frames: none.
 */
public final class LayoutFinder {

	private LayoutFinder() {
	}

	public static ObjectRef findElement(DocumentView2 view, long position, boolean inner) {
		return null;
	}
}
