package b.editor.table;

/**
 * Walks the table cells of a text view's selection (kept as the text model's attachment 1);
 * release lets go of the cells from start to end.
 */
public class CellIterator {

	private long start = -1;
	private long end = -1;

	public void release(long start, long end) {
		this.start = -1;
		this.end = -1;
	}

	public void hold(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public boolean isHolding() {
		return start >= 0;
	}
}
