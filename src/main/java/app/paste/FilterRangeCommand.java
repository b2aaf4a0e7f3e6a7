package app.paste;

import app.editor.FilterInfo;
import emo.doors.undo.SwapEdit;
import emo.ss1.Sheet;

/**
 * The undo step of an auto filter whose range grew with cells moved into it
 * (PasteHelper.updateFilter): made before the change, it keeps the end row the filter had;
 * undo puts that end row back, redo the one the filter had when it was undone.
 */
class FilterRangeCommand extends SwapEdit {

	private final Sheet sheet;

	private final FilterInfo filter;

	/** The filter's header row (the row its buttons are on). */
	private final int filterRow;

	private int otherEndRow;

	FilterRangeCommand(Sheet sheet, FilterInfo filter, int filterRow) {
		this.sheet = sheet;
		this.filter = filter;
		this.filterRow = filterRow;
		this.otherEndRow = filter.getEndRow();
	}

	@Override
	protected void swap() {
		int current = filter.getEndRow();
		filter.setEndRow(otherEndRow);
		otherEndRow = current;
		sheet.setFilterInfo(filter);
	}

	public int getFilterRow() {
		return filterRow;
	}
}
