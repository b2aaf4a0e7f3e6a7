package app.spreadsheet.event.change;

import java.util.Vector;

/**
 * A change of a workbook's cells told to the painter of shared ranges
 * (app.autofill.RangeHighlighter.notifyChange): the changed ranges and the kind of change
 * (the change flags of the sheet, e.g. 16777216L for a fill).
 */
public class ChangeInfo {

	private final Vector ranges;

	private final long type;

	public ChangeInfo(Vector ranges, long type) {
		this.ranges = ranges;
		this.type = type;
	}

	/** The changed ranges (app.paste.CellRange), or null. */
	public Vector getRanges() {
		return ranges;
	}

	/** The kind of change. */
	public long getType() {
		return type;
	}
}
