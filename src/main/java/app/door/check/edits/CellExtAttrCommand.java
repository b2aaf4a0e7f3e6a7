package app.door.check.edits;

import emo.ss1.Sheet;

/**
 * Undo step of one extended attribute (key) of one cell; see ExtAttrCommand.
 */
public class CellExtAttrCommand extends ExtAttrCommand {

	public CellExtAttrCommand(Sheet sheet, int row, int col, int key) {
		this(sheet, row, col, key, 0);
	}

	public CellExtAttrCommand(Sheet sheet, int row, int col, int key, int type) {
		super(sheet, row, col, row, col, key, type);
	}
}
