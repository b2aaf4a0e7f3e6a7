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
