package app.editor;

import app.filter.FilterController;
import app.paste.CellRange;
import emo.sheet.Cell2;

/**
 * The auto filter of a sheet: its cell area (first and last row and column), the filter type
 * and criterion of each column, the rows the filter hides and the controller that applies it.
 */
public class FilterInfo implements Cloneable {

	private int firstRow;

	private int lastRow;

	private int firstCol;

	private int lastCol;

	/** Filter type per column of the area (0: none). */
	private int[] filterTypes = new int[0];

	/** Criterion per column of the area, or null. */
	private Cell2[] criteria = new Cell2[0];

	private int[] hiddenRows;

	private int[] rowIndexes;

	private int[] visibleRows;

	private FilterController controller;

	/** Whether an insert that exactly covers the filter's columns is let through (kept flag; off by default). */
	private boolean excludingEdges;

	public FilterInfo() {
	}

	public boolean isExcludingEdges() {
		return excludingEdges;
	}

	public void setExcludingEdges(boolean excludingEdges) {
		this.excludingEdges = excludingEdges;
	}

	public FilterInfo(int firstRow, int firstCol, int lastRow, int lastCol) {
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.lastRow = lastRow;
		this.lastCol = lastCol;
		this.filterTypes = new int[Math.max(0, lastCol - firstCol + 1)];
		this.criteria = new Cell2[this.filterTypes.length];
	}

	/** The area with the filter type and criterion of each of its columns. */
	public FilterInfo(int firstRow, int firstCol, int lastRow, int lastCol, int[] filterTypes, Cell2[] criteria) {
		this(firstRow, firstCol, lastRow, lastCol);
		this.filterTypes = filterTypes;
		this.criteria = criteria;
	}

	public int getFirstRow() {
		return this.firstRow;
	}

	public void setFirstRow(int row) {
		this.firstRow = row;
	}

	public int getStartRow() {
		return this.firstRow;
	}

	public void setStartRow(int row) {
		this.firstRow = row;
	}

	public int getRow() {
		return this.firstRow;
	}

	public int getLastRow() {
		return this.lastRow;
	}

	public void setLastRow(int row) {
		this.lastRow = row;
	}

	public int getEndRow() {
		return this.lastRow;
	}

	public void setEndRow(int row) {
		this.lastRow = row;
	}

	public int getFirstCol() {
		return this.firstCol;
	}

	public void setFirstCol(int col) {
		this.firstCol = col;
	}

	public int getFirstColumn() {
		return this.firstCol;
	}

	public int getStartColumn() {
		return this.firstCol;
	}

	public int getLastCol() {
		return this.lastCol;
	}

	public void setLastCol(int col) {
		this.lastCol = col;
	}

	public int getLastColumn() {
		return this.lastCol;
	}

	public int getEndColumn() {
		return this.lastCol;
	}

	/** The area as a range of cells. */
	public CellRange getRange() {
		return new CellRange(this.firstRow, this.firstCol, this.lastRow, this.lastCol);
	}

	private void ensureColumn(int column) {
		if (column >= this.filterTypes.length) {
			this.filterTypes = java.util.Arrays.copyOf(this.filterTypes, column + 1);
		}
		if (column >= this.criteria.length) {
			this.criteria = java.util.Arrays.copyOf(this.criteria, column + 1);
		}
	}

	/** The filter type of the column (relative to the first column), 0 when none. */
	public int getFilterType(int column) {
		return column >= 0 && column < this.filterTypes.length ? this.filterTypes[column] : 0;
	}

	public void setFilterType(int column, int type) {
		if (column < 0) {
			return;
		}
		this.ensureColumn(column);
		this.filterTypes[column] = type;
	}

	public int[] getFilterTypes() {
		return this.filterTypes;
	}

	public int[] getStates() {
		return this.filterTypes;
	}

	public void setFilterTypes(int[] types) {
		this.filterTypes = types == null ? new int[0] : types;
	}

	public Cell2 getCriterion(int column) {
		return column >= 0 && column < this.criteria.length ? this.criteria[column] : null;
	}

	public void setCriterion(int column, Cell2 criterion) {
		if (column < 0) {
			return;
		}
		this.ensureColumn(column);
		this.criteria[column] = criterion;
	}

	public Cell2[] getCriteria() {
		return this.criteria;
	}

	public void setCells(Cell2[] criteria) {
		this.criteria = criteria == null ? new Cell2[0] : criteria;
	}

	/**
	 * Whether the filter hides the row: one of its hidden rows when they are kept, else a data
	 * row of the area (below the header row).
	 */
	public boolean isFiltered(int row) {
		if (this.hiddenRows != null) {
			for (int r : this.hiddenRows) {
				if (r == row) {
					return true;
				}
			}
			return false;
		}
		return row > this.firstRow && row <= this.lastRow;
	}

	/** Whether a column of the area has a filter set. */
	public boolean isActive() {
		for (int t : this.filterTypes) {
			if (t > 0) {
				return true;
			}
		}
		return false;
	}

	public int[] getHiddenRows() {
		return this.hiddenRows;
	}

	public void setHiddenRows(int[] rows) {
		this.hiddenRows = rows;
	}

	public int[] getVisibleRows() {
		return this.visibleRows;
	}

	public void setVisibleRows(int[] rows) {
		this.visibleRows = rows;
	}

	public int[] getRowIndexes() {
		return this.rowIndexes;
	}

	public void setRowIndexes(int[] rows) {
		this.rowIndexes = rows;
	}

	public FilterController getController() {
		return this.controller;
	}

	public void setController(FilterController controller) {
		this.controller = controller;
	}

	public FilterController getFilterController() {
		return this.controller;
	}

	public void setFilterController(FilterController controller) {
		this.controller = controller;
	}

	public FilterController getFilter() {
		return this.controller;
	}

	public void setFilter(FilterController controller) {
		this.controller = controller;
	}

	/** The index of the selected entry of the filter (an undo step swaps it back). */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Table of a sheet's change log that keeps saved filters (saveTo/loadFrom). */
	public static final int SAVED_FILTERS = 600011;

	/** Keeps a copy of the filter in the log; gives the id it is kept under (loadFrom gives it back). */
	public int saveTo(emo.doors.ChangeLog log) {
		int id = log.getCount(SAVED_FILTERS);
		log.putEntry(SAVED_FILTERS, id, clone());
		return id;
	}

	/** A copy of the filter saveTo kept in the log under the id, or null. */
	public static FilterInfo loadFrom(emo.doors.ChangeLog log, int id) {
		Object o = log == null ? null : log.getEntryValue(SAVED_FILTERS, id);
		return o instanceof FilterInfo ? (FilterInfo) ((FilterInfo) o).clone() : null;
	}

	/** Takes the filter off the sheet (where it is the sheet's filter). */
	public void detach(emo.ss1.Sheet sheet) {
		if (sheet != null && sheet.getFilterInfo() == this) {
			sheet.setFilterInfo(null);
		}
	}

	/** A copy with its own type, criteria and row lists (the criteria objects are shared). */
	@Override
	public Object clone() {
		try {
			FilterInfo copy = (FilterInfo) super.clone();
			copy.filterTypes = this.filterTypes.clone();
			copy.criteria = this.criteria.clone();
			copy.hiddenRows = this.hiddenRows == null ? null : this.hiddenRows.clone();
			copy.rowIndexes = this.rowIndexes == null ? null : this.rowIndexes.clone();
			copy.visibleRows = this.visibleRows == null ? null : this.visibleRows.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
