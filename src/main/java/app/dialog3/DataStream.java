/*
 * Serializes records to and from a ByteStream. The stream is a file-backed
 * RandomAccessStreamBuffer for the path and File constructors and an in-memory ByteBufferStream
 * otherwise. A record write emits a type, a body supplied by an ElementWriter, and the 44254 end
 * marker. A read takes one type byte and hands the body to a record object, most of them created
 * on first use and kept in fields for reuse, then scans past the marker with skipToRecordEnd. Cell
 * records resolve against a Sheet from the caller or from the attached AppDocument, and stream
 * events drive a progress percentage on the system's primary panel.
 */
package app.dialog3;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.sheet.util.ColorUtil;
import emo.doors.AppDocument;
import emo.sheet.ExtAttrCell;
import app.system.AppSystem;
import app.system.ErrorLog;

public class DataStream implements ActionListener {
	protected boolean dirtyFlag;
	boolean flag;
	/**
	 * Shared by setDocument and every cell read; cell reads overwrite its fields and return this
	 * same instance, so a returned entry changes on the next read.
	 */
	private CellEntry cellEntry;
	private ArrayRecord arrayRecord;
	private CellSnapshot snapshot;
	private VectorRecord vectorRecord;
	private StringArrayRecord strArrayRecord;
	/**
	 * Progress counter: actionPerformed adds one per stream event and readBytes adds one per whole
	 * 8192 bytes read.
	 */
	private int increment;
	/**
	 * Expected number of whole 8192-byte blocks, e.g. 20000 bytes gives 2; zero turns progress
	 * reporting off.
	 */
	private int height;
	/**
	 * Latched once progress reaches or passes 100 so the panel is refreshed only once.
	 */
	private boolean done;
	private AppDocument document;
	private AppSystem system;
	long canRWShape;
	long canUseScript;
	long canRWSheet;
	long recordFlags;
	/**
	 * True until setTimestamps runs, after which it holds only when canRWShape equals 8197.
	 */
	boolean special = true;
	private long recordOffset;
	ByteStream stream;
	static boolean staticFlag;

	public DataStream(String path, String mode) throws FileNotFoundException {
		this(new File(path), mode);
	}

	/**
	 * Only read mode sizes progress from the file length, e.g. a 50000-byte file gives 6; other
	 * modes keep height 0 unless setHeight is called.
	 */
	public DataStream(File file, String mode) throws FileNotFoundException {
		if (mode.equalsIgnoreCase("r")) {
			height = (int) (file.length() / 8192L);
		}
		stream = new RandomAccessStreamBuffer(file, mode);
		// Routes the stream's events to actionPerformed.
		stream.addListener(this);
	}

	public DataStream() {
		stream = new ByteBufferStream();
		stream.addListener(this);
	}

	public DataStream(byte[] bs) {
		stream = new ByteBufferStream(bs);
		stream.addListener(this);
		// A null array counts as zero bytes, leaving progress off.
		height = (bs == null ? 0 : bs.length) / 8192;
	}

	public void setProgressListener(AppSystem system) {
		this.system = system;
	}

	/**
	 * The entry is attached even for a null doc2, and system changes only for a non-null one, so
	 * passing null drops the document, which stops progress, but keeps the previous system.
	 */
	public void setDocument(AppDocument doc2) {
		if (cellEntry == null) {
			cellEntry = new CellEntry();
		}
		cellEntry.attach(doc2);
		this.document = doc2;
		if (doc2 != null) {
			system = doc2.getSystem();
		}
	}

	public AppDocument getDocument() {
		return document;
	}

	/**
	 * canUseScript keeps all 64 bits of timeHigh while the other three keep only the low 32 bits,
	 * so timeHigh 0x100000005 gives canUseScript 0x100000005 and canRWShape 5; getTimeLow and
	 * getTimeHigh return these two in that order.
	 */
	void setTimestamps(long timeLow, long timeHigh, long recordFlags) {
		this.canUseScript = timeHigh;
		this.canRWShape = timeHigh & 0xFFFFFFFFL;
		this.canRWSheet = timeLow & 0xFFFFFFFFL;
		this.recordFlags = recordFlags & 0xFFFFFFFFL;
		this.special = this.canRWShape == 8197;
	}

	public long getTimeLow() {
		return canUseScript;
	}

	public long getTimeHigh() {
		return canRWShape;
	}

	public int getMode(int offset) {
		return 0;
	}

	protected void writeRecord(ElementWriter w, byte recordType) throws IOException {
		writeRecordWithFlags(w, recordType, (byte) 0);
	}

	/**
	 * A null writer produces no output at all, not even the type. Every other path writes the
	 * type, a type-specific body and the end marker: 7 and 8 have no body, 9 and 10 the writer's
	 * closeGroup, 11 its footer, 13, 14 and 16 counts plus span fields, 125 the layout of
	 * writeRecordDetail.
	 */
	protected void writeRecordWithFlags(ElementWriter w, byte recordType, byte flags) throws IOException {
		if (w == null) {
			return;
		}

		switch (recordType) {
		case 7:
		case 8:
			writeRecordType(recordType);
			writeEndMarker(44254);
			return;
		case 9:
		case 10:
			writeRecordType(recordType);
			w.closeGroup(this);
			writeEndMarker(44254);
			return;
		case 11:
			writeRecordType(recordType);
			w.writeFooter(this);
			writeEndMarker(44254);
			return;
		case 13:
			writeRecordType(recordType);
			// Types 13, 14 and 16 cast the writer to CellEntry, so only a CellEntry fits them;
			// here the third int is spanCol, which readCellRecord case 13 uses as the source
			// column.
			writeInt(w.getRowCount());
			writeInt(w.getColumnCount());
			writeInt(((CellEntry) w).spanCol);
			writeEndMarker(44254);

			return;
		case 14:
			writeRecordType(recordType);
			// Here the third int is spanRow, read back as the source row.
			writeInt(w.getRowCount());
			writeInt(w.getColumnCount());
			writeInt(((CellEntry) w).spanRow);
			writeEndMarker(44254);
			return;
		case 16:
			writeRecordType(recordType);
			writeInt(w.getRowCount());
			writeInt(w.getColumnCount());
			// spanRow precedes spanCol, the order readCellRecord case 16 reads them.
			writeInt(((CellEntry) w).spanRow);
			writeInt(((CellEntry) w).spanCol);
			writeEndMarker(44254);
			return;
		case 125:
			writeRecordType(recordType);
			writeRecordDetail(w, flags);
			writeEndMarker(44254);
			return;
		default:
			// unknown record types are written as the "no record" marker
			if (recordType <= 0 || recordType > 6) {
				recordType = -111;
			}
			// Example: type 12 is rewritten to -111, which both read dispatchers turn into null.
			writeRecordType(recordType);
			w.writeHeader(this);
			writeEndMarker(44254);
			return;
		}
	}

	/**
	 * The mask is written as the type and then selects fields, in the layout readCellRange reads.
	 * Bit 0x4 wins: it writes depth, counts, both spans and the cell, and returns before bits 0x8
	 * and 0x10. Otherwise the cell follows only when the signed mask is at most 4, so mask 3
	 * writes row, column and cell while mask 9 writes row and spanRow only.
	 */
	public void writeRecordDetail(ElementWriter w, byte mask) throws IOException {
		writeRecordType(mask);
		if ((mask & 0x1) != 0) {
			writeInt(w.getRowCount());
		}
		if ((mask & 0x2) != 0) {
			writeInt(w.getColumnCount());
		}
		if ((mask & 0x4) != 0) {

			writeInt(w.getDepth());
			writeInt(w.getRowCount());
			writeInt(w.getColumnCount());
			writeInt(((CellEntry) w).spanRow);
			writeInt(((CellEntry) w).spanCol);
			CellCodec.instance.encode(((CellEntry) w).cell, this, w);
			return;
		}
		if ((mask & 0x8) != 0) {
			writeInt(((CellEntry) w).spanRow);
		}
		if ((mask & 0x10) != 0) {
			writeInt(((CellEntry) w).spanCol);
		}
		if (!(mask > 4)) {
			CellCodec.instance.encode(((CellEntry) w).cell, this, w);
		}
	}

	/**
	 * Fields whose bit is clear keep what the previous read left in the shared entry; with bit 0x4
	 * the values read for bits 0x1 and 0x2 are overwritten.
	 */
	public Object readCellRange(Sheet s) throws IOException {
		byte mask = readByte();
		if (this.cellEntry == null) {
			this.cellEntry = new CellEntry();
		}
		if ((mask & 0x1) != 0) {
			this.cellEntry.row = readInt();
		}
		if ((mask & 0x2) != 0) {
			this.cellEntry.col = readInt();
		}
		if ((mask & 0x4) != 0) {
			this.cellEntry.type = readInt();
			this.cellEntry.row = readInt();
			this.cellEntry.col = readInt();
			this.cellEntry.spanRow = readInt();
			this.cellEntry.spanCol = readInt();
			int r;
			int c;
			// The sheet id comes from the stream; a missing or different sheet is looked up
			// through the document, and with no document the method returns null before decoding
			// the cell.
			if (s == null || s.getSheetId() != this.cellEntry.type) {
				if (this.document == null) {
					return null;
				}
				s = (Sheet) this.document.getSheet(this.cellEntry.type);
			}
			ExtendedAttribute dc = this.cellEntry.cell = (ExtendedAttribute) CellCodec.instance
					.decode(this, this.cellEntry);
			// type 2 cells get a copy per target cell
			if (dc.getType() == 2) {
				// Ranges are inclusive and 1-based: row 2, col 3, spanRow 3, spanCol 3 fills
				// 0-based cells (1,2) and (2,2).
				for (r = this.cellEntry.row; r <= this.cellEntry.spanRow; r++) {
					for (c = this.cellEntry.col; c <= this.cellEntry.spanCol; c++) {
						s.setCell(r - 1, c - 1, copyCellValue(dc));
					}
				}
			} else {
				// Other cell types put the one decoded instance into every target.
				for (r = this.cellEntry.row; r <= this.cellEntry.spanRow; r++) {
					for (c = this.cellEntry.col; c <= this.cellEntry.spanCol; c++) {
						s.setCell(r - 1, c - 1, dc);
					}
				}
			}
			return this.cellEntry;
		} else {
			if ((mask & 0x8) != 0) {
				this.cellEntry.spanRow = readInt();
			}
			if ((mask & 0x10) != 0) {
				this.cellEntry.spanCol = readInt();
			}
			// Without a decoded cell the entry copies the sheet cell at (spanRow, spanCol) taken
			// directly as indices, so s must be non-null on this path.
			if (!(mask > 4)) {
				this.cellEntry.cell = (ExtendedAttribute) CellCodec.instance.decode(this, this.cellEntry);
			} else {
				this.cellEntry.cell = copyCellValue(s.getCell(this.cellEntry.spanRow, this.cellEntry.spanCol));
			}
			// A null cell makes the method return null.
			if (this.cellEntry.cell != null) {
				return this.cellEntry;
			}
		}
		return null;
	}

	public Object readRecord() throws IOException {
		return this.readRecordWithDocument((AppDocument) null, 0);
	}

	/**
	 * -111 and -99 return null with no scan; -99 is also what the file stream's readByte yields at
	 * end of data. Types 1 to 6 are read by their record object and then scanned to the marker,
	 * and any other type only scans, returning skipToRecordEnd's value.
	 */
	public Object readRecordWithDocument(AppDocument document, int len) throws IOException {
		if (document != null) {
			this.document = document;
			this.system = document.getSystem();
		}
		byte type = (byte) this.readByte();

		switch (type) {
		case -111:
		case -99:
			return null;
		case 1:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			Object ce = this.cellEntry.openGroup(this);
			this.skipToRecordEnd(1);
			return ce;
		case 2:
			if (this.vectorRecord == null) {
				this.vectorRecord = new VectorRecord();
			}
			Object vector = this.vectorRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return vector;
		case 3:
			Object emptyCell = CellRecord.EMPTY.openGroup(this);
			this.skipToRecordEnd(1);
			return emptyCell;
		case 4:
			// Built once with the system current at that moment and reused even if a later
			// document brings another system.
			if (this.snapshot == null) {
				this.snapshot = new CellSnapshot(this.system);
			}
			Object cs = this.snapshot.openGroup(this);
			this.skipToRecordEnd(1);
			return cs;
		case 5:
			if (this.arrayRecord == null) {
				this.arrayRecord = new ArrayRecord();
			}
			Object array = this.arrayRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return array;
		case 6:
			if (this.strArrayRecord == null) {
				this.strArrayRecord = new StringArrayRecord();
			}
			Object strArray = this.strArrayRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return strArray;
		}

		return this.skipToRecordEnd(1);
	}

	public Object readCell(Sheet sheet, int col, int row, int type) throws IOException {
		return this.readCellRecord((AppDocument) null, sheet, col, row, type);
	}

	/**
	 * Unlike readRecordWithDocument, a non-null doc updates the document but not the system. Types
	 * 1 to 6 behave as there; types 7, 8, 13, 14 and 16 read cells from sheet, which must then be
	 * non-null.
	 */
	public Object readCellRecord(AppDocument doc, Sheet sheet, int col, int row, int type) throws IOException {
		if (doc != null) {
			this.document = doc;
		}
		byte etype = (byte) this.readByte();
		switch (etype) {
		case -111:
		case -99:
			return null;
		case 1:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			Object ce = this.cellEntry.openGroup(this);
			this.skipToRecordEnd(1);
			return ce;
		case 2:
			if (this.vectorRecord == null) {
				this.vectorRecord = new VectorRecord();
			}
			Object vector = this.vectorRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return vector;
		case 3:
			Object emptyCell = CellRecord.EMPTY.openGroup(this);
			this.skipToRecordEnd(1);
			return emptyCell;
		case 4:
			if (this.snapshot == null) {
				this.snapshot = new CellSnapshot(this.system);
			}
			Object cs = this.snapshot.openGroup(this);
			this.skipToRecordEnd(1);
			return cs;
		case 5:
			if (this.arrayRecord == null) {
				this.arrayRecord = new ArrayRecord();
			}
			Object array = this.arrayRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return array;
		case 6:
			if (this.strArrayRecord == null) {
				this.strArrayRecord = new StringArrayRecord();
			}
			Object strArray = this.strArrayRecord.openGroup(this);
			this.skipToRecordEnd(1);
			return strArray;
		case 7:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			// The col argument becomes the entry's type and type supplies the column: row 5 and
			// type 3 give col 2 and 0-based sheet cell (4,2). No payload is read before the scan.
			this.cellEntry.type = col;
			this.cellEntry.row = row;
			this.cellEntry.col = type - 1;
			this.cellEntry.cell = sheet.getCell(row - 1, type - 1);
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 8:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			this.cellEntry.type = col;
			this.cellEntry.row = row;
			this.cellEntry.col = type - 1;
			// The same arguments read a different cell here: row 5 and type 3 give sheet cell
			// (5,1), while the stored col is still 2.
			this.cellEntry.cell = sheet.getCell(row, type - 2);
			this.skipToRecordEnd(1);
			return this.cellEntry;

		case 9:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			this.cellEntry.writeShape(this, sheet, col, row);
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 10:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			this.cellEntry.writeShape(this, sheet, col, row + 1);
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 11:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			this.cellEntry.writeText(this, sheet, col, row);
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 12:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			Object graphics = this.cellEntry.writeImage(this, sheet, col);
			this.skipToRecordEnd(1);
			return graphics;
		case 13:
			if (this.cellEntry == null) {
				this.cellEntry = new CellEntry();
			}
			this.cellEntry.type = col;
			this.cellEntry.row = this.readInt();
			this.cellEntry.col = this.readInt();
			// The third int is the source column: after row 4 and col 2, a third int 6 copies
			// sheet cell (3,5).
			this.cellEntry.cell = this.copyCellValue(sheet.getCell(this.cellEntry.row - 1, this.readInt() - 1));
			
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 14:
			cellEntry.type = col;
			cellEntry.row = this.readInt();
			cellEntry.col = this.readInt();
			cellEntry.cell = this.copyCellValue(sheet.getCell(this.readInt() - 1, cellEntry.col - 1));
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 16:
			cellEntry.type = col;
			cellEntry.row = this.readInt();
			cellEntry.col = this.readInt();
			// Arguments evaluate left to right, so the third int is the source row and the fourth
			// the source column.
			cellEntry.cell = this.copyCellValue(sheet.getCell(this.readInt() - 1, this.readInt() - 1));
			this.skipToRecordEnd(1);
			return this.cellEntry;
		case 125:
			Object ediv = this.readCellRange(sheet);
			this.skipToRecordEnd(1);
			return ediv;
		}

		return this.skipToRecordEnd(1);
	}

	/**
	 * Type 2 cells get a new ExtAttrCell with the same value and attribute index and a cloned
	 * others array, so targets do not share that array; other types come back as the same
	 * instance.
	 */
	private ExtendedAttribute copyCellValue(ExtendedAttribute dc) {
		if (dc.getType() == 2) {
			ExtAttrCell ec = new ExtAttrCell(dc.getCellValue(), dc.getAttrIndex());
			ec.setOthersArray((short[]) dc.getOthersArray().clone());
			return ec;
		}
		return dc;
	}

	/**
	 * Reads up to the end marker of the current record (0xACDE; with a flag
	 * other than 1 also 0x6666) and returns the last two bytes read.
	 */
	public Object skipToRecordEnd(int flag) {
		// -100 comes back unchanged if isOpen() is reported before a pair forms or an exception
		// strikes first; exceptions are logged rather than thrown.
		int type = -100;

		try {
			byte tmp = this.readByte();
			if (this.stream.isOpen()) {
				return ColorUtil.toInteger(type);
			}

			while (true) {
				byte value = this.readByte();
				if (this.stream.isOpen()) {
					break;
				}
				// Two-byte window with the older byte sign-extended: 0xAC then 0xDE give -84 * 256
				// + 222 = -21282, the marker value, and 0x66 twice gives 26214.
				type = (tmp << 8) + (value & 0xFF);
				if (flag == 1 ? type == -21282 : type == -21282 || type == 26214) {
					break;
				}
				tmp = value;
			}
		} catch (IOException e) {
			ErrorLog.log(e);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return ColorUtil.toInteger(type);
	}

	/**
	 * readColor returns a Color only after reading 1, and null for any other byte.
	 */
	public void writeColor(Color c) throws IOException {
		if (c != null) {
			this.writeRecordType(1);
			this.writeInt(c.getRGB());
		} else {
			this.writeRecordType(16);
		}
	}

	public Color readColor() throws IOException {
		if (this.readByte() == 1) {
			int rgb = (int) this.readInt();
			return ColorUtil.toColor(rgb);
		}
		return null;
	}

	public void writePoint(Point pt) throws IOException {
		if (pt != null) {
			this.writeBoolean(true);
			this.writeInt(pt.x);
			this.writeInt(pt.y);
		} else {
			this.writeBoolean(false);
		}
	}

	public Point readPoint() throws IOException {
		if (this.readBoolean()) {
			// Arguments evaluate left to right, so x is read before y, the order writePoint writes
			// them.
			return new Point(this.readInt(), this.readInt());
		}
		return null;
	}

	public Rectangle readRectangle() throws IOException {
		if (this.readBoolean()) {
			return new Rectangle(this.readInt(), this.readInt(), this.readInt(), this.readInt());
		}
		return null;
	}

	public void writeObject(Object obj, int v) throws IOException {
		CellCodec.instance.encode(obj, this, null);
	}

	public Object readObject() throws IOException {
		return CellCodec.instance.decode(this, null);
	}

	public void seekTo(long pos) throws IOException {
		this.stream.seek(pos);
	}

	public void skipTo(long pos) throws IOException {
		this.stream.skipTo(pos);
	}

	/**
	 * Runs only while document, system and panel exist, height is positive and done is clear. With
	 * height 3, successive events give 33, 66 and 100, and 100 latches done and refreshes the
	 * panel. A jump past 100, possible after readBytes adds several blocks, also finishes but
	 * leaves the last shown value.
	 */
	public void actionPerformed(ActionEvent e) {
		if (this.document != null && this.system != null && this.system.primaryPanel != null && this.height > 0
				&& !this.done) {
			int progress;
			if ((progress = 100 * ++this.increment / this.height) <= 100) {
				this.system.primaryPanel.setProgress(progress);

				if (progress == 100) {
					this.done = true;
					this.system.refreshPanel(false);
				}

			} else {
				this.done = true;
				this.system.refreshPanel(false);
			}
		}
	}

	/**
	 * For the file stream length() is the buffered read offset, mark - size + buffer position.
	 */
	public long getPosition() throws IOException {
		return this.stream.length();
	}

	/**
	 * For the file stream position() is the write offset, lastMark + pos.
	 */
	public long getLength() throws IOException {
		return this.stream.position();
	}

	/**
	 * Clamps to getSize and returns the distance moved: at 100 with size 120, n 50 seeks to 120
	 * and returns 20.
	 */
	public int skipBytes(int n) throws IOException {
		if (n <= 0) {
			return 0;
		} else {
			long start = getPosition();
			long size = getSize();
			long end = start + n;

			if (end > size) {
				end = size;
			}

			this.seekTo(end);
			return (int) (end - start);
		}
	}

	/**
	 * A null array returns 0 instead of throwing; only negative off or len throw here, and the
	 * upper bound is not checked.
	 */
	public int readBytes(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			return 0;
		} else if (off < 0 || len < 0) {
			throw new IndexOutOfBoundsException("at the parameter");
		} else if (len == 0) {
			return 0;
		}

		int count = this.stream.read(b, off, len);
		// Counts whole blocks only: a 20000-byte read adds 2 and a -1 result adds 0.
		if (document != null && system != null && system.primaryPanel != null)
			this.increment += count / 8192;

		return count;
	}

	public void writeBytes(byte[] b, int off, int len) throws IOException {
		// Bad or empty ranges are ignored; b.length 12, off 5, len 10 writes nothing.
		if (b == null || off < 0 || len <= 0 || off + len > b.length || off > b.length) {
			return;
		}

		this.stream.writeRaw(b, off, len);
	}

	public boolean readBoolean() throws IOException {
		return this.stream.atEnd();
	}

	public int readInt() throws IOException {
		return this.stream.readInt();
	}

	public byte readByte() throws IOException {
		return this.stream.readByte();
	}

	public short readShort() throws IOException {
		return this.stream.readShort();
	}

	public int readIntValue() throws IOException {
		return this.stream.readUnsignedShort();
	}

	public char readChar() throws IOException {
		return this.stream.readChar();
	}

	/**
	 * High int first, each masked to 32 bits, so 1 and -1 give 0x1FFFFFFFF rather than a
	 * sign-extended value.
	 */
	public long readLong() throws IOException {
		long h = this.readInt();
		long l = this.readInt();
		return ((h & 4294967295L) << 32) + (4294967295L & l);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(this.readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(this.readLong());
	}

	public String readString() throws IOException {
		return this.stream.readLine();
	}

	/**
	 * For the file stream close() only writes pending bytes and keeps the file open.
	 */
	public void flushBuffer() throws IOException {
		this.stream.close();
	}

	public final void writeBoolean(boolean val) throws IOException {
		this.stream.writeBoolean(val);
	}

	public final void writeRecordType(int val) throws IOException {
		this.stream.writeShort(val);
	}

	public final void writeEndMarker(int val) throws IOException {
		this.stream.writeChar(val);
	}

	public final void writeMarker(int val) throws IOException {
		this.stream.writeByteValue(val);
	}

	public void writeInt(int val) throws IOException {
		this.stream.skipBytes(val);
	}

	protected void writeLongAt(int val, long pos) throws IOException {
		this.stream.writeLongAt(val, pos);
	}

	protected void copyRange(long src, long dst) throws IOException {
		this.stream.copyRange(src, dst);
	}

	protected void writeLongs(long[] val, long length) throws IOException {
		CellCodec.instance.encode(val, this, null);
	}

	public final void writeLongValue(long val) throws IOException {
		this.stream.truncateAt(val);
	}

	public final void writeFloat(float val) throws IOException {
		this.writeInt(Float.floatToIntBits(val));
	}

	public final void writeDouble(double val) throws IOException {
		this.writeLongValue(Double.doubleToLongBits(val));
	}

	public void writeString(String val) throws IOException {
		this.stream.writeUTF(val);
	}

	public long getSize() throws IOException {
		return this.stream.readLong();
	}

	public void seek(long index) throws IOException {
		this.stream.setPosition(index);
	}

	public void setPosition(long val) throws IOException {
		this.stream.setLength(val);
	}

	public int readIntoArray(byte[] val) throws IOException {
		return this.stream.readFully(val);
	}

	public int readInto(byte[] val, int startIndex, int end) throws IOException {
		return this.stream.readInto(val, startIndex, end);
	}

	public long readLongValue() throws IOException {
		return this.stream.readLongValue();
	}

	public byte readByteValue() throws IOException {
		return this.stream.readRawByte();
	}

	public int readIntRaw() throws IOException {
		return this.stream.readCount();
	}

	public void writeArray(byte[] val, int offset, int length) throws IOException {
		this.stream.writeFully(val, offset, length);
	}

	public void writeAll(byte[] val) throws IOException {
		this.stream.writeAll(val);
	}

	public void writeLongRaw(long val) throws IOException {
		this.stream.setMark(val);
	}

	public void writeIntRaw(int val) throws IOException {
		this.stream.setCapacity(val);
	}

	public void writeByteRaw(byte val) throws IOException {
		this.stream.writeRawByte(val);
	}

	public byte[] getBuffer() {
		return this.stream.toByteArray();
	}

	protected long getBufferPosition() {
		return this.stream.getMarkedPosition();
	}

	public void fillBuffer(byte[] buffer, int length, int offset) {
		this.stream.writeQuiet(buffer, length, offset);
	}

	public void clearBuffer() {
		this.stream.flushBuffer();
	}

	protected void resetBuffer() {
		this.stream.commitChanges();
	}

	protected RandomAccessFile getFile() {
		return this.stream.getFile();
	}

	/**
	 * Drops the document, which stops progress, and clears CellCodec.instance, a static shared by
	 * every DataStream.
	 */
	public void closeStream() throws IOException {
		this.stream.syncFile();
		this.document = null;
		CellCodec.instance.clear();
	}

	/**
	 * For the file stream this is the raw file offset, ahead of getPosition by the unread part of
	 * the buffer.
	 */
	public long getFilePointer() throws IOException {
		return this.stream.readRemaining();
	}

	public void setRecordOffset(long val) {
		this.recordOffset = val;
	}

	public long getRecordOffset() {
		return this.recordOffset;
	}

	public static boolean isStaticFlag() {
		return staticFlag;
	}

	/**
	 * Lets streams that start with height 0 report progress.
	 */
	protected void setHeight(int aHeight) {
		this.height = aHeight;
	}

	public void finishWrite() {
		stream.reopen();
	}
}
