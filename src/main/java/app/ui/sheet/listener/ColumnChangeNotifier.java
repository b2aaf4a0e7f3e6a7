package app.ui.sheet.listener;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

import java.util.Vector;

/**
 * Macro recorder hooks of the column commands of a book (emo.ss1.Workbook): column widths set or
 * fitted, columns hidden or shown.
 */
public final class ColumnChangeNotifier {

	private ColumnChangeNotifier() {
	}

	/** The columns of the list (ranges) got the width. */
	public static void widthChanged(AppSystem system, Vector ranges, int width) {
		GroupManager.recordStep("columnWidth", Integer.valueOf(width));
	}

	/** The widths of the selected columns were fitted to their content. */
	public static void widthsChanged(AppSystem system) {
		GroupManager.recordStep("autoFitColumns");
	}

	/** The selected columns were hidden (hidden) or shown. */
	public static void hiddenChanged(AppSystem system, boolean hidden) {
		GroupManager.recordStep(hidden ? "hideColumns" : "unhideColumns");
	}
}
