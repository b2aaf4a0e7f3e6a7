package emo.file.print;

import app.system.AppSystem;

/**
 * One print or print-preview run of a program (DocumentWindow.createPrintJob,
 * SheetPrintPreview.createPreview): the program it prints for and the kind of job.
 * showDialog opens the page setup dialog (PrintSetupDialog) or the print dialog of the kind of
 * document (PrintDialog text, SheetPrintDialog sheet, PresentationPrintDialog presentation; the system print dialog
 * of PrintRunner for the others); showPreview opens the print preview (PrintPreviewWindow).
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

	/** The print style the print dialog of a sheet or a presentation starts with (print), or null. */
	private String styleName;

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

	/**
	 * Shows the print preview of the active document (PrintPreviewWindow) on the page of the page
	 * setup; the change listener is told when it is closed.
	 */
	public void showPreview() {
		java.awt.print.PageFormat page = pageFormat != null ? pageFormat
				: java.awt.print.PrinterJob.getPrinterJob().defaultPage();
		new PrintPreviewWindow(appSystem, page, changeListener).open();
	}

	/** Opens the print dialog (or page setup, see setPageSetup) over owner for the active document. */
	public void showDialog(java.awt.Frame owner, int mode) {
		if (pageSetup) {
			showPageSetup(owner, mode);
			return;
		}
		emo.doors.AppDocument doc = appSystem == null || appSystem.getDoorManager() == null ? null
				: appSystem.getDoorManager().getActiveDocument();
		if (doc != null && mode == 1) {
			// the print dialog of the text document works on the document's print settings
			DocumentPrintJob job = new DocumentPrintJob(appSystem, mode);
			job.storeSettings(mode, getDocumentSettings(doc));
			new PrintDialog(owner, job, mode).show(owner, false);
		} else if (doc != null && mode == 0) {
			// a sheet's print dialog, on the document's print settings and the print style asked for
			DocumentPrintJob job = new DocumentPrintJob(appSystem, mode);
			job.storeSettings(mode, getDocumentSettings(doc));
			new SheetPrintDialog(appSystem, owner, job, mode, styleName).show();
		} else if (doc != null && mode == 2) {
			// a presentation's print dialog (its print style list is the one of kind 2)
			new PresentationPrintDialog(owner, createManager(doc, mode), mode, styleName).show();
		} else if (doc != null) {
			new PrintRunner(doc).run(owner);
		}
	}

	/** The print settings of each open document (made on first use, for the default printer). */
	private static final java.util.Map<emo.doors.AppDocument, PrintSettings> DOCUMENT_SETTINGS =
			new java.util.WeakHashMap<emo.doors.AppDocument, PrintSettings>();

	/** The print settings the document's prints are made with (the print dialog changes them). */
	public static synchronized PrintSettings getDocumentSettings(emo.doors.AppDocument doc) {
		PrintSettings settings = DOCUMENT_SETTINGS.get(doc);
		if (settings == null) {
			settings = new PrintSettings();
			settings.setPrinterName(PrintManager.getDefaultPrinterName());
			settings.setCopies(1);
			DOCUMENT_SETTINGS.put(doc, settings);
		}
		return settings;
	}

	/**
	 * Opens the page setup dialog (PrintSetupDialog) for the active document of the kind (0 sheet,
	 * 1 text, 2 presentation); on OK its page values become the document's page settings and the
	 * page it is printed on (PrintManager.handle).
	 */
	private void showPageSetup(java.awt.Frame owner, int mode) {
		final emo.doors.AppDocument doc = appSystem == null || appSystem.getDoorManager() == null ? null
				: appSystem.getDoorManager().getActiveDocument();
		if (doc == null) {
			return;
		}
		PrintManager manager = createManager(doc, mode);
		app.dialog.DocSettings settings = new app.dialog.DocSettings(8, 12, 4);
		settings.setObject(775, "\u9875\u9762\u8bbe\u7f6e");
		settings.setInt(281, mode == 2 ? 2 : (mode == 1 ? 1 : 0));
		settings.setObject(776, "\u6253\u5370(P)...");
		settings.setInt(282, 'P');
		settings.setInt(283, 80);
		settings.setBoolean(7, mode == 1);
		settings.setBoolean(8, mode == 1);
		settings.setBoolean(20, true);
		settings.setBoolean(9, mode == 0);
		settings.setBoolean(24, true);
		settings.setObject(768, DocumentInfo.paperNames);
		settings.setObject(769, DocumentInfo.paperSizes);
		// the slide sizes of a presentation (points; the last entry is the custom size)
		settings.setObject(770, new String[] {"\u5168\u5c4f\u663e\u793a(4:3)", "\u5168\u5c4f\u663e\u793a(16:9)",
				"A4 \u7eb8\u5f20", "\u81ea\u5b9a\u4e49"});
		settings.setObject(771, new double[][] {{720, 540}, {720, 405}, {780, 540}, {720, 540}});
		settings.setObject(777, new String[] {"\u6574\u7bc7\u6587\u6863", "\u63d2\u5165\u70b9\u4e4b\u540e"});
		new app.headerfooter.PrintSetupDialog(owner, settings, manager).show();
		// a text document's view lays its pages out anew on the paper and margins chosen
		app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(appSystem);
		if (view != null) {
			view.relayout();
		}
	}

	/** The print controller of the active document's window for documents of the kind. */
	private PrintManager createManager(final emo.doors.AppDocument doc, int mode) {
		PrintManager manager = new PrintManager(null, new PrintManager.View() {
			public AppSystem getAppSystem() {
				return appSystem;
			}

			public app.editor.IWorkbook getWorkbook() {
				return doc.getWorkbook();
			}

			public void prepareApply() {
				app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(appSystem);
				if (view != null) {
					view.commitInput();
				}
			}
		});
		manager.setPrintType(mode);
		return manager;
	}

	/**
	 * Prints with the header/footer style named (StyleManageDialog's print button): the print dialog
	 * of a sheet or a presentation starts with that style chosen, and applies it on OK.
	 */
	public void print(java.awt.Frame owner, int mode, String styleName) {
		setPageSetup(false);
		this.styleName = styleName;
		showDialog(owner, mode);
	}

	/** Opens the dialog at page (PrintSetupConstants.SETUP_*): all but SETUP_PRINT are page setup. */
	public void open(int page) {
		setPageSetup(page != PrintSetupConstants.SETUP_PRINT);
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
		emo.doors.AppDocument doc = appSystem == null || appSystem.getDoorManager() == null ? null
				: appSystem.getDoorManager().getActiveDocument();
		app.editor.IWorkbook book = doc == null ? null : doc.getWorkbook();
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
