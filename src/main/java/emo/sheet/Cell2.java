package emo.sheet;

import app.editor.Workbook2;
import emo.ss1.Sheet;

/**
 * One worksheet of a book: the sheet kept in the book's sheet lists (emo.ss1.Sheet / emo.ss1.Workbook
 * create it). The worksheet data itself is kept by the members it inherits from emo.ss1.Sheet.
 */
public class Cell2 extends Sheet {

	/** Key of this sheet in the document's stores. */
	public int sheetKey;

	/** Style index used for cells without their own, row or column style. */
	public int defaultStyleIndex;

	public Cell2() {
	}
}
