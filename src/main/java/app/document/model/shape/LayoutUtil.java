package app.document.model.shape;

import emo.interfaces.graphics.ISolidObject;

/**
 * Wrapping of a drawing object in a text document: the layout type (0 square, 1 tight, 2 through,
 * 3 top and bottom, 4 behind text, 5 in front of text, 6 in line with text).
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	public static void applyLayout(ISolidObject object, byte layoutType) {
		if (object != null) {
			object.setLayoutType(layoutType);
		}
	}
}
