package app.doors.undo;

import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

/**
 * Undo step that keeps the row heights (kind 4) or column widths (kind 8) of a span of a sheet
 * as they were when it was made; undo puts them back, redo puts back the sizes the undo replaced.
 * Hidden rows and columns are left alone.
 */
public class UndoGroupEdit extends SwapEdit {

	/** Kind of a step over rows. */
	public static final byte ROWS = 4;

	/** Kind of a step over columns. */
	public static final byte COLUMNS = 8;

	private final Sheet sheet;

	private final int start;

	private final int end;

	private final byte kind;

	private int[] sizes;

	/** A step over the rows start..end. */
	public UndoGroupEdit(Sheet sheet, int start, int end) {
		this(sheet, start, end, ROWS);
	}

	public UndoGroupEdit(Sheet sheet, int start, int end, byte kind) {
		this.sheet = sheet;
		this.start = Math.max(0, start);
		this.end = end;
		this.kind = kind;
		this.sizes = read();
	}

	private boolean isColumns() {
		return kind == COLUMNS;
	}

	/** The sizes of the span; -1 for hidden rows or columns. */
	private int[] read() {
		int n = Math.max(0, end - start + 1);
		int[] v = new int[n];
		for (int i = 0; i < n; i++) {
			int index = start + i;
			boolean hidden = isColumns() ? sheet.isColumnHidden(index) : sheet.isRowHidden(index);
			v[i] = hidden ? -1 : (isColumns() ? sheet.getColumnWidth(index) : sheet.getRowHeight(index));
		}
		return v;
	}

	/** Puts the kept sizes back and keeps the replaced ones for the opposite step. */
	@Override
	protected void swap() {
		int[] now = read();
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] < 0) {
				continue;
			}
			if (isColumns()) {
				sheet.setColumnWidth(start + i, sizes[i]);
			} else {
				sheet.setRowHeight(start + i, sizes[i]);
			}
		}
		sizes = now;
	}
}
