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

	/** A number format was set on the active cell. */
	public static void mark(Object book, Object format) {
		GroupManager.recordStep("numberFormat", format);
	}

	/** The heights of the selected rows were fitted to their content. */
	public static void refreshRowHeights(Object context) {
		GroupManager.recordStep("autoFitRows");
	}

	/** The widths of the selected columns were fitted to their content. */
	public static void refreshColumnWidths(Object context) {
		GroupManager.recordStep("autoFitColumns");
	}

	/** The width of the selected columns was set. */
	public static void refreshColumnWidth(Object context, int width) {
		GroupManager.recordStep("columnWidth", Integer.valueOf(width));
	}

	/** The height of the selected rows was set. */
	public static void refreshRowHeight(Object context, int height) {
		GroupManager.recordStep("rowHeight", Integer.valueOf(height));
	}

	/** The selected sheet tabs got the colour. */
	public static void applyTabColor(Object system, java.awt.Color color) {
		GroupManager.recordStep("tabColor", color);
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

	/** Names were made from the labels of the selection (top row, left column, bottom row, right column). */
	public static void highlight(Object view, boolean top, boolean left, boolean bottom, boolean right) {
		GroupManager.recordStep("createNames", Boolean.valueOf(top), Boolean.valueOf(left), Boolean.valueOf(bottom),
				Boolean.valueOf(right));
	}

	/** Names were applied to the formulas of the selection. */
	public static void recordNames(Object system, String[] names) {
		GroupManager.recordStep("applyNames", (Object[]) names);
	}

	/** Design mode was turned on or off in the window (recorded). */
	public static void update(Object context, boolean designMode) {
		GroupManager.recordStep("designMode", Boolean.valueOf(designMode));
	}

	/** The page setup of a sheet was applied (PageStyleDialog): recorded as one step. */
	public static void applyPrintInfo(Object system, Object sheet, Object pageInfo) {
		GroupManager.recordStep("pageSetup", pageInfo);
	}

	/** A scenario was shown on the sheet. */
	public static void schemeShown(Object document, String name) {
		GroupManager.recordStep("showScenario", name);
	}

	/** A scenario was deleted. */
	public static void schemeRemoved(Object document, String name) {
		GroupManager.recordStep("deleteScenario", name);
	}
}
