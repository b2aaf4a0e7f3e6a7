/*
 * Keeps, for one attribute key over a rectangle of cells, each cell's attribute index so the block
 * can be written back. The constructor orders the corners and takes its snapshot at once, so it
 * must run before the attribute is changed. Undo snapshots the current values before restoring the
 * old ones; redo writes nothing until an undo has filled that second snapshot.
 */
package app.door.check.edits;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step of one extended cell attribute (key) in a block of cells. Made before the attribute
 * is written: it keeps the values of the block; undo puts them back, redo the changed ones.
 */
public class ExtAttrCommand extends CellCommand {

	private final Sheet sheet;

	private final int startRow;

	private final int startCol;

	private final int endRow;

	private final int endCol;

	private final int key;

	private final int flag;

	private int[] before;

	private int[] after;

	public ExtAttrCommand(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int key) {
		this(sheet, startRow, startCol, endRow, endCol, key, 0);
	}

	public ExtAttrCommand(Sheet sheet, int startRow, int startCol, int endRow, int endCol, int key, int flag) {
		this.sheet = sheet;
		this.startRow = Math.min(startRow, endRow);
		this.endRow = Math.max(startRow, endRow);
		this.startCol = Math.min(startCol, endCol);
		this.endCol = Math.max(startCol, endCol);
		this.key = key;
		this.flag = flag;
		this.before = capture();
	}

	public int getKey() {
		return key;
	}

	public int getFlag() {
		return flag;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		// Must precede restore, or the changed values would be lost for redo.
		after = capture();
		restore(before);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		restore(after);
		return true;
	}

	private int[] capture() {
		if (sheet == null) {
			return null;
		}
		int cols = endCol - startCol + 1;
		int[] values = new int[(endRow - startRow + 1) * cols];
		for (int r = startRow; r <= endRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				// Row-major slot: for rows 2..3 and columns 5..7, cols is 3, so cell (3,6) lands
				// at 1*3+1 = 4.
				values[(r - startRow) * cols + (c - startCol)] = sheet.getExtAttrIndex(r, c, key);
			}
		}
		return values;
	}

	private void restore(int[] values) {
		// A null array means there is no sheet, or no undo has run yet.
		if (sheet == null || values == null) {
			return;
		}
		int cols = endCol - startCol + 1;
		for (int r = startRow; r <= endRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				sheet.setCellAttribute(r, c, key, values[(r - startRow) * cols + (c - startCol)]);
			}
		}
	}
}
