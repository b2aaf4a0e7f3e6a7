package emo.ss1.records;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step for the default row height of a sheet: it keeps the height before the change.
 */
public class RowHeightRecord extends CellCommand {

	private final Sheet sheet;

	private final int oldHeight;

	private final int mode;

	private int newHeight;

	public RowHeightRecord(Sheet sheet, int oldHeight, int mode, boolean rows) {
		this.sheet = sheet;
		this.oldHeight = oldHeight;
		this.mode = mode;
		this.newHeight = sheet == null ? oldHeight : sheet.getDefaultRowHeight();
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (this.sheet != null) {
			this.newHeight = this.sheet.getDefaultRowHeight();
			this.sheet.setDefaultRowHeight(this.oldHeight);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (this.sheet != null) {
			this.sheet.setDefaultRowHeight(this.newHeight);
		}
		return true;
	}
}
