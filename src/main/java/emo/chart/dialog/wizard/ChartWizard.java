package emo.chart.dialog.wizard;

import app.comment.CommentMediator;
import app.system.AppSystem;
import emo.chart.control.ChartControl;

/**
 * Entry points of the chart wizard used by the sheet's drawn-object view.
 */
public final class ChartWizard {

	private ChartWizard() {
	}

	/** Opens the wizard on the chart selected through the mediator (edit mode: one selected chart). */
	public static void open(CommentMediator mediator) {
		AppSystem app = mediator == null ? null : mediator.getMainControl();
		if (app != null) {
			new ChartWizardBuilder(app, app.getHostFrame(), true);
		}
	}

	/**
	 * Opens the wizard for a new chart of the sheet's selection (the chart-sheet key). x, y: where
	 * the chart goes (0, 0: the wizard places it); kind: the callers pass 2 (a new chart, no
	 * selected object used). The wizard works on the active view's book, the sheet's book.
	 */
	public static void show(emo.ss1.Sheet sheet, int x, int y, int kind) {
		AppSystem app = sheet == null || sheet.getWorkbook() == null ? null : sheet.getWorkbook().getSystem();
		if (app != null) {
			new ChartWizardBuilder(app, app.getHostFrame(), false, kind == 2);
		}
	}

	// ---- sheet references of charts (cellops.SheetOps: sheets copied, moved or renamed) ----
	// STAND-IN: the chart engine, whose data objects keep the series ranges with sheet names, is
	// not in the tree; the chart data of this tree (app.core.model.CellValidator) keeps no sheet
	// references, so these have nothing to change.

	/**
	 * Points the references of the chart (handle: its key on the sheet) from the sources to the
	 * copies; copyFlag as SheetOps.updateChartReferences; all: every series, not only the first.
	 */
	public static void updateSheetRefs(emo.ss1.Sheet sheet, int handle, emo.ss1.Sheet[] sources, emo.ss1.Sheet[] copies,
			int copyFlag, boolean all) {
	}

	/** Replaces the book name oldName by newName in the references of the chart of the log. */
	public static void renameSheetRefs(emo.doors.ChangeLog log, int handle, String oldName, String newName) {
	}

	/** Points the references of the chart of the copy (handle) from the source sheet to the copy. */
	public static void copyChart(emo.ss1.Sheet copy, emo.ss1.Sheet source, int handle) {
	}

	/** Brings the chart tools (toolbar and menus) in step with the chart now selected. */
	public static void updateToolbar(AppSystem system, ChartControl chart) {
		if (system != null) {
			system.getActionRouter().refresh();
		}
	}
}
