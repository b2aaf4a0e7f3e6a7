package emo.file.print;

import java.util.HashMap;

/**
 * The settings of a print job: the options of each kind of document (index 0 the spreadsheet).
 */
public class PrintSettings {

	private final HashMap<Integer, PrintOptions> options = new HashMap<Integer, PrintOptions>();

	/*
	 * Named print styles of a document (StyleManageDialog): kept per document while it is open;
	 * writing them into the file belongs to the document file engine, which is not in this tree.
	 */
	private static final java.util.Map<emo.doors.Document2, java.util.List<PrintSettings>> styles =
			new java.util.WeakHashMap<emo.doors.Document2, java.util.List<PrintSettings>>();
	private static int lastStyleId;

	private String name;
	private int styleId;
	private int targetType;

	/** The name of the print style these settings are (null for the settings of a job). */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The styles of the document for the target type (0 sheets, 2 slides): [0] the names
	 * (String[]), [1] the ids (int[]) in the same order; null when there are none.
	 */
	public static synchronized Object[] listStyles(emo.doors.Document2 doc, int targetType) {
		java.util.List<PrintSettings> list = styles.get(doc);
		java.util.List<PrintSettings> found = new java.util.ArrayList<PrintSettings>();
		if (list != null) {
			for (PrintSettings ps : list) {
				if (ps.targetType == targetType) {
					found.add(ps);
				}
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		String[] names = new String[found.size()];
		int[] ids = new int[found.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = found.get(i).name;
			ids[i] = found.get(i).styleId;
		}
		return new Object[] { names, ids };
	}

	/** Adds a style of that name to the document; gives the new style. */
	public static synchronized PrintSettings addStyle(emo.doors.Document2 doc, int targetType, String name) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list == null) {
			list = new java.util.ArrayList<PrintSettings>();
			styles.put(doc, list);
		}
		PrintSettings ps = new PrintSettings();
		ps.name = name;
		ps.targetType = targetType;
		ps.styleId = ++lastStyleId;
		list.add(ps);
		return ps;
	}

	/** The style of the document with that id and target type, or null. */
	public static synchronized PrintSettings getStyle(emo.doors.Document2 doc, int id, int targetType) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list != null) {
			for (PrintSettings ps : list) {
				if (ps.styleId == id && ps.targetType == targetType) {
					return ps;
				}
			}
		}
		return null;
	}

	/** Removes the style with that id from the document. */
	public static synchronized void removeStyle(emo.doors.Document2 doc, int id) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list != null) {
			for (java.util.Iterator<PrintSettings> it = list.iterator(); it.hasNext();) {
				if (it.next().styleId == id) {
					it.remove();
				}
			}
		}
	}

	public PrintSettings() {
	}

	/** The options of the kind of document; made on first use. */
	public PrintOptions getOptions(int kind) {
		PrintOptions o = options.get(Integer.valueOf(kind));
		if (o == null) {
			o = new PrintOptions();
			options.put(Integer.valueOf(kind), o);
		}
		return o;
	}

	// What the print dialog chose, as the print preview (PrintPreview2) reads it: the page range text
	// (null: all pages), the paper size code, whether the whole workbook is printed, whether the
	// document is locked while printing, and the margins saved before the preview capped them.
	// Plain values kept and given back as set.
	private String pageRange;
	private int paperSize;
	private boolean wholeWorkbook;
	private boolean lockEnabled;
	private Object[] marginBackups;

	public String getPageRange() {
		return pageRange;
	}

	public void setPageRange(String pageRange) {
		this.pageRange = pageRange;
	}

	public boolean hasPageRange() {
		return pageRange != null && pageRange.trim().length() > 0;
	}

	public int getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	public boolean isWholeWorkbook() {
		return wholeWorkbook;
	}

	public void setWholeWorkbook(boolean wholeWorkbook) {
		this.wholeWorkbook = wholeWorkbook;
	}

	public boolean isLockEnabled() {
		return lockEnabled;
	}

	public void setLockEnabled(boolean lockEnabled) {
		this.lockEnabled = lockEnabled;
	}

	public Object[] getMarginBackups() {
		return marginBackups;
	}

	public void setMarginBackups(Object[] marginBackups) {
		this.marginBackups = marginBackups;
	}

	// ---- slide print defaults and the Print options tab (PrintOptionsPanel) ----

	private boolean modified;
	private boolean useRecentSettings = true;
	private boolean useCustomSettings;
	private byte printContentIndex;
	private String printContentName;
	private byte colorModeIndex;
	private String colorModeName;
	private boolean scaleToFit;
	private boolean frameSlides;
	private boolean printHiddenSlides;

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Duplex and text print options are the window's print preferences. */
	public void setPrintFrontSide(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setPrintFrontSide(on);
	}

	public void setPrintBackSide(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setPrintBackSide(on);
	}

	public void setUpdateFields(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setUpdateFields(on);
	}

	public void setReversePrint(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setReversePrint(on);
	}

	public void setPrintDocProperties(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setPrintDocProperties(on);
	}

	public void setPrintHiddenText(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setPrintHiddenText(on);
	}

	public void setPrintBackground(app.system.AppSystem host, boolean on) {
		host.getPrintPreferences().setPrintBackground(on);
	}

	/** True when printing starts from the settings used last (else from the ones below). */
	public boolean isUseRecentSettings() {
		return useRecentSettings;
	}

	public void setUseRecentSettings(boolean on) {
		useRecentSettings = on;
	}

	public boolean isUseCustomSettings() {
		return useCustomSettings;
	}

	public void setUseCustomSettings(boolean on) {
		useCustomSettings = on;
	}

	/** What is printed: 0 slides, 1..3 handouts (2, 3, 6 per page), 4 notes, 5 outline. */
	public byte getPrintContentIndex() {
		return printContentIndex;
	}

	public void setPrintContentIndex(byte index) {
		printContentIndex = index;
	}

	public String getPrintContentName() {
		return printContentName;
	}

	public void setPrintContentName(String name) {
		printContentName = name;
	}

	/** The colour mode (PrintColorModes). */
	public byte getColorModeIndex() {
		return colorModeIndex;
	}

	public void setColorModeIndex(byte index) {
		colorModeIndex = index;
	}

	public String getColorModeName() {
		return colorModeName;
	}

	public void setColorModeName(String name) {
		colorModeName = name;
	}

	public boolean isScaleToFit() {
		return scaleToFit;
	}

	public void setScaleToFit(boolean on) {
		scaleToFit = on;
	}

	public boolean isFrameSlides() {
		return frameSlides;
	}

	public void setFrameSlides(boolean on) {
		frameSlides = on;
	}

	public boolean isPrintHiddenSlides() {
		return printHiddenSlides;
	}

	public void setPrintHiddenSlides(boolean on) {
		printHiddenSlides = on;
	}

	private boolean showGrid;

	/** Whether the sheet's grid lines are printed. */
	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean on) {
		showGrid = on;
	}

	// ---- page settings of a print style (ApplyStyleDialog, SheetPrintSetup, SlidePrintSetup) ----

	/** A4 in thousandths of a centimetre. */
	public static final double DEFAULT_PAPER_WIDTH = 21000;

	public static final double DEFAULT_PAPER_HEIGHT = 29700;

	/** Flag bit 1: portrait; bit 2: pages run right to left. */
	private int flags = 1;

	public boolean landscape;

	public boolean rightToLeft;

	/** Scale in percent. */
	public int scale = 100;

	public byte paperType;

	public double paperWidth = DEFAULT_PAPER_WIDTH;

	public double paperHeight = DEFAULT_PAPER_HEIGHT;

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag, boolean on) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public int getScale() {
		return scale;
	}

	public byte getPaperType() {
		return paperType;
	}

	public double getPaperWidth() {
		return paperWidth;
	}

	public double getPaperHeight() {
		return paperHeight;
	}

	/** Top and bottom page margins in points (2.5 cm by default). */
	private float topMargin = 72f * 2.5f / 2.54f;

	private float bottomMargin = 72f * 2.5f / 2.54f;

	public float getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(float points) {
		topMargin = points;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(float points) {
		bottomMargin = points;
	}

	/** Sets the paper height given in points (kept in thousandths of a centimetre). */
	public void setHeight(float points) {
		paperHeight = points / 72.0 * 2.54 * 1000.0;
	}

	/** 1 portrait, 2 landscape. */
	public int getOrientation() {
		return landscape ? 2 : 1;
	}

	/** Copies the page settings (flags, orientation, direction, scale, paper) of one onto the other. */
	public static void copySettings(PrintSettings from, PrintSettings to) {
		if (from == null || to == null) {
			return;
		}
		to.flags = from.flags;
		to.landscape = from.landscape;
		to.rightToLeft = from.rightToLeft;
		to.scale = from.scale;
		to.paperType = from.paperType;
		to.paperWidth = from.paperWidth;
		to.paperHeight = from.paperHeight;
		to.paperSize = from.paperSize;
		to.modified = true;
	}

	/** New page settings for the open document (its frame log) of the target type, named after it. */
	public static PrintSettings createFor(emo.doors.Document2 doc, emo.doors.ChangeLog frame, int targetType) {
		PrintSettings ps = new PrintSettings();
		ps.name = frame == null ? null : frame.getName();
		ps.targetType = targetType;
		return ps;
	}

	// Envelope feed (EnvelopeDialog): {feed mode 0..5, face 0 up / 1 down, rotation 0 clockwise / 1 not}.
	private int[] envelopeParams;

	private final HashMap<Integer, PrintItem> items = new HashMap<Integer, PrintItem>();

	/** The name of the system's default printer, or null when there is none. */
	public static String getDefaultPrinter() {
		javax.print.PrintService service = javax.print.PrintServiceLookup.lookupDefaultPrintService();
		return service == null ? null : service.getName();
	}

	/** The envelope feed settings (see setPrintParams) for the printer; {0, 0, 0} until set. */
	public int[] getPrinterSettings(String printer) {
		return envelopeParams == null ? new int[] { 0, 0, 0 } : envelopeParams.clone();
	}

	public void setPrintParams(int[] params) {
		this.envelopeParams = params == null ? null : params.clone();
	}

	/** The settings of the item kind (1 envelopes), made on first use. */
	public synchronized PrintItem getItem(int kind) {
		PrintItem item = items.get(Integer.valueOf(kind));
		if (item == null) {
			item = new PrintItem();
			items.put(Integer.valueOf(kind), item);
		}
		return item;
	}
}
