package app.comment;

import app.dialog3.FileCopier;
import app.graphics.shape.RefreshableShape;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

/**
 * Helpers of ShapeVisibilityRestorer: put a saved ShapeState back on an object, hide or show the
 * members of a group, rebuild a shape.
 */
public final class ShapeStateUtils {

	private ShapeStateUtils() {
	}

	/** Puts the saved bounds back on the object (its hidden flag is set by the caller). */
	public static void restoreState(ISolidObject object, ShapeState state, FileCopier copier, ChangeLog log) {
		if (object == null || state == null) {
			return;
		}
		object.setBounds(state.x, state.y, state.width, state.height);
	}

	/** Gives every member of a group (and of groups inside it) the hidden flag. */
	public static void setGroupHidden(ISolidObject[] objects, int hidden) {
		if (objects == null) {
			return;
		}
		for (ISolidObject o : objects) {
			o.setHide(hidden);
			if (o.isGroup()) {
				setGroupHidden(o.getObjects(), hidden);
			}
		}
	}

	/** Builds a shape again when it is one that needs it. */
	public static void refreshShape(IBaseShape shape) {
		if (shape instanceof RefreshableShape) {
			((RefreshableShape) shape).refresh();
		}
	}
}
