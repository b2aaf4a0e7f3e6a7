/*
 * Reads big-endian values for the equation layout nodes from a slice of a byte array. load must
 * come first: every read goes through in(), which throws an IOException while no slice is loaded,
 * including after reset.
 */
package app.doc.layout;

import app.doc.io.StreamReader;
import app.system.AppSystem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A StreamReader over a part of a byte array (big-endian, as java.io.DataInput; objects are
 * UTF strings).
 */
public class BinaryReader implements StreamReader {

	private final AppSystem system;
	/**
	 * Null until load; reset sets it back to null.
	 */
	private DataInputStream in;

	public BinaryReader(AppSystem system) {
		this.system = system;
	}

	public AppSystem getSystem() {
		return system;
	}

	public void reset() {
		in = null;
	}

	/**
	 * Only length bytes from start can be read; reading beyond them throws EOFException.
	 */
	public void load(byte[] array, int start, int length) {
		in = new DataInputStream(new ByteArrayInputStream(array, start, length));
	}

	private DataInputStream in() throws IOException {
		if (in == null) {
			throw new IOException("no data loaded");
		}
		return in;
	}

	public int readInt() throws IOException {
		return in().readInt();
	}

	public short readShort() throws IOException {
		return in().readShort();
	}

	public byte readByte() throws IOException {
		return in().readByte();
	}

	public boolean readBoolean() throws IOException {
		return in().readBoolean();
	}

	public float readFloat() throws IOException {
		return in().readFloat();
	}

	public Object readObject() throws IOException {
		return in().readUTF();
	}
}
