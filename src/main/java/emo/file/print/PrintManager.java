package emo.file.print;

import app.editor.Workbook2;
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

		Workbook2 getWorkbook();

		/** Ends an edit under way before page settings are applied. */
		void prepareApply();
	}

	private final View view;
	private String currentPrinter;
	private int printType;
	private boolean printerChanged;
	private final java.util.Map<Integer, PrintSettings> stored = new java.util.HashMap<Integer, PrintSettings>();

	public PrintManager(app.viewer.DocumentView2 document, View view) {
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
}
