package app.model;

/**
 * A reference across sheets (Sheet1:Sheet3!A1:B2) as the precedents of a formula list it: the book
 * it is in (its name; null for the formula's own book), the first and last sheet by name and the
 * cell block.
 */
public class SheetSpan {

	public String bookName;
	public String startSheetName;
	public String endSheetName;
	public int startRow;
	public int startColumn;
	public int endRow;
	public int endColumn;

	public SheetSpan(String bookName, String startSheetName, String endSheetName, int startRow, int startColumn,
			int endRow, int endColumn) {
		this.bookName = bookName;
		this.startSheetName = startSheetName;
		this.endSheetName = endSheetName;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
	}
}
