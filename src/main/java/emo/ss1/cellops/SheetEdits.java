package emo.ss1.cellops;

import app.calc.DrawUtil;
import emo.sheet.Cell2;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import office.sheet.grid.area.GridArea;

import java.util.Vector;

/**
 * Book-level steps of sheet edits in emo.ss1.Workbook: the windows' sheet indexes kept in step
 * when sheets are inserted or deleted, the room left for new sheets, the cells of a sheet redrawn.
 */
public final class SheetEdits {

	/** The most sheets a book holds (as Workbook's own checks). */
	private static final int MAX_SHEETS = 65536;

	private SheetEdits() {
	}

	/** Registers the cell's value (objects and references in it) anew after it was edited. */
	public static void refreshCellObject(Workbook book, Sheet sheet, int row, int col, Object value, int kind) {
		if (sheet instanceof Cell2) {
			DrawUtil.applyCellValue((Cell2) sheet, row, col, value, kind != 0);
		}
		if (sheet != null) {
			sheet.refreshRange(row, col, row, col, 1L);
		}
	}

	/** Whether as many sheets as are selected can still be added to the book. */
	public static boolean hasRoomForCells(Workbook book) {
		Sheet[] selected = book.getSelectedCells();
		int adding = selected != null && selected.length > 0 ? selected.length : 1;
		return book.getSheetCount() + adding <= MAX_SHEETS;
	}

	/** Position of the sheet in the list, or -1. */
	public static int indexOfSheet(Vector sheets, Sheet sheet) {
		return sheets == null ? -1 : sheets.indexOf(sheet);
	}

	/** Marks the cells r1..r2 x c1..c2 of the sheet to be drawn anew. */
	public static void refreshCells(Workbook book, Sheet sheet, int r1, int c1, int r2, int c2) {
		if (sheet != null) {
			sheet.refreshRange(r1, c1, r2, c2, 1L);
		}
	}

	/**
	 * Keeps the selected sheet indexes of each window in step with a change of the sheet list:
	 * kind 0 one sheet inserted at index, kind 2 the listed sheets inserted from index, kind 1 the
	 * sheet at index deleted. A window left with no selected sheet selects activeIndex.
	 */
	public static void shiftSheetIndexes(Workbook book, GridArea[] windows, Vector sheets, int index, int activeIndex, int kind) {
		if (windows == null || index < 0) {
			return;
		}
		int count = kind == 2 && sheets != null ? sheets.size() : 1;
		for (int w = 0; w < windows.length; w++) {
			GridArea window = windows[w];
			int[] indexes = window != null ? window.getIndexes() : null;
			if (indexes == null) {
				continue;
			}
			int[] shifted = new int[indexes.length + 1];
			int n = 0;
			for (int i = 0; i < indexes.length; i++) {
				int at = indexes[i];
				if (kind == 1) {
					if (at == index) {
						continue;
					}
					shifted[n++] = at > index ? at - 1 : at;
				} else {
					shifted[n++] = at >= index ? at + count : at;
				}
			}
			if (n == 0) {
				int last = book.getSheetCount() - 1;
				shifted[n++] = Math.max(0, Math.min(activeIndex, last));
			}
			int[] result = new int[n];
			System.arraycopy(shifted, 0, result, 0, n);
			window.setIndexes(result);
		}
	}
}
