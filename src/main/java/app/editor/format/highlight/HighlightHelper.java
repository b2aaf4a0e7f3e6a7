package app.editor.format.highlight;

import emo.interfaces.graphics.ISolidObject;

/**
 * The object shown highlighted (toggled when the text view is activated or left).
 */
public final class HighlightHelper {

	private static ISolidObject highlighted;

	private HighlightHelper() {
	}

	public static boolean isHighlighted(ISolidObject object) {
		return object != null && object == highlighted;
	}

	public static void highlight(ISolidObject object) {
		highlighted = object;
	}

	public static void clearHighlight() {
		highlighted = null;
	}
}
