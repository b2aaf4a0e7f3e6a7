package sheet.outline;

import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The undo step of an outline change (group, ungroup, collapse, expand, level change). It is made
 * before the change, which it notes as the "row" state (hidden flags and outline slots), and
 * record notes the state after the change as the "column" state. Undo puts the row state back,
 * redo the column state; steps added with add (cell shifts) are undone and redone with it.
 */
public class GroupUndo extends CompoundEdit {

	private final Sheet sheet;

	private final boolean rowMode;

	private boolean[] rowFlags;

	private Vector rowRanges;

	private boolean[] columnFlags;

	private Vector columnRanges;

	public GroupUndo(Sheet sheet, OutlineGroup group) {
		this.sheet = sheet;
		this.rowMode = group.isRows();
		this.rowFlags = hiddenFlags(sheet, group);
		this.rowRanges = slots(group);
	}

	/** Notes the state after the change. */
	public void record(Sheet sheet, OutlineGroup group) {
		this.columnFlags = hiddenFlags(sheet, group);
		this.columnRanges = slots(group);
	}

	private boolean[] hiddenFlags(Sheet sheet, OutlineGroup group) {
		int n = group.getLevels().length;
		boolean[] flags = new boolean[n];
		for (int i = 0; i < n; i++) {
			flags[i] = rowMode ? sheet.isRowHidden(i) : sheet.isColumnHidden(i);
		}
		return flags;
	}

	/** Slots 2..6 of the outline attribute, then a copy of every group. */
	private Vector slots(OutlineGroup group) {
		Vector v = new Vector();
		ChangeLog log = group.getLog();
		for (int i = 2; i < 7; i++) {
			Object value = log == null ? null : log.getAttribute(rowMode ? 217 : 218, i);
			v.add(value instanceof int[] ? ((int[]) value).clone() : value);
		}
		for (int k = 0; k < group.getGroupCount(); k++) {
			v.add(group.getRangeAt(k).clone());
		}
		return v;
	}

	public boolean isRowMode() {
		return rowMode;
	}

	/** The hidden flags before the change. */
	public boolean[] getRowFlags() {
		return rowFlags;
	}

	/** The outline slots before the change. */
	public Vector getRowRanges() {
		return rowRanges;
	}

	/** The hidden flags after the change. */
	public boolean[] getColumnFlags() {
		return columnFlags;
	}

	/** The outline slots after the change. */
	public Vector getColumnRanges() {
		return columnRanges;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		OutlineManager.setRowLevelsFromUndo(sheet.getWorkbook(), sheet, this);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		OutlineManager.setColumnLevelsFromUndo(sheet.getWorkbook(), sheet, this);
		return true;
	}
}
