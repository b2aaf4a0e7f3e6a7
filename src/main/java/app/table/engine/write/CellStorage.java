package app.table.engine.write;

import app.base.text.model.CalcContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cells part of a document (part 5 of its CalcContext): the list ranges of its text, and the
 * refresh of the cell an embedded table sits at.
 * STAND-IN: the table engine is not in this tree; cleared ranges and refreshed cells are kept.
 */
public class CellStorage extends DataWriter {

	private static final Map<CalcContext, List<int[]>> refreshed = new WeakHashMap<CalcContext, List<int[]>>();

	private final List<long[]> cleared = new ArrayList<long[]>();

	/** Clears the list formats of the ranges ({start, end} pairs); all: every level. */
	public void clearRanges(long[] ranges, boolean all) {
		if (ranges != null) {
			cleared.add(ranges.clone());
		}
	}

	public List<long[]> getClearedRanges() {
		return cleared;
	}

	private final List<app.text.table.RowSet> tables = new ArrayList<app.text.table.RowSet>();

	/** Puts an inserted table into the document's tables. */
	public void addTable(app.text.table.RowSet table) {
		tables.add(table);
	}

	/** The tables of the document, in the order they were inserted. */
	public List<app.text.table.RowSet> getTables() {
		return tables;
	}

	/** Lays the cell at row and column of the document out again. */
	public static void refresh(CalcContext context, int row, int column) {
		if (context == null) {
			return;
		}
		synchronized (refreshed) {
			List<int[]> cells = refreshed.get(context);
			if (cells == null) {
				cells = new ArrayList<int[]>();
				refreshed.put(context, cells);
			}
			cells.add(new int[] {row, column});
		}
		context.setModified(true);
	}
}
