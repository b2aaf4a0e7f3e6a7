package emo.file.print;

import app.system.AppSystem;

/**
 * One print or print-preview run of a program (DocumentWindow.createPrintJob,
 * PrintPreview2.createPreview): the program it prints for and the kind of job.
 * STAND-IN for the dialogs (DocumentFileHandler): the product's print / page setup dialog is not in
 * this tree, so showDialog uses the system print dialog (PrintRunner) or page dialog, and
 * showPreview has no preview view to show (it only tells the change listener the preview is over).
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

	/** The page chosen in the page setup dialog this session (null: the printer's default). */
	static java.awt.print.PageFormat pageFormat;

	private javax.swing.event.ChangeListener changeListener;
	private boolean pageSetup;

	private boolean cancelled;

	/** The print run is cancelled (PrintProgressDialog's cancel, or any close of it). */
	public void onCancel(boolean cancel) {
		cancelled = cancel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Told when the preview this session shows ends. */
	public void setChangeListener(javax.swing.event.ChangeListener listener) {
		changeListener = listener;
	}

	/** Opens the dialog at page setup (true) instead of printing. */
	public void setPageSetup(boolean pageSetup) {
		this.pageSetup = pageSetup;
	}

	/** Shows the print preview (stand-in: none to show, so it ends at once). */
	public void showPreview() {
		if (changeListener != null) {
			changeListener.stateChanged(new javax.swing.event.ChangeEvent(this));
		}
	}

	/** Opens the print dialog (or page setup, see setPageSetup) over owner for the active document. */
	public void showDialog(java.awt.Frame owner, int mode) {
		if (pageSetup) {
			java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
			java.awt.print.PageFormat old = pageFormat != null ? pageFormat : job.defaultPage();
			java.awt.print.PageFormat chosen = job.pageDialog(old);
			if (chosen != old) {
				pageFormat = chosen;
			}
			return;
		}
		emo.doors.Document2 doc = appSystem == null || appSystem.getDoorManager() == null ? null
				: appSystem.getDoorManager().getActiveDocument();
		if (doc != null) {
			new PrintRunner(doc).run(owner);
		}
	}

	/**
	 * Prints with the header/footer style named (StyleManageDialog's print button). Stand-in: the
	 * page layout that would apply the style is not in this tree, so the print runs as showDialog's.
	 */
	public void print(java.awt.Frame owner, int mode, String styleName) {
		setPageSetup(false);
		showDialog(owner, mode);
	}

	/** Opens the dialog at page (MouseHandler.SETUP_*): all but SETUP_PRINT are page setup. */
	public void open(int page) {
		setPageSetup(page != MouseHandler.SETUP_PRINT);
		showDialog(appSystem == null ? null : appSystem.getHostFrame(), kind);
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
