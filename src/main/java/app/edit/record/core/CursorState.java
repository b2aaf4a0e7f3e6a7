package app.edit.record.core;

import java.util.Vector;

/**
 * The record state of a document: the encoded change records its book writes ("S0e..." codes,
 * each with an optional payload), the record level and whether recording is suspended.
 * Stand-in: the records are kept in memory in the order given; nothing sends or stores them.
 */
public class CursorState {

	private final Vector records = new Vector();
	private int level;
	private boolean suspended;

	/** Adds a record at the end. */
	public synchronized void record(String code, Object payload) {
		records.add(new Object[] { code, payload });
	}

	/** Adds a record at the given position (clamped to the list). */
	public synchronized void recordAt(int index, String code, Object payload) {
		int at = Math.max(0, Math.min(index, records.size()));
		records.add(at, new Object[] { code, payload });
	}

	/** The records kept ({code, payload} each). */
	public synchronized Object[][] getRecords() {
		return (Object[][]) records.toArray(new Object[records.size()][]);
	}

	public synchronized void clear() {
		records.clear();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
