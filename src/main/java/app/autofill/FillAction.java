/*
 * Rearranges a filled block of cells on one sheet as an undoable edit, moving each visible row or
 * column to the slot recorded for it in packedOffsets. The constructor stores the book name and
 * sheet index so that apply and reapply can look the sheet up again later. Each of those methods
 * first copies every affected cell into a 2D array before writing anything, then writes the cells
 * back through writeCell. Each pass also builds a fresh map of the formulas it replaced and stores
 * it in valueMap, which the next pass reads back.
 */
package app.autofill;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.calc.Recalc;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.util.value.ValueWrapper;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.BaseEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.sheet.AttributeTable;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.RowHeightUtil;
import app.system.AppSystem;

import java.util.HashMap;

public class FillAction extends BaseEdit {
	
	/**
	 * Needed by apply and reapply to reach the document through its door manager; release nulls
	 * it, so neither may run after release.
	 */
	AppSystem workbook;

	/**
	 * Holds the book's name (from book.getName()), which is the key passed to getDocument.
	 */
	String sheetName;

	int sheetIndex;

	/**
	 * The bounds are inclusive; the outer loop steps by rowStep in row mode or colStep in column
	 * mode, and the inner loop always steps by one.
	 */
	int startRow, startCol, endRow, endCol, rowStep, colStep;

	/**
	 * Keyed by ColorUtil.getLong(col << 16 | row); holds the values that took the place of
	 * formulas; replaced, not cleared, after every pass.
	 */
	HashMap valueMap;

	// each entry: original slot in the high 16 bits, row or column in the low 16 bits
    int[] packedOffsets;
    
    /**
     * True when whole rows move, so each copied line holds endCol - startCol + 1 cells; false when
     * whole columns move.
     */
    boolean byRow;

	/**
	 * Keeps the offset array and the map by reference.
	 */
	public FillAction(Sheet sheet, int sr, int sc, int er, int ec, int rstep,
			int cstep, int[] startOff, boolean isRow, HashMap map) {
		IWorkbook book = sheet.getBook();
		workbook = sheet.getParent().getSystem();
		sheetName = book.getName();
		sheetIndex = sheet.getSheetIndex();
		startRow = sr;
		startCol = sc;
		endRow = er;
		endCol = ec;
		rowStep = rstep;
		colStep = cstep;
		packedOffsets = startOff;
		valueMap = map;
		byRow = isRow;
	}

	@Override
	public boolean apply() {
		if (!super.apply())
			return false;
		AppDocument doc = workbook.getDoorManager().getDocument(sheetName);
		IWorkbook book = doc.getWorkbook();

		Sheet sheet = book.getSheet(sheetIndex);
		// For example, startCol 2 and endCol 5 give 4 cells per copied row.
		int len = byRow ? (endCol - startCol + 1) : (endRow - startRow + 1);
		// One line per packedOffsets entry; more visible stepped lines than entries would index
		// past the array.
		ExtendedAttribute[][] datas = new ExtendedAttribute[packedOffsets.length][len];
		int idx = 0;
		StyleTable sttb = sheet.getBook().getStyleTable();
		if (byRow) {
			for (int r = startRow; r <= endRow; r += rowStep) {
				// Hidden rows do not advance idx, so idx counts only visible lines.
				if (sheet.isRowHidden(r))
					continue;
				// The unsigned >>> 16 takes the high 16 bits as the slot without sign extension; a
				// line whose slot equals its own position stays put, e.g. entry (1 << 16) | 7 at
				// position 1 is skipped in both passes.
				if (idx == packedOffsets[idx] >>> 16) {
					idx++;
					continue;
				}
				for (int c = startCol, icol = 0; c <= endCol; c++, icol++)
					datas[idx][icol] = sheet.getCell(r, c);
				idx++;
			}
		} else {
			for (int c = startCol, idx1 = 0; c <= endCol; c += colStep) {
				if (sheet.isColumnHidden(c))
					continue;
				if (idx1 == packedOffsets[idx1] >>> 16) {
					idx1++;
					continue;
				}
				for (int r = startRow, ir = 0; r <= endRow; r++, ir++)
					datas[idx1][ir] = sheet.getCell(r, c);
				idx1++;
			}
		}
		// Collects, for this pass, the formulas that writeCell swaps out.
		HashMap map = new HashMap(valueMap.size());
		idx = 0;
		if (byRow) {
			for (int r = startRow; r <= endRow; r += rowStep) {
				if (sheet.isRowHidden(r))
					continue;
				if (idx == packedOffsets[idx] >>> 16) {
					idx++;
					continue;
				}
				// The row's own attribute is the style fallback when a copied cell is null or has
				// no style index.
				int attr = sheet.getRowAttr(r);
				for (int c = startCol, icol = 0; c <= endCol; c++, icol++) {
					// The cell copied from row r goes to the row in the low 16 bits of the entry;
					// its formula is filed under (c, r).
					writeCell(sheet, datas[idx][icol], packedOffsets[idx]&0xffff,  c, r, c,
							attr, sttb, map);
				}
				idx++;
			}
		} else {
			for (int c = startCol, idx1 = 0; c <= endCol; c += colStep) {
				if (sheet.isColumnHidden(c))
					continue;
				if (idx1 == packedOffsets[idx1] >>> 16) {
					idx1++;
					continue;
				}
				// Same fallback as in row mode, taken from the column's attribute.
				int attr = sheet.getColumnAttr(c);
				for (int r = startRow, ir = 0; r <= endRow; r++, ir++) {
					writeCell(sheet, datas[idx1][ir], r, packedOffsets[idx1]&0xffff, r, c, attr,
							sttb, map);
				}
				idx1++;
			}
		}
		// Replaced only after both loops, so every lookup during the pass reads the previous
		// pass's values.
		valueMap = map;

		sheet.fireEvent(16777216L);
		// Recalculation follows all writes so that formulas see the final layout.
		Recalc.fillRange(book, sheet, startRow, startCol, endRow, endCol);
		doc.refresh();
		return true;
	}

	private void writeCell(Sheet sheet, ExtendedAttribute attr, int srcRow, int srcCol,
			int row, int col, int defaultAttr, StyleTable sttb, HashMap map) {
		Object v = attr == null ? null : attr.getCellValue();
		Object value = convertValue(sheet, v, srcRow, srcCol, row, col, map);
		int styleIndex;
		if (attr != null && attr.getAttrIndex() != -1)
			styleIndex = attr.getAttrIndex();
		else
			styleIndex = defaultAttr;
		// Read before setCell, so the destination keeps the format it had before the write.
		int frstIndex = sheet.getFormatIndex(srcRow, srcCol);
		int newIndex = ((AttributeTable) sttb).mergeAttr(styleIndex,
				((AttributeTable) sttb).getFormatAttr(frstIndex));
		// Extended cells are cloned, so the clone rather than the copied object receives the new
		// value and style.
		if (attr instanceof ExtAttrCell) {
			ExtendedAttribute useralPart = (ExtAttrCell) ((DoorsObject) attr).clone();
			useralPart.setCell(value, newIndex);
			sheet.setCell(srcRow, srcCol, useralPart);

		} else if (newIndex != styleIndex || value != v) {
			ExtendedAttribute useralPart = CellPool.getCachedAttrCell(value, newIndex);
			sheet.setCell(srcRow, srcCol, useralPart);
		} else
			sheet.setCell(srcRow, srcCol, attr);
		updateComment(sheet, srcRow, srcCol);
	}

	@Override
	public boolean reapply() {
		if (!super.reapply())
			return false;

		AppDocument doc = workbook.getDoorManager().getDocument(sheetName);
		IWorkbook book = doc.getWorkbook();

		Sheet sheet = book.getSheet(sheetIndex);
		int len = byRow ? (endCol - startCol + 1) : (endRow - startRow + 1);
		ExtendedAttribute[][] datas = new ExtendedAttribute[packedOffsets.length][len];
		HashMap map = new HashMap(valueMap.size());
		int idx = 0;
		if (byRow) {
			for (int r = startRow; r <= endRow; r += rowStep) {
				if (sheet.isRowHidden(r))
					continue;
				if (idx == packedOffsets[idx] >>> 16) {
					idx++;
					continue;
				}
				for (int c = startCol, icol = 0; c <= endCol; c++, icol++)
					datas[idx][icol] = sheet.getCell(r, c);
				idx++;
			}
		} else {
			for (int c = startCol, idx1 = 0; c <= endCol; c += colStep) {
				if (sheet.isColumnHidden(c))
					continue;
				if (idx1 == packedOffsets[idx1] >>> 16) {
					idx1++;
					continue;
				}
				for (int r = startRow, ir = 0; r <= endRow; r++, ir++)
					datas[idx1][ir] = sheet.getCell(r, c);
				idx1++;
			}
		}
		StyleTable sttb = sheet.getBook().getStyleTable();
		if (byRow) {
			// idx1 counts visible lines, idx2 picks which copied line to use, and idx3 names the
			// partner row; the post-increment advances idx1 even when the line is skipped.
			for (int r = startRow, idx1 = 0, idx2, idx3; r <= endRow; r += rowStep) {
				if (sheet.isRowHidden(r))
					continue;
				idx2 = packedOffsets[idx1] >>> 16;
				idx3 = packedOffsets[idx1] & 0xffff;
				if (idx1++ == idx2)
					continue;
				int attr = sheet.getRowAttr(idx3);
				for (int c = startCol, icol = 0; c <= endCol; c++, icol++) {
					writeCell(sheet, datas[idx2][icol], r, c, idx3, c, attr, sttb, map);
				}

				// Rows without a fixed height are measured again only when their height differs
				// from the partner row's height.
				if (!sheet.isRowHeightFixed(r)
						&& sheet.getRowHeight(r) != sheet
								.getRowHeight(idx3))
					sheet.setRowHeight(r, RowHeightUtil.computeRowHeight(sheet, r), false);
			}
		} else {
			for (int c = startCol, idx1 = 0, idx2, idx3; c <= endCol; c += colStep) {
				if (sheet.isColumnHidden(c))
					continue;
				idx2 = packedOffsets[idx1] >>> 16;
				idx3 = packedOffsets[idx1] & 0xffff;
				if (idx1++ == idx2)
					continue;
				int attr = sheet.getColumnAttr(idx3);
				for (int r = startRow, ir = 0; r <= endRow; r++, ir++) {
					// idx1 was already advanced, so idx1 - 1 is the current entry and its low bits
					// equal idx3.
					writeCell(sheet, datas[idx2][ir], r, c, r, packedOffsets[idx1 - 1] & 0xffff,
							attr, sttb, map);
					
					updateComment(sheet, r, c);
				}
			}
		}
		valueMap = map;
		
		sheet.fireEvent(16777216L);
		Recalc.fillRange(book, sheet, startRow, startCol, endRow, endCol);
		doc.refresh();
		return true;
	}

	private Object convertValue(Sheet sheet, Object value, int srcRow, int srcCol, int row, int col,
			HashMap map) {
		if (value instanceof ValueWrapper) {
			Object v = ((ValueWrapper) value).getValue();
			if (v instanceof FormulaValue) {
				Long srcLong = ColorUtil.getLong(srcCol << 16 | srcRow);
				((ValueWrapper) value).setValue(valueMap.get(srcLong));
				map.put(ColorUtil.getLong(col << 16 | row), v);
				return value;
			}
		} else if (value instanceof FormulaValue) {
			Long srcLong = ColorUtil.getLong(srcCol << 16 | srcRow);
			map.put(ColorUtil.getLong(col << 16 | row), value);
			return valueMap.get(srcLong);
		}
		return value;
	}

	/**
	 * Points any comment found at the new position back at that position after a cell is moved
	 * there.
	 */
	private static void updateComment(Sheet sheet, int row, int col) {
		ISolidObject comm = sheet.getComment(row, col);
		if (comm != null) {
			 comm.setCommentRow(row);
			 comm.setCommentColumn(col);
		}
	}

	/**
	 * Only drops the system reference; apply and reapply depend on it.
	 */
	@Override
	public void release() {
		workbook = null;
	}
}
