package app.ui.sheet.listener;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

import java.util.Vector;

/**
 * Macro recorder hooks of the row commands of a book (emo.ss1.Workbook): row heights set or
 * fitted, rows hidden or shown.
 */
public final class RowChangeNotifier {

	private RowChangeNotifier() {
	}

	/** The rows of the list (ranges) got the height. */
	public static void heightChanged(AppSystem system, Vector ranges, int height) {
		GroupManager.recordStep("rowHeight", Integer.valueOf(height));
	}

	/** The heights of the selected rows were fitted to their content. */
	public static void heightsChanged(AppSystem system) {
		GroupManager.recordStep("autoFitRows");
	}

	/** The selected rows were hidden (hidden) or shown. */
	public static void hiddenChanged(AppSystem system, boolean hidden) {
		GroupManager.recordStep(hidden ? "hideRows" : "unhideRows");
	}
}
