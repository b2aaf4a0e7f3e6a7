package app.util;

import emo.interfaces.graphics.ShapeView;

/**
 * Small tests on drawn objects and their views.
 */
public final class ShapeUtilsX {

	private ShapeUtilsX() {
	}

	/**
	 * True when an object turned by the angle (degrees) stands upright, so its width and height
	 * swap on screen: 45 up to 135 and 225 up to 315 degrees.
	 */
	public static boolean isVerticalAngle(double angle) {
		double a = angle % 360.0D;
		if (a < 0) {
			a += 360.0D;
		}
		return (a >= 45.0D && a < 135.0D) || (a >= 225.0D && a < 315.0D);
	}

	/** True while the view draws or reshapes an object point by point (its edit mode is not 0). */
	public static boolean isViewDrawing(ShapeView view) {
		return view != null && view.getEditMode() != 0;
	}
}
