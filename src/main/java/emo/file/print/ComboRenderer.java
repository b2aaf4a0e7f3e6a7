package emo.file.print;

/**
 * A print job of a document (kind: 2 sheet, 4 text...) on a printer, and a running export (print
 * to PDF) task, as its progress dialog stops it. (R4K: was an interface with setStopped only and
 * no implementer; the print code constructs it as a class.)
 */
public class ComboRenderer {

	/** The printer data stored for documents, by the number encodePrinterData gave. */
	private static final java.util.List<byte[]> PRINTER_DATA = new java.util.ArrayList<byte[]>();

	private final Object owner;
	private final int kind;
	private volatile boolean stopped;

	/** A job for the owner (a printer name, or the document's owner) of the kind. */
	public ComboRenderer(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	public Object getOwner() {
		return owner;
	}

	public int getKind() {
		return kind;
	}

	/** (R4I) The mode the job last ran in (MouseHandler.primaryMode / secondaryMode), -1 before it ran. */
	private int runMode = -1;

	/**
	 * (R4I) Runs the job in the mode (MouseHandler.primaryMode or secondaryMode; OnlineMenuHandler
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
}
