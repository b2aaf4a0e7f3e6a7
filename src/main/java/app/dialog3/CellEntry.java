/*
 * Carries one cell's type, row, column, span and attribute object between a DataStream and a
 * Sheet. writeHeader writes type, row and col as ints followed by the cell encoded through
 * CellCodec, and openGroup reads them back in the same order, so the two must stay in step.
 * writeImage, writeShape and writeText read coordinates from the stream and fetch the cell from
 * the sheet after subtracting 1; closeGroup writes the column writeShape reads, and writeFooter
 * the two values writeText reads.
 */
package app.dialog3;

import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.io.IOException;

class CellEntry implements ElementWriter {

	protected ExtendedAttribute cell;

	protected int row, col, spanRow, spanCol;

	protected int type;

	protected CellEntry() {
	}

	protected CellEntry(int type, int row, int col, ExtendedAttribute cell) {
		this.type = type;
		this.row = row;
		this.col = col;
		this.cell = cell;
	}

	public void attach(AppDocument doc) {
	}

	public void setFields(int type, int row, int col, ExtendedAttribute cell) {
		this.type = type;
		this.row = row;
		this.col = col;
		this.cell = cell;
	}

	public void writeHeader(DataStream out) throws IOException {
		out.writeInt(type);
		out.writeInt(row);
		out.writeInt(col);
		CellCodec.instance.encode(cell, out, this);
	}

	public ElementWriter openGroup(DataStream in) throws IOException {
		type = in.readInt();
		row = in.readInt();
		col = in.readInt();
		cell = (ExtendedAttribute) CellCodec.instance.decode(in, this);
		return this;
	}

	public ElementWriter writeImage(DataStream out, Sheet sheet, int type) throws IOException {
		this.type = type;
		this.row = out.readInt();
		this.col = out.readInt();
		this.cell = sheet.getCell(row - 1, col - 1);
		return this;
	}

	public void closeGroup(DataStream out) throws IOException {
		out.writeInt(col);
	}

	public ElementWriter writeShape(DataStream out, Sheet sheet, int type, int pos) throws IOException {
		this.type = type;
		this.row = pos - 1;
		this.col = out.readInt();
		// Unlike writeImage, row keeps the value already reduced by 1, the same value used for the
		// lookup.
		this.cell = sheet.getCell(pos - 1, col - 1);
		return this;
	}

	public ElementWriter writeText(DataStream out, Sheet sheet, int type, int rid) throws IOException {
		this.type = type;
		this.row = rid;
		this.col = out.readInt();
		this.spanCol = out.readInt();
		// The second value read, spanCol, picks the lookup column instead of col.
		this.cell = sheet.getCell(row - 1, spanCol - 1);
		return this;
	}

	public void writeFooter(DataStream out) throws IOException {
		out.writeInt(col);
		out.writeInt(spanCol);
	}

	public void setSpan(int spanRow, int spanCol) {
		this.spanRow = spanRow;
		this.spanCol = spanCol;
	}

	public ChangeLog createPart(AppDocument doc) {
		// Returns null when there is no document or it has no workbook; otherwise the change log
		// selected by type.
		if (doc != null) {
			IWorkbook workbook = doc.getWorkbook();
			if (workbook != null) {
				return workbook.getChangeLog(type);
			}
		}
		return null;
	}

	public int getDepth() {
		return type;
	}

	public int getRowCount() {
		return row;
	}

	public int getColumnCount() {
		return col;
	}
}
