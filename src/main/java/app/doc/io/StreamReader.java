package app.doc.io;

import java.io.IOException;

/**
 * The reader the equation layout nodes (app.doc.layout) read their binary form from.
 */
public interface StreamReader {

	int readInt() throws IOException;

	short readShort() throws IOException;

	byte readByte() throws IOException;

	boolean readBoolean() throws IOException;

	float readFloat() throws IOException;

	Object readObject() throws IOException;
}
