package app.doors.undo;

import app.editor.IWorkbook;
import app.paste.CellRange;
import emo.ss1.Sheet;
import emo.ss1.undo.CellChangeRecord;

import java.util.Vector;

/**
 * Undo step of a consolidation (app.consolidate.ArrayFormulas): keeps the cells of the target
 * block as they were, and the selection before (the chosen range) and after (the result range).
 */
public class UndoEntry extends CellChangeRecord {

	private final IWorkbook workbook;

	private final CellRange selection;

	private CellRange resultRange;

	public UndoEntry(IWorkbook workbook, Sheet sheet, int row, int col, int endRow, int endCol, CellRange selection) {
		super(sheet, row, col, endRow, endCol);
		this.workbook = workbook;
		this.selection = selection;
	}

	/** The range selected after the consolidation. */
	public void setResultRange(CellRange range) {
		this.resultRange = range;
	}

	public CellRange getResultRange() {
		return this.resultRange;
	}

	private void select(CellRange range) {
		if (this.workbook != null && range != null) {
			Vector ranges = new Vector();
			ranges.add(range);
			this.workbook.setSelection(ranges, true);
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		select(this.selection);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		select(this.resultRange != null ? this.resultRange : this.selection);
		return true;
	}
}
