/*
 * Carries an array of strings as one record: openGroup reads an int count and that many strings
 * with readString, and writeHeader writes the count and each string with writeString. The other
 * ElementWriter members return null or -1 or do nothing.
 */
package app.dialog3;

import java.io.EOFException;
import java.io.IOException;

import emo.ss1.Sheet;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

public class StringArrayRecord implements ElementWriter {
	private String[] _values;

	public StringArrayRecord() {
	}

	public StringArrayRecord(String[] ss) {
		_values = ss;
	}

	public String[] getStrings() {
		return _values;
	}

	@Override
	public ElementWriter openGroup(DataStream ds) throws IOException {
		// A negative count gives an empty array, and a count above the remaining bytes throws
		// EOFException before allocating, so 1000 strings with 200 bytes left fail. The array is
		// kept in this reused instance and wrapped in the returned one, so both share it.
		int count = ds.readInt();
		if (count < 0) {
			count = 0;
		}
		// every string takes at least one byte of the remaining data
		long remaining = ds.getSize() - ds.getPosition();
		if (count > remaining) {
			throw new EOFException();
		}
		_values = new String[count];
		for (int i = 0; i < count; i++) {
			_values[i] = ds.readString();
		}
		return new StringArrayRecord(_values);
	}

	@Override
	public void writeHeader(DataStream ds) throws IOException {
		int count = _values.length;
		ds.writeInt(count);
		for (int i = 0; i < count; i++) {
			ds.writeString(_values[i]);
		}
	}

	@Override
	public ElementWriter writeImage(DataStream ds, Sheet s, int type) throws IOException {
		return null;
	}

	@Override
	public void closeGroup(DataStream ds) throws IOException {
	}

	@Override
	public ChangeLog createPart(AppDocument doc2) {
		return null;
	}

	@Override
	public ElementWriter writeShape(DataStream ds, Sheet s, int col, int row) throws IOException {
		return null;
	}

	@Override
	public ElementWriter writeText(DataStream ds, Sheet s, int col, int row) throws IOException {
		return null;
	}

	@Override
	public void writeFooter(DataStream ds) throws IOException {
	}

	@Override
	public int getRowCount() {
		return -1;
	}

	@Override
	public int getColumnCount() {
		return -1;
	}

	@Override
	public int getDepth() {
		return -1;
	}

}
