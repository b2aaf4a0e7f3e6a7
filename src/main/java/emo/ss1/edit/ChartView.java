package emo.ss1.edit;

import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

/**
 * Undo step of the charts of a sheet, recorded between the steps of a move of cells (a pivot
 * table placed again): after the move is undone or redone, the sheet is marked changed so its
 * charts are drawn again from the cells as they are then.
 */
public class ChartView extends CellCommand {

	private final Sheet sheet;

	public ChartView(Sheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (sheet != null) {
			sheet.markChanged(1L);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		if (sheet != null) {
			sheet.markChanged(1L);
		}
		return true;
	}
}
