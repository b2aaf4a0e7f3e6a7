package app.editor.objects;

import app.base.text.model.CalcContext;

import emo.interfaces.graphics.ISolidObject;

/**
 * Positions of drawing objects in a text document (the region selector).
 */
public final class DrawingObjectPositions {

	private DrawingObjectPositions() {
	}

	/** The text position the object is anchored at (0 for objects of the plain-text model: the start). */
	public static long getObjectPosition(CalcContext model, ISolidObject object) {
		return 0;
	}

	/** Whether a locked object may still be selected (it may be selected in a protected document). */
	public static boolean isSelectable(ISolidObject object) {
		return object != null && object.isCanSelectInProtect();
	}
}
