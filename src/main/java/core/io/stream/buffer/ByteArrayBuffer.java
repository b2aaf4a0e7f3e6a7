package core.io.stream.buffer;

import java.io.ByteArrayOutputStream;

/** A growing in-memory byte buffer written as an output stream (toByteArray gives what was written). */
public class ByteArrayBuffer extends ByteArrayOutputStream {

	public ByteArrayBuffer(int initialSize) {
		super(initialSize);
	}
}
