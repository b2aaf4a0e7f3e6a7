package emo.file.print;

import app.system.AppSystem;

/**
 * One print or print-preview run of a program (DocumentWindow.createPrintJob,
 * PrintPreview2.createPreview): the program it prints for and the kind of job.
 */
public class PrintSession {

	private final AppSystem appSystem;
	private final int kind;

	public PrintSession(AppSystem appSystem, int kind) {
		this.appSystem = appSystem;
		this.kind = kind;
	}

	public AppSystem getAppSystem() {
		return appSystem;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Whether the margins are held to the printable area of the paper for this run (the preview
	 * clamps them and puts them back afterwards); set by whoever starts the run.
	 */
	private boolean marginLimited;

	public boolean isMarginLimited() {
		return marginLimited;
	}

	public void setMarginLimited(boolean marginLimited) {
		this.marginLimited = marginLimited;
	}

	/** The print settings of the sheet at that index of the active document's book, or null. */
	public PrintSettings getSettings(int sheetIndex) {
		emo.doors.Document2 doc = appSystem == null || appSystem.getDoorManager() == null ? null
				: appSystem.getDoorManager().getActiveDocument();
		app.editor.Workbook2 book = doc == null ? null : doc.getWorkbook();
		if (book == null || sheetIndex < 0) {
			return null;
		}
		emo.ss1.Sheet sheet = book.getSheetAt(sheetIndex);
		return sheet == null ? null : sheet.getPrintSettings();
	}

	/**
	 * Readies the program for the preview view just made: the tool states (menus, toolbars) are
	 * brought in line with it.
	 */
	public static void preparePreview(AppSystem system) {
		if (system != null && system.getActionRouter() != null) {
			system.getActionRouter().refresh();
		}
	}
}
