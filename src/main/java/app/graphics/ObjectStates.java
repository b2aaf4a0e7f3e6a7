package app.graphics;

import emo.interfaces.graphics.ISolidObject;

/**
 * States of drawing objects.
 */
public final class ObjectStates {

	private ObjectStates() {
	}

	/** Whether the object is locked against editing (it cannot be formatted). */
	public static boolean isLocked(ISolidObject object) {
		return object != null && !object.isCanFormat();
	}
}
