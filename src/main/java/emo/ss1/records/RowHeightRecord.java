package emo.ss1.records;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

/**
 * Undo step for the default row height of a sheet: it keeps the height before the change.
 */
public class RowHeightRecord extends SwapEdit {

	private final Sheet sheet;

	/** The height to put back on the next undo or redo. */
	private int other;

	public RowHeightRecord(Sheet sheet, int oldHeight, int mode, boolean rows) {
		this.sheet = sheet;
		this.other = oldHeight;
	}

	@Override
	protected void swap() {
		if (this.sheet != null) {
			int current = this.sheet.getDefaultRowHeight();
			this.sheet.setDefaultRowHeight(this.other);
			this.other = current;
		}
	}
}
