package app.dialog3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes the value of a cell or record (text, numbers, long arrays, other objects) into a
 * DataStream and reads it back. Stand-in for the program's value format: a tag byte, then the
 * value; objects that are Serializable go through Java serialization, others are written as
 * null.
 */
class CellCodec {
	static final CellCodec instance = new CellCodec();

	private static final int NULL = 0, STRING = 1, INTEGER = 2, DOUBLE = 3, BOOLEAN = 4, LONGS = 5, OBJECT = 6;

	private CellCodec() {
	}

	/** Writes value; owner is the record it belongs to (may be null). */
	void encode(Object value, DataStream out, ElementWriter owner) throws IOException {
		if (value instanceof String) {
			out.writeMarker(STRING);
			out.writeString((String) value);
		} else if (value instanceof Integer) {
			out.writeMarker(INTEGER);
			out.writeInt(((Integer) value).intValue());
		} else if (value instanceof Double) {
			out.writeMarker(DOUBLE);
			out.writeDouble(((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			out.writeMarker(BOOLEAN);
			out.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof long[]) {
			long[] a = (long[]) value;
			out.writeMarker(LONGS);
			out.writeInt(a.length);
			for (int i = 0; i < a.length; i++) {
				out.writeLongValue(a[i]);
			}
		} else if (value instanceof Serializable) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(value);
			oos.close();
			byte[] b = bytes.toByteArray();
			out.writeMarker(OBJECT);
			out.writeInt(b.length);
			out.writeBytes(b, 0, b.length);
		} else {
			out.writeMarker(NULL);
		}
	}

	/** Reads a value written by encode. */
	Object decode(DataStream in, ElementWriter owner) throws IOException {
		int tag = in.readByte();
		switch (tag) {
		case STRING:
			return in.readString();
		case INTEGER:
			return Integer.valueOf(in.readInt());
		case DOUBLE:
			return Double.valueOf(in.readDouble());
		case BOOLEAN:
			return Boolean.valueOf(in.readBoolean());
		case LONGS: {
			long[] a = new long[Math.max(0, in.readInt())];
			for (int i = 0; i < a.length; i++) {
				a[i] = in.readLong();
			}
			return a;
		}
		case OBJECT: {
			byte[] b = new byte[Math.max(0, in.readInt())];
			int got = 0;
			while (got < b.length) {
				int n = in.readBytes(b, got, b.length - got);
				if (n <= 0) {
					break;
				}
				got += n;
			}
			try {
				return new ObjectInputStream(new ByteArrayInputStream(b, 0, got)).readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException(e.toString());
			}
		}
		default:
			return null;
		}
	}

	/** Forgets what the codec kept for the stream that was closed; this stand-in keeps nothing. */
	void clear() {
	}
}
