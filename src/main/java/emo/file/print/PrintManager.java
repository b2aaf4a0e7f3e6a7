package emo.file.print;

import app.editor.IWorkbook;
import app.system.AppSystem;

/**
 * The print and page setup controller of a document window: the print controller of its view
 * plus the window it works for (getView: the application, the book, preparing an apply), the
 * printer chosen and the print settings kept per document id.
 */
public class PrintManager extends app.print.PrintController {

	/** What the page setup dialog reads from the window it was opened for. */
	public interface View {
		AppSystem getAppSystem();

		IWorkbook getWorkbook();

		/** Ends an edit under way before page settings are applied. */
		void prepareApply();
	}

	private final View view;
	private String currentPrinter;
	private int printType;
	private boolean printerChanged;
	private final java.util.Map<Integer, PrintSettings> stored = new java.util.HashMap<Integer, PrintSettings>();

	public PrintManager(app.viewer.PdfDocumentView document, View view) {
		super(document);
		this.view = view;
	}

	public View getView() {
		return view;
	}

	/** The application of the window. */
	public AppSystem getContext() {
		return view == null ? null : view.getAppSystem();
	}

	public static String getDefaultPrinterName() {
		return PrinterUtil.getDefaultPrinterName();
	}

	public static String[] getPrinterNames() {
		return PrintUtil.getPrinterNames(PrinterUtil.getPrintServices(), false, false);
	}

	public void setCurrentPrinter(String name) {
		this.currentPrinter = name;
	}

	public String getCurrentPrinter() {
		return currentPrinter;
	}

	public void setPrintType(int type) {
		this.printType = type;
	}

	public int getPrintType() {
		return printType;
	}

	public void setPrinterChanged(boolean changed) {
		this.printerChanged = changed;
	}

	public boolean isPrinterChanged() {
		return printerChanged;
	}

	/** Keeps the print settings of the document id. */
	public void storeSettings(int documentId, PrintSettings settings) {
		stored.put(documentId, settings);
	}

	/** The print settings kept for the document id, or null. */
	public PrintSettings getStoredSettings(int documentId) {
		return stored.get(documentId);
	}

	/** The print settings of the presentation (kept under its number), made on first use. */
	public PrintSettings getSettings(app.collab.DocumentModel deck) {
		int id = deck == null ? 0 : deck.getId();
		PrintSettings settings = stored.get(id);
		if (settings == null) {
			settings = new PrintSettings();
			settings.setPrinterName(currentPrinter != null ? currentPrinter : getDefaultPrinterName());
			stored.put(id, settings);
		}
		return settings;
	}

	/** Prints the active document of the window with the settings (printer, copies) chosen. */
	public boolean print(java.awt.Frame frame, PrintSettings settings) {
		AppSystem system = getContext();
		emo.doors.AppDocument doc = system == null || system.getDoorManager() == null ? null
				: system.getDoorManager().getActiveDocument();
		return doc != null && new PrintRunner(doc).run(frame, settings);
	}

	/** The document of the window (its active document). */
	private emo.doors.AppDocument document() {
		AppSystem system = getContext();
		return system == null || system.getDoorManager() == null ? null : system.getDoorManager().getActiveDocument();
	}

	/**
	 * The page setup dialog (PrintSetupDialog) asks for the settings of a part (id -1) and applies
	 * them on OK (id 7, part 0; its window's closing, 取消 too, tells id 7 with part 13 and keeps
	 * nothing): the page values (part 1: 285 orientation 1 portrait / 0 landscape as
	 * PaperPanel keeps it, 257 paper index, 512/513 paper width and height, 514..517 top,
	 * bottom, left and right margin, 523/524 slide width and height, in points) and the line numbers
	 * (part 2: 271 on 2 / off 0, 272 start, 525 distance, 273 interval, 274 restart) and the header and
	 * footer options (289 first page different, 290 odd and even pages different, 519/520 header and
	 * footer distance) are read from and written to the page settings of the document (DocumentInfo
	 * of the print type); the page values become the page the document is printed on.
	 */
	@Override
	public app.dialog.DocSettings handle(app.dialog.DocSettings settings, int id, int part) {
		DocumentInfo info = DocumentInfo.create(document(), null, printType);
		// a sheet's 工作表 tab (its values: part 4, their check: part 10, kept on OK, part 0, under flag 6) shows and sets the
		// active sheet's page setup (gridlines, print order, print area, scale), as the sheets' own controller PageStyleDialog does
		IWorkbook book = view == null ? null : view.getWorkbook();
		if (printType == 0 && book != null && book.getActiveSheet() != null && (id == -1 && (part == 4 || part == 10) || id == 7 && part == 0 && settings.getBoolean(6))) {
			app.sheetformat.PageStyleDialog sheets = new app.sheetformat.PageStyleDialog(book, new int[] {book.getActiveSheet().getSheetIndex()});
			sheets.readTargets();
			if (id == -1) {
				return sheets.handle(settings, id, part);
			}
			// the page tab's values stay with the document's page settings below (flag 2 would set them too)
			app.dialog.DocSettings sheetTab = (app.dialog.DocSettings) settings.clone();
			sheetTab.setFlag(2, false);
			sheets.handle(sheetTab, 7, 0);
		}
		if (id == -1 && part == 1 && !settings.hasValue(512)) {
			settings.setInt(285, info.isLandscape() ? 0 : 1);
			settings.setInt(257, info.getPaperIndex());
			settings.setDouble(512, info.getPaperWidth());
			settings.setDouble(513, info.getPaperHeight());
			settings.setDouble(514, info.getMarginTop());
			settings.setDouble(515, info.getMarginBottom());
			settings.setDouble(516, info.getMarginLeft());
			settings.setDouble(517, info.getMarginRight());
			settings.setDouble(523, info.getWidth());
			settings.setDouble(524, info.getHeight());
			// a sheet's page tab shows the header and footer distances too (PaperPanel.buildHeaderFooter), spin
			// fields with no change listener: the tab's values are saved on OK once its flag 2 is set (as PageStyleDialog does)
			fillHeaderFooter(settings, info);
			if (settings.getInt(281) == 0) {
				settings.setFlag(2, true);
			}
			return settings;
		}
		if (id == -1 && part == 2 && !settings.hasValue(271)) {
			settings.setInt(271, info.getLineNumbering());
			settings.setInt(272, info.getLineStart());
			settings.setDouble(525, info.getLineDistance());
			settings.setInt(273, info.getLineInterval());
			settings.setInt(274, info.getLineRestart());
			fillHeaderFooter(settings, info);
			return settings;
		}
		if (id == 7 && part == 0) {
			if (settings.hasValue(271)) {
				info.setLineNumbering(settings.getInt(271));
				info.setLineStart(settings.getInt(272));
				info.setLineDistance(settings.getDouble(525));
				info.setLineInterval(settings.getInt(273));
				info.setLineRestart(settings.getInt(274));
			}
			if (settings.hasValue(289) || settings.hasValue(519)) {
				info.setHeaderFooter(new double[] { settings.getInt(289), settings.getInt(290), settings.getDouble(519), settings.getDouble(520) });
			}
			if (settings.hasValue(512)) {
				info.setLandscape(settings.getInt(285) == 0);
				info.setPaperIndex(settings.getInt(257));
				info.setPaperWidth(settings.getDouble(512));
				info.setPaperHeight(settings.getDouble(513));
				info.setMarginTop(settings.getDouble(514));
				info.setMarginBottom(settings.getDouble(515));
				info.setMarginLeft(settings.getDouble(516));
				info.setMarginRight(settings.getDouble(517));
				if (settings.hasValue(523)) {
					info.setWidth(settings.getDouble(523));
					info.setHeight(settings.getDouble(524));
				}
				java.awt.print.PageFormat format = new java.awt.print.PageFormat();
				java.awt.print.Paper paper = new java.awt.print.Paper();
				double w = info.getPaperWidth(), h = info.getPaperHeight();
				paper.setSize(w, h);
				paper.setImageableArea(info.getMarginLeft(), info.getMarginTop(), Math.max(1, w - info.getMarginLeft()
						- info.getMarginRight()), Math.max(1, h - info.getMarginTop() - info.getMarginBottom()));
				format.setPaper(paper);
				format.setOrientation(info.isLandscape() ? java.awt.print.PageFormat.LANDSCAPE : java.awt.print.PageFormat.PORTRAIT);
				PrintSession.pageFormat = format;
			}
			return super.handle(settings, id, part);
		}
		return super.handle(settings, id, part);
	}

	/**
	 * The header and footer options and distances of the document's page settings, where it has them; else a sheet's
	 * distances are those of its page setup, a text's PageSetup's defaults (half an inch, where its pages draw them), not 0.
	 */
	private void fillHeaderFooter(app.dialog.DocSettings settings, DocumentInfo info) {
		double[] headerFooter = info.getHeaderFooter();
		IWorkbook book = view == null ? null : view.getWorkbook();
		if (headerFooter != null) {
			settings.setInt(289, (int) headerFooter[0]);
			settings.setInt(290, (int) headerFooter[1]);
			settings.setDouble(519, headerFooter[2]);
			settings.setDouble(520, headerFooter[3]);
		} else {
			PageSetup setup = printType == 0 && book != null && book.getActiveSheet() != null ? book.getActiveSheet().getPageSetup() : new PageSetup();
			settings.setDouble(519, setup.getHeaderMargin());
			settings.setDouble(520, setup.getFooterMargin());
		}
	}
}
