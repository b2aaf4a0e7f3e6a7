package app.ui.record.macro;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of cell input and cell comments (inserted, edited, shown or hidden).
 */
public final class LinkNotifier {

	private LinkNotifier() {
	}

	/**
	 * Text was typed into the active cell of the active sheet and kept (title: the text as typed,
	 * value: what it gave the cell): the step names the cell and the text (MacroRunner.runStep replays it).
	 */
	public static void record(AppSystem app, String title, Object value) {
		app.editor.IWorkbook book = GroupManager.isRecording() ? app.getDoorManager().getActiveDocument().getWorkbook() : null;
		if (book != null) {
			GroupManager.recordStep("input", book.getActiveSheet().getActiveRow(), book.getActiveSheet().getActiveColumn(), title);
		}
	}

	public static void notifyInsert(AppSystem app) {
		GroupManager.recordStep("addComment");
	}

	public static void notifyEdit(AppSystem app) {
		GroupManager.recordStep("editComment");
	}

	public static void notifyVisibility(AppSystem app, boolean shown) {
		GroupManager.recordStep("showComment", shown);
	}

	/** A cell was linked to the area (text of its reference); value: what the link gave the cell. */
	public static void notifyChanged(AppSystem app, String area, Object value) {
		GroupManager.recordStep("linkArea", area, value);
	}

	/** A picture was inserted from the file; jump: the cell cursor moved on after it. */
	public static void pictureInserted(AppSystem app, String path, boolean jump) {
		GroupManager.recordStep("insertPicture", path, jump);
	}

	/** Text was typed into the active cell (in the font style given, null: the cell's own). */
	public static void notifyInput(AppSystem app, String text, String style) {
		GroupManager.recordStep("insertText", text, style);
	}
}
