package app.dialog3;

import java.io.IOException;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * A record of the recovery stream that holds one value (written with CellCodec): the array
 * record, and the base of the other value records (VectorRecord, CellSnapshot, CellRecord).
 * Stand-in: the position fields are not part of these records.
 */
class ArrayRecord implements ElementWriter {
	protected Object value;

	ArrayRecord() {
	}

	ArrayRecord(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** Creates the record a read gives back. */
	protected ArrayRecord create(Object value) {
		return new ArrayRecord(value);
	}

	public ElementWriter openGroup(DataStream in) throws IOException {
		return create(CellCodec.instance.decode(in, this));
	}

	public void writeHeader(DataStream out) throws IOException {
		CellCodec.instance.encode(value, out, this);
	}

	public ElementWriter writeImage(DataStream stream, Sheet sheet, int column) throws IOException {
		return null;
	}

	public void closeGroup(DataStream stream) throws IOException {
	}

	public ChangeLog createPart(AppDocument document) {
		return null;
	}

	public ElementWriter writeShape(DataStream stream, Sheet sheet, int column, int row) throws IOException {
		return null;
	}

	public ElementWriter writeText(DataStream stream, Sheet sheet, int column, int row) throws IOException {
		return null;
	}

	public void writeFooter(DataStream stream) throws IOException {
	}

	public int getRowCount() {
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public int getDepth() {
		return 0;
	}
}
