package app.editor;

import java.util.EventObject;

/**
 * The changes of a sheet's table collected between two updates (SheetModelBase keeps one and
 * reuses it): the kinds of change as bits of a long, and the row/column indexes touched.
 */
public class SheetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** Kinds of change recorded, one bit each. */
	private long eventType;
	/** Indexes (rows or columns) recorded. */
	private int[] indexes = new int[8];
	private int indexCount;
	/** Book of the flags merged last. */
	private int bookId = -1;

	public SheetEvent(Object source) {
		super(source);
	}

	/** Adds the kinds of change in type. */
	public void addEventType(long type) {
		eventType |= type;
	}

	/** The kinds of change recorded, 0 when none. */
	public long getEventType() {
		return eventType;
	}

	/** Same as getEventType. */
	public long getFlags() {
		return eventType;
	}

	/** Number of kinds of change recorded; 0 when nothing changed. */
	public long getChangeCount() {
		return Long.bitCount(eventType);
	}

	/** Records a changed row or column index. */
	public void addIndex(int index) {
		if (indexCount == indexes.length) {
			int[] grown = new int[indexes.length * 2];
			System.arraycopy(indexes, 0, grown, 0, indexCount);
			indexes = grown;
		}
		indexes[indexCount++] = index;
	}

	/** Adds the pending change flags of a dependent sheet of the book bookId. */
	public void merge(int bookId, long type) {
		this.bookId = bookId;
		eventType |= type;
	}

	/** Clears what was recorded, for the next update. */
	public void reset() {
		eventType = 0;
		indexCount = 0;
		bookId = -1;
	}
}
