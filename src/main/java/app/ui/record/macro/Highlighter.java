package app.ui.record.macro;

import app.text.style.group.GroupManager;
import emo.interfaces.graphics.ISolidObject;

/**
 * Macro recorder hook: a drawn object was placed by a mediator (recorded with its kind).
 */
public final class Highlighter {

	private Highlighter() {
	}

	public static void highlight(Object mediator, ISolidObject object) {
		if (object != null) {
			GroupManager.recordStep("addShape", object.getObjectType());
		}
	}

	/** The sheet got a background picture from the file. */
	public static void recordBackground(Object workbook, String path) {
		GroupManager.recordStep("setBackgroundPicture", path);
	}

	/** The background picture of the sheet was removed. */
	public static void recordBackgroundRemoved(Object workbook) {
		GroupManager.recordStep("deleteBackgroundPicture");
	}

	/** A defined name was set (name and the reference it refers to). */
	public static void recordName(Object system, String name, String refersTo) {
		GroupManager.recordStep("addName", name, refersTo);
	}

	/** Names were applied to the formulas of the selection. */
	public static void recordNames(Object system, String[] names) {
		GroupManager.recordStep("applyNames", (Object[]) names);
	}
}
