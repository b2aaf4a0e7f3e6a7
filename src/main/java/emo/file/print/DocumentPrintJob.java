package emo.file.print;

/**
 * A print job of a document (kind: 2 sheet, 4 text...) on a printer, and a running export (print
 * to PDF) task, as its progress dialog stops it. (was an interface with setStopped only and
 * no implementer; the print code constructs it as a class.)
 */
public class DocumentPrintJob {

	/** The printer data stored for documents, by the number encodePrinterData gave. */
	private static final java.util.List<byte[]> PRINTER_DATA = new java.util.ArrayList<byte[]>();

	private final Object owner;
	private final int kind;
	private volatile boolean stopped;

	/** A job for the owner (a printer name, or the document's owner) of the kind. */
	public DocumentPrintJob(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	public Object getOwner() {
		return owner;
	}

	public int getKind() {
		return kind;
	}

	/** The mode the job last ran in (PrintSetupConstants.primaryMode / secondaryMode), -1 before it ran. */
	private int runMode = -1;

	/**
	 * Runs the job in the mode (PrintSetupConstants.primaryMode or secondaryMode; OnlineMenuHandler
	 * command 168). STAND-IN: the print engine is not in this tree; the job keeps the mode it ran in.
	 */
	public void run(int mode) {
		runMode = mode;
	}

	public int getRunMode() {
		return runMode;
	}

	/** Asks the task to stop (true) after the page it is on. */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** The printer data of the job's printer (the owner when it is a printer name) for documents of the kind. */
	public PrinterSettings toSettings(int kind) {
		return new PrinterSettings(owner instanceof String ? (String) owner : null, kind);
	}

	/** Keeps the printer data; gives the number a document stores for it. */
	public static synchronized int encodePrinterData(byte[] data, int kind, PrinterSettings settings) {
		PRINTER_DATA.add(data == null ? new byte[0] : data.clone());
		return PRINTER_DATA.size() - 1;
	}

	/** The printer data kept under the number, null when there is none. */
	public static synchronized byte[] decodePrinterData(int number) {
		return number < 0 || number >= PRINTER_DATA.size() ? null : PRINTER_DATA.get(number).clone();
	}

	/**
	 * Whether the paper list of the printer may be applied: the standard papers
	 * (DocumentInfo.PAPER_CODES) are offered for every printer, so always true.
	 */
	public static boolean checkSupported(Object printer, boolean report) {
		return true;
	}

	// ---- the print job as the print dialogs (PrintDialog, MacroPrintDialog, SheetPrintDialog) run it

	/** The settings chosen for each kind of document this job printed (storeSettings). */
	private final java.util.Map<Integer, PrintSettings> settings = new java.util.HashMap<Integer, PrintSettings>();
	private boolean economyMode;
	private boolean printerChanged;
	private int printStatus = -1;
	private String selectedPrinter;

	/** The program the job prints for (the owner, when it is one). */
	public app.system.AppSystem getAppSystem() {
		return owner instanceof app.system.AppSystem ? (app.system.AppSystem) owner : null;
	}

	/** Whether the job saves paper: the dialog offers margin plans instead of the printer details. */
	public boolean isEconomyMode() {
		return economyMode;
	}

	public void setEconomyMode(boolean economyMode) {
		this.economyMode = economyMode;
	}

	/** The settings of the job for documents of the index, made on first use for the selected printer. */
	public synchronized PrintSettings getSettings(int index) {
		PrintSettings s = settings.get(Integer.valueOf(index));
		if (s == null) {
			s = new PrintSettings();
			s.setPrinterName(selectedPrinter != null ? selectedPrinter : PrintManager.getDefaultPrinterName());
			settings.put(Integer.valueOf(index), s);
		}
		return s;
	}

	/** Keeps the settings the dialog ended with for documents of the index. */
	public synchronized void storeSettings(int index, PrintSettings s) {
		settings.put(Integer.valueOf(index), s);
	}

	/**
	 * The envelope feed of the printer (paper position 0-5, face 1 down, rotated 0/1) as the
	 * envelope dialog set it in the settings of the job's kind; the printer details are not used.
	 */
	public int[] getPaperInfo(String printer, String[] details) {
		return getSettings(kind).getPrinterSettings(printer);
	}

	/** The printer the job prints on. */
	public void selectPrinter(String name) {
		selectedPrinter = name;
	}

	public String getSelectedPrinter() {
		return selectedPrinter;
	}

	/** Whether another printer than the settings' was chosen in the dialog. */
	public void setPrinterChanged(boolean changed) {
		printerChanged = changed;
	}

	public boolean isPrinterChanged() {
		return printerChanged;
	}

	/** The state of the job: -1 not started, 0 printing (the dialog was confirmed). */
	public void setPrintStatus(int status) {
		printStatus = status;
	}

	public int getPrintStatus() {
		return printStatus;
	}

	/** Prints the active document of the program with the settings (printer, copies) chosen. */
	public boolean print(java.awt.Frame frame, PrintSettings printSettings) {
		app.system.AppSystem system = getAppSystem();
		emo.doors.AppDocument doc = system == null || system.getDoorManager() == null ? null
				: system.getDoorManager().getActiveDocument();
		return doc != null && new PrintRunner(doc).run(frame, printSettings);
	}

	// ---- the job as the print preview of a presentation runs it (PrintPreviewHelper)

	/** New print window settings for the presentation: its print type, on the job's printer. */
	public app.ui.DocWindow createDocWindow(app.collab.DocumentModel model) {
		app.ui.DocWindow window = new app.ui.DocWindow() {
		};
		if (model != null) {
			window.setPrintType(model.getPrintType());
		}
		window.setPrinterName(selectedPrinter != null ? selectedPrinter : PrintManager.getDefaultPrinterName());
		return window;
	}

	/** The print service of the job's printer (the default one when none was selected), or null. */
	public javax.print.PrintService getPrintService() {
		String name = selectedPrinter != null ? selectedPrinter : PrintManager.getDefaultPrinterName();
		return name == null ? null : PrinterUtil.findPrintService(name, false);
	}

	/** Whether the page range text ("1-3,5") names pages to print for documents of the kind. */
	public boolean isRangeValid(String range, int kind) {
		return range != null && PrintUtil.parsePageRange(false, range) != null;
	}

	/** The zoom in percent of the page setup (a sheet's or a document's), 100 when it sets none. */
	public static int getZoomPercent(Object pageSetup, int kind, app.ui.DocWindow window) {
		int zoom = 0;
		if (pageSetup instanceof PageSetup) {
			zoom = ((PageSetup) pageSetup).getZoom();
		} else if (pageSetup instanceof DocumentInfo) {
			zoom = ((DocumentInfo) pageSetup).getScale();
		}
		return zoom > 0 ? zoom : 100;
	}
}
