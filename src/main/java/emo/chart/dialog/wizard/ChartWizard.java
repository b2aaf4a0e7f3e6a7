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

	/** Brings the chart tools (toolbar and menus) in step with the chart now selected. */
	public static void updateToolbar(AppSystem system, ChartControl chart) {
		if (system != null) {
			system.getActionRouter().refresh();
		}
	}
}
