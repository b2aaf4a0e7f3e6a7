package emo.file.print;

/**
 * What a print job of one kind of document prints: the whole workbook or only the selected
 * sheets.
 */
public class PrintOptions {

	/**
	 * What can be printed (the "print what" list): the selection, the selected sheets, the whole
	 * workbook. The wording is the project's own choice, not the maker's data.
	 */
	public static final String[] VALUES = {"\u9009\u5b9a\u533a\u57df", "\u9009\u5b9a\u5de5\u4f5c\u8868", "\u6574\u4e2a\u5de5\u4f5c\u7c3f"};

	// ---- the lists of the print dialogs (the wording is the project's own choice)

	/** What of a text document is printed (PrintDialog, MacroPrintDialog "print what"). */
	public static final String[] contentNames = {"\u6587\u6863", "\u6587\u6863\u5c5e\u6027", "\u663e\u793a\u6807\u8bb0\u7684\u6587\u6863", "\u6807\u8bb0\u5217\u8868"};

	/** Which pages of the range are printed: all, odd, even. */
	public static final String[] printTypeNames = {"\u8303\u56f4\u4e2d\u6240\u6709\u9875\u9762", "\u5947\u6570\u9875", "\u5076\u6570\u9875"};

	/** Pages printed on one sheet of paper (PrintDialog, SheetPrintDialog). */
	public static final String[] pagesPerSheet = {"1 \u7248", "2 \u7248", "4 \u7248", "6 \u7248", "8 \u7248", "16 \u7248"};

	/** What of a presentation is printed (PresentationPrintDialog): slides, handouts, notes pages, outline. */
	public static final String[] optionNames = {"\u5e7b\u706f\u7247", "\u8bb2\u4e49", "\u5907\u6ce8\u9875", "\u5927\u7eb2\u89c6\u56fe"};

	/** Slides per handout page (PresentationPrintDialog). */
	public static final String[] sheetNames = {"1", "2", "3", "4", "6", "9"};

	/** Colour modes of a presentation print: colour, greyscale, pure black and white. */
	public static final String[] colorNames = {"\u989c\u8272", "\u7070\u5ea6", "\u7eaf\u9ed1\u767d"};

	/**
	 * The icons (IconLoader ids) of the handout layouts PresentationPrintDialog previews, for 1, 2, 3
	 * (horizontal, vertical), 4 (h, v) and 6 (h, v) slides per page, on a black and white and on a
	 * colour printer. The images are not in this tree (IconLoader gives a blank icon).
	 */
	public static final int[] monoIndexes = {1121, 1122, 1123, 1124, 1125, 1126, 1127, 1128};
	public static final int[] colorIndexes = {1131, 1132, 1133, 1134, 1135, 1136, 1137, 1138};

	private boolean wholeWorkbook;

	public PrintOptions() {
	}

	public boolean isWholeWorkbook() {
		return wholeWorkbook;
	}

	public void setWholeWorkbook(boolean wholeWorkbook) {
		this.wholeWorkbook = wholeWorkbook;
	}

	// How a printed cell area is shown (a linked area made from the print, LinkArea.initFromPrint):
	// selected, with the row and column headers, its view mode (0 to 2) and alignment (0 to 2).

	private boolean selected;

	private boolean showPrefix;

	private int viewMode;

	private int alignment;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShowPrefix() {
		return showPrefix;
	}

	public void setShowPrefix(boolean showPrefix) {
		this.showPrefix = showPrefix;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
