package app.find;

import app.editor.IWorkbook;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * The cell searcher of the find and replace panel: finds as CellFinder does and replaces the text
 * found. Options are FindReplacePanel's (0 match case, 1 whole cell, 8 search type, 9 full and half width
 * apart, 10 the whole book).
 * The replacement format is not applied (format replacing is left to the cell format engine,
 * which is not in the tree); text is replaced in text cells only.
 */
class AnimationMediator extends CellFinder {

	/** The active cell's range when the searcher was made for the view (the replace target). */
	CellRange activeRange;

	AnimationMediator(IWorkbook book) {
		super(book);
	}

	void setWorkbook(IWorkbook book) {
		setSheet(book);
	}

	/** Finds the next match from the active cell (see CellFinder.searchCurrent). */
	boolean find(int[] options, String text, CellStyle style) {
		return searchCurrent(options, text, style);
	}

	/** Replaces the match at the active cell, then finds the next one. */
	boolean replace(int[] options, String text, CellStyle style, String replaceText, CellStyle replaceStyle, Object owner) {
		Sheet sheet = book == null ? null : book.getActiveSheet();
		if (sheet != null) {
			int row = sheet.getActiveRow();
			int col = sheet.getActiveColumn();
			matchCase = options[9] == 1;
			if (matchCell(sheet, options[8], options[0] == 1, options[1] == 1, col, row, text, style)) {
				replaceIn(sheet, row, col, options, text, replaceText);
			}
		}
		return searchCurrent(options, text, style);
	}

	/** Replaces every match of the used area of each sheet of the book (option 10) or else of the grouped sheets; false when nothing matched. */
	boolean replaceAll(int[] options, String text, CellStyle style, String replaceText, CellStyle replaceStyle, Object panel) {
		Sheet sheet = book == null ? null : book.getActiveSheet();
		if (sheet == null) {
			return false;
		}
		boolean replaced = false;
		matchCase = options[9] == 1;
		for (int id : options[10] != 0 ? collectSheetIds(book) : book.getSelectedSheetIds()) {
			sheet = book.getSheetById(id);
			int lastRow = sheet.getLastRow();
			int lastCol = sheet.getLastColumn();
			for (int row = 0; row <= lastRow; row++) {
				for (int col = 0; col <= lastCol; col++) {
					if (matchCell(sheet, options[8], options[0] == 1, options[1] == 1, col, row, text, style)) {
						replaced |= replaceIn(sheet, row, col, options, text, replaceText);
					}
				}
			}
		}
		return replaced;
	}

	private static boolean replaceIn(Sheet sheet, int row, int col, int[] options, String text, String replaceText) {
		Object value = sheet.getCellValue(row, col);
		if (!(value instanceof String) || text == null || text.length() == 0) {
			return false;
		}
		String old = (String) value;
		String with = replaceText == null ? "" : replaceText;
		String result;
		if (options[1] == 1) {
			result = with;
		} else {
			StringBuilder out = new StringBuilder();
			int from = 0;
			int[] hit;
			while (from < old.length() && (hit = FindMatchTests.find(text, old, options[0] == 1, options[9] == 1, true, false, from)) != null) {
				out.append(old, from, hit[0]).append(with);
				from = hit[1];
			}
			out.append(old.substring(from));
			result = out.toString();
		}
		if (result.equals(old)) {
			return false;
		}
		sheet.setCellValue(row, col, result);
		return true;
	}
}
