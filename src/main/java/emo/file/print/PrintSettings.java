package emo.file.print;

import java.util.HashMap;

/**
 * The settings of a print job: the options of each kind of document (index 0 the spreadsheet).
 */
public class PrintSettings implements Cloneable {

	private final HashMap<Integer, PrintOptions> options = new HashMap<Integer, PrintOptions>();

	/*
	 * Named print styles of a document (StyleManageDialog): kept per document while it is open;
	 * writing them into the file belongs to the document file engine, which is not in this tree.
	 */
	private static final java.util.Map<emo.doors.AppDocument, java.util.List<PrintSettings>> styles =
			new java.util.WeakHashMap<emo.doors.AppDocument, java.util.List<PrintSettings>>();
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
	public static synchronized Object[] listStyles(emo.doors.AppDocument doc, int targetType) {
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
	public static synchronized PrintSettings addStyle(emo.doors.AppDocument doc, int targetType, String name) {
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
	public static synchronized PrintSettings getStyle(emo.doors.AppDocument doc, int id, int targetType) {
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

	/** The style of the document with that name and target type, or null. */
	public static synchronized PrintSettings getStyle(emo.doors.AppDocument doc, String name, int targetType) {
		java.util.List<PrintSettings> list = styles.get(doc);
		if (list != null && name != null) {
			for (PrintSettings ps : list) {
				if (name.equals(ps.name) && ps.targetType == targetType) {
					return ps;
				}
			}
		}
		return null;
	}

	/** Removes the style with that id from the document. */
	public static synchronized void removeStyle(emo.doors.AppDocument doc, int id) {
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

	// What the print dialog chose, as the print preview (SheetPrintPreview) reads it: the page range text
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
	public static PrintSettings createFor(emo.doors.AppDocument doc, emo.doors.ChangeLog frame, int targetType) {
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

	// ---- the options of the presentation print dialog (PresentationPrintDialog): each getter gives what its setter stored

	private boolean collate;
	private byte color;
	private byte colorIndex;
	private String colorName;
	private byte contentIndex;
	private String contentName;
	private int copies;
	private boolean currentSlide;
	private boolean customShow;
	private String customShowName;
	private boolean dialogShown;
	private int[] dpi;
	private boolean fitToPaper;
	private boolean horizontalOrder;
	private boolean manualDuplex;
	private java.util.Vector pageRanges;
	private boolean printAll;
	private boolean printHidden;
	private boolean printToFile;
	private String printerName;
	private java.util.Hashtable propertiesTable;
	private boolean selectedSlides;
	private boolean slideRange;
	private String slideRangeText;
	private byte slidesPerPageIndex;
	private String slidesPerPageName;
	private String styleName;
	private boolean useDefault;
	private boolean useStyle;
	private boolean verticalOrder;

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	public byte getColor() {
		return color;
	}

	public void setColor(byte color) {
		this.color = color;
	}

	public byte getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(byte colorIndex) {
		this.colorIndex = colorIndex;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public byte getContentIndex() {
		return contentIndex;
	}

	public void setContentIndex(byte contentIndex) {
		this.contentIndex = contentIndex;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public boolean isCurrentSlide() {
		return currentSlide;
	}

	public void setCurrentSlide(boolean currentSlide) {
		this.currentSlide = currentSlide;
	}

	public boolean isCustomShow() {
		return customShow;
	}

	public void setCustomShow(boolean customShow) {
		this.customShow = customShow;
	}

	public String getCustomShowName() {
		return customShowName;
	}

	public void setCustomShowName(String customShowName) {
		this.customShowName = customShowName;
	}

	public boolean isDialogShown() {
		return dialogShown;
	}

	public void setDialogShown(boolean dialogShown) {
		this.dialogShown = dialogShown;
	}

	public int[] getDpi() {
		return dpi;
	}

	public void setDpi(int[] dpi) {
		this.dpi = dpi;
	}

	public boolean isFitToPaper() {
		return fitToPaper;
	}

	public void setFitToPaper(boolean fitToPaper) {
		this.fitToPaper = fitToPaper;
	}

	public boolean isHorizontalOrder() {
		return horizontalOrder;
	}

	public void setHorizontalOrder(boolean horizontalOrder) {
		this.horizontalOrder = horizontalOrder;
	}

	public boolean isManualDuplex() {
		return manualDuplex;
	}

	public void setManualDuplex(boolean manualDuplex) {
		this.manualDuplex = manualDuplex;
	}

	public java.util.Vector getPageRanges() {
		return pageRanges;
	}

	public void setPageRanges(java.util.Vector pageRanges) {
		this.pageRanges = pageRanges;
	}

	public boolean isPrintAll() {
		return printAll;
	}

	public void setPrintAll(boolean printAll) {
		this.printAll = printAll;
	}

	public boolean isPrintHidden() {
		return printHidden;
	}

	public void setPrintHidden(boolean printHidden) {
		this.printHidden = printHidden;
	}

	public boolean isPrintToFile() {
		return printToFile;
	}

	public void setPrintToFile(boolean printToFile) {
		this.printToFile = printToFile;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public java.util.Hashtable getPropertiesTable() {
		return propertiesTable;
	}

	public void setPropertiesTable(java.util.Hashtable propertiesTable) {
		this.propertiesTable = propertiesTable;
	}


	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isSelectedSlides() {
		return selectedSlides;
	}

	public void setSelectedSlides(boolean selectedSlides) {
		this.selectedSlides = selectedSlides;
	}

	public boolean isSlideRange() {
		return slideRange;
	}

	public void setSlideRange(boolean slideRange) {
		this.slideRange = slideRange;
	}

	public String getSlideRangeText() {
		return slideRangeText;
	}

	public void setSlideRangeText(String slideRangeText) {
		this.slideRangeText = slideRangeText;
	}

	public byte getSlidesPerPageIndex() {
		return slidesPerPageIndex;
	}

	public void setSlidesPerPageIndex(byte slidesPerPageIndex) {
		this.slidesPerPageIndex = slidesPerPageIndex;
	}

	public String getSlidesPerPageName() {
		return slidesPerPageName;
	}

	public void setSlidesPerPageName(String slidesPerPageName) {
		this.slidesPerPageName = slidesPerPageName;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public boolean isUseDefault() {
		return useDefault;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}

	public boolean isUseStyle() {
		return useStyle;
	}

	public void setUseStyle(boolean useStyle) {
		this.useStyle = useStyle;
	}

	public boolean isVerticalOrder() {
		return verticalOrder;
	}

	public void setVerticalOrder(boolean verticalOrder) {
		this.verticalOrder = verticalOrder;
	}

	/** Whether the settings must be checked against the printer again before printing. */
	private boolean needVerify = true;
	/** Whether the settings are kept for the document after the dialog. */
	private boolean persistent = true;
	/** Whether the settings of the last print are to be restored when the dialog opens. */
	private boolean restore;
	/** The printer's colour type (1: colour printer). */
	private int printerColorType;
	/** The values the last verification accepted. */
	private byte verifiedLayout;
	private byte verifiedColorIndex;
	private boolean verifiedFrame;
	private boolean verifiedPrintHidden;
	private boolean verifiedFitToPaper;

	public void setNeedVerify(boolean needVerify) {
		this.needVerify = needVerify;
	}

	/** True when the settings were verified and need no new check (setNeedVerify(false)). */
	public boolean isVerified() {
		return !needVerify;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean shouldRestore() {
		return restore;
	}

	public void setRestore(boolean restore) {
		this.restore = restore;
	}

	/** True when the default settings are used (setUseDefault). */
	public boolean isDefaultSettings() {
		return useDefault;
	}

	public int getPrinterColorType() {
		return printerColorType;
	}

	public void setPrinterColorType(int type) {
		this.printerColorType = type;
	}

	/** Takes the present layout, colour, frame, hidden and fit values as the verified ones. */
	public void markVerified(byte layout, boolean frame) {
		this.verifiedLayout = layout;
		this.verifiedColorIndex = colorIndex;
		this.verifiedFrame = frame;
		this.verifiedPrintHidden = printHidden;
		this.verifiedFitToPaper = fitToPaper;
		this.needVerify = false;
	}

	public byte getVerifiedLayout() {
		return verifiedLayout;
	}

	public byte getVerifiedColorIndex() {
		return verifiedColorIndex;
	}

	public boolean getVerifiedFrame() {
		return verifiedFrame;
	}

	public boolean getVerifiedPrintHidden() {
		return verifiedPrintHidden;
	}

	public boolean getVerifiedFitToPaper() {
		return verifiedFitToPaper;
	}


	// ---- the print job choices the print preview command copies (app.chart.action.PrintCommandHandler)

	private boolean collateCopies = true;
	private int paperSource;
	private Object jobOptions;
	private Object ranges;

	public boolean isCollateCopies() {
		return collateCopies;
	}

	public void setCollateCopies(boolean collate) {
		this.collateCopies = collate;
	}

	/** The paper tray (0: automatic). */
	public int getPaperSource() {
		return paperSource;
	}

	public void setPaperSource(int source) {
		this.paperSource = source;
	}

	/** The job's print options (as the print dialog keeps them). */
	public Object getOptions() {
		return jobOptions;
	}

	public void setOptions(Object options) {
		this.jobOptions = options;
	}

	/** The ranges to print (null: the print area or all). */
	public Object getRanges() {
		return ranges;
	}

	public void setRanges(Object ranges) {
		this.ranges = ranges;
	}

	/** Back to the defaults: all pages, automatic tray, collated, no job options. */
	public void reset() {
		collateCopies = true;
		paperSource = 0;
		jobOptions = null;
		ranges = null;
		pageRange = null;
	}

	// ---- fit to pages (the page break preview)

	/** Pages tall and wide the sheet is fitted to (-1: not limited in that direction). */
	private int fitPagesTall = -1;
	private int fitPagesWide = -1;

	/** Whether the sheet is scaled to fit a number of pages (isScaleToFit). */
	public boolean isFitToPage() {
		return isScaleToFit();
	}

	public int getFitPagesTall() {
		return fitPagesTall;
	}

	public void setFitPagesTall(int pages) {
		this.fitPagesTall = pages;
	}

	public int getFitPagesWide() {
		return fitPagesWide;
	}

	public void setFitPagesWide(int pages) {
		this.fitPagesWide = pages;
	}

	// ---- the options of the text and sheet print dialogs (PrintDialog, MacroPrintDialog, SheetPrintDialog)

	private boolean copiesEditable = true;
	private boolean printerChanged;
	private int marginPlan = PrintSetupConstants.MARGIN_NORMAL;
	private boolean reverse;
	private boolean envelope;
	private String scaleName;
	private double scaleWidth;
	private double scaleHeight;
	private boolean applied;
	private boolean printSelectedSheets;

	/** Whether the printer is the system's default printer (none chosen counts as the default). */
	public boolean isDefaultName() {
		String def = PrinterUtil.getDefaultPrinterName();
		return printerName == null || printerName.equals(def);
	}

	/** Whether the number of copies may be set in the print dialog (the printer's data may set it). */
	public boolean isCopiesEditable() {
		return copiesEditable;
	}

	public void setCopiesEditable(boolean copiesEditable) {
		this.copiesEditable = copiesEditable;
	}

	/** Whether another printer than the document's was chosen for this print. */
	public boolean isPrinterChanged() {
		return printerChanged;
	}

	public void setPrinterChanged(boolean printerChanged) {
		this.printerChanged = printerChanged;
	}

	/** The margins to print with (PrintSetupConstants.MARGIN_NORMAL or a paper-saving MARGIN_PLAN_*). */
	public int getMarginPlan() {
		return marginPlan;
	}

	public void setMarginPlan(int marginPlan) {
		this.marginPlan = marginPlan;
	}

	/** Whether the pages are printed mirrored (reverse image). */
	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/** Whether the envelope options apply to the print. */
	public boolean isEnvelope() {
		return envelope;
	}

	public void setEnvelope(boolean envelope) {
		this.envelope = envelope;
	}

	/** The paper the pages are scaled to ("no scaling": a width and height of 0). */
	public String getScaleName() {
		return scaleName;
	}

	public void setScaleName(String scaleName) {
		this.scaleName = scaleName;
	}

	public double getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(double scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public double getScaleHeight() {
		return scaleHeight;
	}

	public void setScaleHeight(double scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	/** Whether the settings were confirmed in the print dialog (OK) rather than left as they were. */
	public boolean isApplied() {
		return applied;
	}

	public void setApplied(boolean applied) {
		this.applied = applied;
	}

	/** Whether the selected sheets (rather than the selection or the whole book) are printed. */
	public boolean isPrintSelectedSheets() {
		return printSelectedSheets;
	}

	public void setPrintSelectedSheets(boolean printSelectedSheets) {
		this.printSelectedSheets = printSelectedSheets;
	}

	/** A copy of the settings for one print run (the lists and tables are shared with this one). */
	@Override
	public PrintSettings clone() {
		try {
			return (PrintSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
