package app.dialog4;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a picture kept in the program's own picture file (as the file chooser's preview decodes it):
 * a type (10001..10019 for pictures), the format name of encoded data (null for raw big-endian ARGB
 * ints: width, height, pixels) and the data.
 * Stand-in layout (the original container format is not part of this tree): int type, UTF format name
 * ("" for raw data), int length, the data bytes.
 */
class ExcludedComponent {

	private DataInputStream in;
	private int type = -1;
	private String format;
	private byte[] data;

	void open(File file) throws IOException {
		in = new DataInputStream(new FileInputStream(file));
		type = in.readInt();
		String f = in.readUTF();
		format = f.length() == 0 ? null : f;
		int length = in.readInt();
		if (length < 0 || length > file.length()) {
			throw new IOException("bad picture data length");
		}
		data = new byte[length];
		in.readFully(data);
	}

	int getType() {
		return type;
	}

	/** The format name of encoded data (png, jpg...), null for raw pixel data. */
	String getFormat() {
		return format;
	}

	byte[] readData() {
		return data == null ? new byte[0] : data;
	}

	void close() throws IOException {
		if (in != null) {
			in.close();
			in = null;
		}
	}
}
