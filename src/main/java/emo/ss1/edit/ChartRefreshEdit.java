package emo.ss1.edit;

import emo.ss1.Sheet;

/**
 * Undo step of the charts of a sheet, recorded between the steps of a move of cells (a pivot
 * table placed again): after the move is undone or redone, the sheet is marked changed so its
 * charts are drawn again from the cells as they are then.
 */
public class ChartRefreshEdit extends SheetRestore {

	public ChartRefreshEdit(Sheet sheet) {
		super(sheet, 1L);
	}
}
