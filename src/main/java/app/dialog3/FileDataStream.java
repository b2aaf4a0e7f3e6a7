/*
 * Declares the operations of a random-access file stream. These cover seeking and length control,
 * reads and writes of bytes, primitives, unsigned values and UTF strings, positioned writes, an
 * in-memory buffer with its file offset, the underlying RandomAccessFile, and listener
 * registration. Every method that touches the file declares IOException. The buffer, file, state
 * and listener accessors declare none.
 */
package app.dialog3;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 随机访问文件数据流接口
 */
interface FileDataStream {
	void seek(long position) throws IOException;

	void setLength(long length) throws IOException;

	void writeLong(long value) throws IOException;

	void writeByte(byte value) throws IOException;

	long getFilePointer() throws IOException;

	long length() throws IOException;

	int read(byte[] data, int offset, int length) throws IOException;

	int read(byte[] data) throws IOException;

	int readFully(byte[] data, int offset, int length) throws IOException;

	void write(byte[] data, int offset, int length) throws IOException;

	void writeDirect(byte[] data, int offset, int length) throws IOException;

	String readUTF() throws IOException;

	void writeUTF(String value) throws IOException;

	void close() throws IOException;

	void skip(long count) throws IOException;

	void skipBytes(int count) throws IOException;

	boolean readBoolean() throws IOException;

	int read() throws IOException;

	byte readByte() throws IOException;

	short readShort() throws IOException;

	int readInt() throws IOException;

	char readChar() throws IOException;

	void writeBoolean(boolean value) throws IOException;

	void write(int value) throws IOException;

	void writeShort(int value) throws IOException;

	void writeChar(int value) throws IOException;

	void writeInt(int value) throws IOException;

	/**
	 * These take the target position as an argument, where writeInt and writeLong take only the
	 * value.
	 */
	void writeIntAt(int value, long position) throws IOException;

	void writeLongAt(long value, long position) throws IOException;

	void ensureCapacity(long size) throws IOException;

	byte[] getBuffer();

	long getBufferOffset();

	long readLong() throws IOException;

	/**
	 * Returns long because an unsigned 32-bit value reaches 4294967295, past the int maximum of
	 * 2147483647. writeUnsignedInt takes a long for the same range.
	 */
	long readUnsignedInt() throws IOException;

	byte peekByte() throws IOException;

	/**
	 * An unsigned 16-bit value reaches 65535, beyond the range of short, so an int carries it.
	 */
	int readUnsignedShort() throws IOException;

	void write(byte[] data) throws IOException;

	void writeUnsignedInt(long value) throws IOException;

	void writeUnsignedShort(int value) throws IOException;

	void putByte(byte value) throws IOException;

	void setBuffer(byte[] data, int offset, int length);

	void resetBuffer();

	void clearBuffer();

	RandomAccessFile getFile();

	void flush() throws IOException;

	long physicalLength() throws IOException;

	boolean isClosed();

	void dispose();

	void addActionListener(ActionListener listener);
}
