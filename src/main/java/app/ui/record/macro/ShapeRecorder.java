package app.ui.record.macro;

import app.system.AppSystem;
import app.text.style.group.GroupManager;
import emo.interfaces.graphics.ISolidObject;

/**
 * Macro recorder hooks of drawn objects: selected, or moved to another layer.
 */
public final class ShapeRecorder {

	private ShapeRecorder() {
	}

	/** The object was selected (add: added to the selection). */
	public static void record(AppSystem app, ISolidObject object, boolean add) {
		GroupManager.recordStep("selectShape", object == null ? null : object.getName(), add);
	}

	/** The selected objects were moved to another layer (order code). */
	public static void recordOrder(AppSystem app, int order) {
		GroupManager.recordStep("shapeOrder", order);
	}
}
