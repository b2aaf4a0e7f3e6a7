package app.render;

import java.awt.geom.Rectangle2D;

import emo.interfaces.graphics.ISolidObject;

/**
 * Layout helpers for the text of drawn objects.
 */
public final class TextLayoutUtil {

	private TextLayoutUtil() {
	}

	/** True for a vertical or turned text direction (AttrUtil.getTextDirection: 0 is horizontal). */
	public static boolean isVertical(int textDirection) {
		return textDirection != 0;
	}

	/**
	 * Fits the text frame of an object with vertical text to the laid-out text. Stand-in: the
	 * stand-in text layout lays vertical text out like horizontal text, so the frame set from the
	 * bounds is kept as it is.
	 */
	public static void adjustVerticalText(ISolidObject object, Rectangle2D bounds, Object view, boolean vertical) {
	}
}
