package app.paste.layout;

import app.model.view.geom.Rect;

/** Rectangles of the text layout (from the pool, see Rect.obtain). */
public final class RectUtil {

	private RectUtil() {
	}

	public static Rect obtain() {
		return Rect.obtain();
	}
}
