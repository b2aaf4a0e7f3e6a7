package emo.file.print;

/**
 * What a print job of one kind of document prints: the whole workbook or only the selected
 * sheets.
 */
public class PrintOptions {

	private boolean wholeWorkbook;

	public PrintOptions() {
	}

	public boolean isWholeWorkbook() {
		return wholeWorkbook;
	}

	public void setWholeWorkbook(boolean wholeWorkbook) {
		this.wholeWorkbook = wholeWorkbook;
	}
}
