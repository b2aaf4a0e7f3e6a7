package app.dialog3;

import java.io.IOException;

/**
 * The record of an empty cell in the recovery stream: it has no data; EMPTY is the one instance.
 */
class CellRecord extends ArrayRecord {
	static final CellRecord EMPTY = new CellRecord();

	private CellRecord() {
	}

	public ElementWriter openGroup(DataStream in) throws IOException {
		return this;
	}

	public void writeHeader(DataStream out) throws IOException {
	}
}
