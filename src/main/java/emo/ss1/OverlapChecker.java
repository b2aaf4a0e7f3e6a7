package emo.ss1;

import app.editor.CommandReceiver;
import emo.doors.undo.CellCommand;

/** Whether the cells of a sheet hold objects, and the insertion of a picture file at a cell (PictureInsertHelper). */
public class OverlapChecker {

	/** Whether the cell holds an object (picture, chart, control). */
	public boolean hasObjectAt(Sheet sheet, int row, int col) {
		return sheet != null && sheet.getCellObject(row, col) != null;
	}

	/**
	 * The undo step of inserting the picture file at the cell through the view (command, a sheet
	 * view): replace puts it in the cell, else it floats over the sheet.
	 */
	public CellCommand createInsertCommand(Object command, String path, Sheet sheet, int row, int col, boolean replace,
			boolean flag) {
		if (!(command instanceof CommandReceiver)) {
			return null;
		}
		return app.actions.PictureInsertHelper.createPictureObject((CommandReceiver) command, path, sheet, row, col, replace, flag);
	}
}
