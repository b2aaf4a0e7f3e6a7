package app.core.table.model;

/**
 * A cell of a laid-out table (LayoutTable): its stretch of text, whether it is merged into
 * another or hidden, and its format (borders).
 */
public class LayoutCell {

	private final long start;
	private final long end;
	private boolean merged;
	private boolean hidden;
	private final TableCellFormat format = new TableCellFormat();

	public LayoutCell(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public boolean isMerged() {
		return merged;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public TableCellFormat getFormat() {
		return format;
	}
}
