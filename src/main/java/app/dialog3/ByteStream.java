package app.dialog3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The byte stream under a DataStream: a file (RandomAccessStreamBuffer) or memory
 * (ByteBufferStream). The subclasses keep their bytes in buffer; pos is the write offset, size
 * the bytes in the buffer, mark and lastMark the stream offsets the buffer and the write data
 * start at, pending the byte read last and eof whether a read ran past the end. Listeners (the
 * DataStream, for its progress) hear from notifyListeners each time a buffer's worth is read.
 * The typed reads and writes are built here on readByte and writeByte, under the names
 * DataStream calls them by.
 */
abstract class ByteStream {
	protected ByteBuffer buffer;
	protected int pos;
	protected int size;
	protected long mark;
	protected long lastMark;
	protected byte pending;
	protected boolean eof;
	private final ArrayList listeners = new ArrayList();

	protected ByteStream() {
	}

	public abstract void writeByte(byte b) throws IOException;

	public abstract byte readByte() throws IOException;

	public abstract void close() throws IOException;

	public abstract long length() throws IOException;

	public abstract long position() throws IOException;

	public abstract int read(byte[] b, int off, int len) throws IOException;

	public abstract int readFully(byte[] b) throws IOException;

	public abstract int readInto(byte[] b, int off, int len) throws IOException;

	public abstract void seek(long pos) throws IOException;

	public abstract void setLength(long length) throws IOException;

	public abstract void skipTo(long pos) throws IOException;

	public abstract void writeRaw(byte[] b, int off, int len) throws IOException;

	public abstract void writeFully(byte[] b, int off, int len) throws IOException;

	public abstract void setPosition(long pos) throws IOException;

	public abstract long readLong() throws IOException;

	public abstract void writeInt(int v) throws IOException;

	public abstract void writeLongAt(int v, long pos) throws IOException;

	public abstract void copyRange(long value, long pos) throws IOException;

	public abstract long readLongValue() throws IOException;

	public abstract byte readRawByte() throws IOException;

	public abstract int readCount() throws IOException;

	public abstract void writeAll(byte[] b) throws IOException;

	public abstract void setMark(long v) throws IOException;

	public abstract void setCapacity(int v) throws IOException;

	public abstract void writeRawByte(byte b) throws IOException;

	public abstract long readRemaining() throws IOException;

	/** Adds a listener told (ActionEvent id 0) each time a buffer's worth was read. */
	public void addListener(ActionListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	protected void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.get(i)).actionPerformed(new ActionEvent(this, 0, null));
		}
	}

	/** True once a read ran past the end of the data. */
	public boolean isOpen() {
		return eof;
	}

	/** The end of the data written so far (the furthest write offset). */
	public long getMarkedPosition() {
		return Math.max(pos, lastMark);
	}

	/** The file under the stream; none for memory. */
	public RandomAccessFile getFile() {
		return null;
	}

	/** The bytes of the stream; only a memory stream has them (null here). */
	public byte[] toByteArray() {
		return null;
	}

	// ---- typed reads (big-endian), as DataStream reads them

	/** Reads a boolean (one byte, non-zero is true). */
	public boolean atEnd() throws IOException {
		return readByte() != 0;
	}

	public int readInt() throws IOException {
		int b1 = readByte() & 0xFF;
		int b2 = readByte() & 0xFF;
		int b3 = readByte() & 0xFF;
		int b4 = readByte() & 0xFF;
		return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
	}

	public short readShort() throws IOException {
		int b1 = readByte() & 0xFF;
		int b2 = readByte() & 0xFF;
		return (short) ((b1 << 8) | b2);
	}

	public int readUnsignedShort() throws IOException {
		return readShort() & 0xFFFF;
	}

	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	/** Reads a string written by writeUTF (length, then modified UTF-8). */
	public String readLine() throws IOException {
		int len = readUnsignedShort();
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = readByte();
		}
		StringBuilder sb = new StringBuilder(len);
		int i = 0;
		while (i < len) {
			int c = bytes[i] & 0xFF;
			if (c < 0x80) {
				sb.append((char) c);
				i++;
			} else if ((c & 0xE0) == 0xC0 && i + 1 < len) {
				sb.append((char) (((c & 0x1F) << 6) | (bytes[i + 1] & 0x3F)));
				i += 2;
			} else if ((c & 0xF0) == 0xE0 && i + 2 < len) {
				sb.append((char) (((c & 0x0F) << 12) | ((bytes[i + 1] & 0x3F) << 6) | (bytes[i + 2] & 0x3F)));
				i += 3;
			} else {
				throw new UTFDataFormatException();
			}
		}
		return sb.toString();
	}

	// ---- typed writes (big-endian), as DataStream writes them

	public void writeBoolean(boolean v) throws IOException {
		writeByte((byte) (v ? 1 : 0));
	}

	public void writeShort(int v) throws IOException {
		writeByte((byte) (v >>> 8));
		writeByte((byte) v);
	}

	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	/** Writes one byte (DataStream.writeMarker). */
	public void writeByteValue(int v) throws IOException {
		writeByte((byte) v);
	}

	/** Writes v as four bytes (DataStream.writeInt). */
	public void skipBytes(int v) throws IOException {
		writeByte((byte) (v >>> 24));
		writeByte((byte) (v >>> 16));
		writeByte((byte) (v >>> 8));
		writeByte((byte) v);
	}

	/** Writes v as eight bytes (DataStream.writeLongValue). */
	public void truncateAt(long v) throws IOException {
		skipBytes((int) (v >>> 32));
		skipBytes((int) v);
	}

	/** Writes s as its length and modified UTF-8 (readLine reads it back). */
	public void writeUTF(String s) throws IOException {
		int n = s.length();
		int utf = 0;
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			utf += (c >= 1 && c < 0x80) ? 1 : (c < 0x800 ? 2 : 3);
		}
		if (utf > 65535) {
			throw new UTFDataFormatException();
		}
		writeShort(utf);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c >= 1 && c < 0x80) {
				writeByte((byte) c);
			} else if (c < 0x800) {
				writeByte((byte) (0xC0 | (c >> 6)));
				writeByte((byte) (0x80 | (c & 0x3F)));
			} else {
				writeByte((byte) (0xE0 | (c >> 12)));
				writeByte((byte) (0x80 | ((c >> 6) & 0x3F)));
				writeByte((byte) (0x80 | (c & 0x3F)));
			}
		}
	}

	/** Writes len bytes of b from off as one piece; an I/O failure is not reported. */
	public void writeQuiet(byte[] b, int off, int len) {
		try {
			writeRaw(b, off, len);
		} catch (IOException e) {
			// the caller has no way to handle it; the data is left out
		}
	}

	/** Writes out what is buffered (a file stream then closes its file). */
	public void syncFile() throws IOException {
		close();
	}

	/** Finishes writing: the buffered bytes are written out. */
	public void reopen() {
		try {
			close();
		} catch (IOException e) {
			// nothing was left to write
		}
	}

	/** Drops the written data (write offset back to 0). */
	public void flushBuffer() {
		pos = 0;
		lastMark = 0;
		if (buffer != null) {
			buffer.position(0);
		}
	}

	/** Starts reading again from the start of the buffer. */
	public void commitChanges() {
		if (buffer != null) {
			buffer.position(0);
		}
		eof = false;
	}
}
