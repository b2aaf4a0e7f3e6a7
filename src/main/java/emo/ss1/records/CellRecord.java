package emo.ss1.records;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for the style index of one cell, of a whole column (row -1) or of a whole row
 * (column -1): it keeps the index the cell had before it was overwritten.
 */
public class CellRecord extends CellCommand {

	private final Sheet sheet;

	private final int row;

	private final int col;

	private final int oldIndex;

	private final int flag;

	private int newIndex = -1;

	public CellRecord(Sheet sheet, int row, int col, int oldIndex, int flag) {
		this.sheet = sheet;
		this.row = row;
		this.col = col;
		this.oldIndex = oldIndex;
		this.flag = flag;
	}

	private int current() {
		if (this.row < 0) {
			return this.sheet.getColumnAttrId(this.col);
		}
		if (this.col < 0) {
			return this.sheet.getRowAttrId(this.row);
		}
		return this.sheet.getCellAttrId(this.row, this.col);
	}

	private void put(int index) {
		if (this.row < 0) {
			this.sheet.setColumnAttrId(this.col, index, this.flag);
		} else if (this.col < 0) {
			this.sheet.setRowAttrId(this.row, index, this.flag);
		} else {
			this.sheet.setCellAttrId(this.row, this.col, index, this.flag);
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null) {
			this.newIndex = this.current();
			this.put(this.oldIndex);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null) {
			this.put(this.newIndex);
		}
		return true;
	}
}
