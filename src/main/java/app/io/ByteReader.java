package app.io;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads numbers and bytes from a byte array in the order of the file header of the native
 * documents (DocumentFileHandler's format check): big-endian, shorts unsigned. Stand-in for the
 * product's buffered file reader (its own binary format is not in this tree); the mode and the
 * buffer size are kept for the caller's form.
 */
public class ByteReader {

	private final byte[] data;
	private final String mode;
	private final int bufferSize;
	private int position;

	public ByteReader(byte[] data, String mode, int bufferSize) {
		this.data = data == null ? new byte[0] : data;
		this.mode = mode;
		this.bufferSize = bufferSize;
	}

	public String getMode() {
		return mode;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getPosition() {
		return position;
	}

	public void seek(int position) {
		this.position = position;
	}

	public int length() {
		return data.length;
	}

	/** The next byte (0..255). */
	public int readByte() throws IOException {
		if (position >= data.length) {
			throw new EOFException();
		}
		return data[position++] & 0xff;
	}

	/** The next two bytes as an unsigned number, high byte first. */
	public int readShort() throws IOException {
		return readByte() << 8 | readByte();
	}

	/** The next count bytes (fewer at the end of the data). */
	public byte[] readBytes(int count) {
		int n = Math.max(0, Math.min(count, data.length - position));
		byte[] out = new byte[n];
		System.arraycopy(data, position, out, 0, n);
		position += n;
		return out;
	}

	public void close() {
		position = data.length;
	}

	/** The next byte (0..255), or -1 at the end of the data. */
	public int read() {
		return position < data.length ? data[position++] & 0xff : -1;
	}
}
