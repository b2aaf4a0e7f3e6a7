/*
 * Keeps stream data in a heap ByteBuffer that grows in steps of at least 8192 bytes, acting as an
 * in-memory ByteStream. Writes follow the int write cursor pos, while reads follow the
 * ByteBuffer's own position, so the two cursors move independently: seek moves the read side and
 * skipTo moves the write side. lastMark keeps the furthest write position passed when skipTo moves
 * backwards, and toByteArray takes the larger of it and pos as the data length. size caps how far
 * reads may go: the content length for a wrapped array, otherwise the capacity, reset after every
 * growth. Calls that only make sense for a file throw IOException.
 */
package app.dialog3;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

class ByteBufferStream extends ByteStream {
	/** 阀值 */
	private int limit = 8192;
	
	/**
	 * Starts with an 8192-byte buffer and lets reads reach the whole capacity, since size is the
	 * capacity rather than any amount written.
	 */
	protected ByteBufferStream() {
		this.buffer = ByteBuffer.allocate(8192);
		reset();
		this.size = this.buffer.capacity();
	}
	
	protected ByteBufferStream(byte[] content) {
		this.buffer = ByteBuffer.allocate(content.length);
		this.buffer.put(content);
		// put leaves the buffer position at the end of the content; reset moves it back to 0 so
		// the first read returns the first content byte.
		reset();
		this.size = content.length;
	}
	
	/** 重置缓冲区 */
	private void reset() {
		this.buffer.position(0);
		this.mark = 0;
		this.pos = 0;
		this.lastMark = 0;
	}
	
	/**
	 * 抛出文件结束异常。
	 * @exception EOFException
	 *        文件结束。
	 */
	public void throwEndOfFile() throws IOException {
		throw new EOFException();
	}
	
	public void writeByte(byte b) throws IOException {
		// Absolute put stores at the write cursor without moving the buffer position, so the read
		// position is untouched.
		this.buffer.put(this.pos, b);
		this.pos++;
		
		//扩张缓冲
		if(this.pos == this.buffer.capacity()) {
			// Grows once the last slot is filled, so the next writeByte has room: writing the
			// 8192nd byte sets pos to 8192 and the capacity to 16384. Copying the whole array
			// leaves the new buffer's position at the old capacity.
			ByteBuffer nb = ByteBuffer.allocate(this.buffer.capacity() + 8192);
			nb.put(this.buffer.array());
			this.buffer = nb;
			
			this.size = this.buffer.capacity();
		}
	}
	
	public void close() throws IOException {
	}
	
	/**
	 * 获取缓冲区当前读取位置。
	 * 
	 * @return 当前读取位置。
	 * @exception IOException
	 *        操作异常。
	 */
	public long length() throws IOException {
		return this.buffer.position();
	}

	public long position() throws IOException {
		return pos;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		// Clamps the request to the bytes left before size: with size 100, read position 90 and
		// len 20, l is 10. A result of -1 means nothing was copied, which also happens when len is
		// 0.
		int l = (len + this.buffer.position()) <= this.size ? len : (this.size - this.buffer.position());		
		if(l > 0) {
			this.buffer.get(b, off, l);
			return l;
		}
		return -1;
	}
	
	@Override
	public byte readByte() throws IOException {
		// The check runs before the get, so the notification comes on the read of the byte at
		// position 8192, then 16384, and so on.
		if(this.buffer.position() >= limit) {
			notifyListeners();
			limit += 8192; 
		} 
		// The byte is kept in pending as well as returned; get throws BufferUnderflowException
		// past the buffer's limit.
		return (this.pending = this.buffer.get());
	}

	public int readFully(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}

	public int readInto(byte b[], int off, int len) throws IOException {
		return read(b, off, len);
	}

	public void seek(long pos) throws IOException {
		if (pos < 0) {
			throw new IllegalArgumentException();
		}

		// Only the read position moves; ByteBuffer.position throws IllegalArgumentException for a
		// position beyond the buffer's limit.
		this.buffer.position((int)pos);
		this.eof = false;
	}
	
	public void setLength(long l) throws IOException {
		// Like the other methods with this message, it is unsupported for an in-memory stream and
		// always fails.
		throw new IOException("not file stream, don't call this method");
	}
	
	public void skipTo(long pos) throws IOException {
		if (pos < 0) {
			throw new IllegalArgumentException();
		}
		
		// Moving the write cursor back first saves the old cursor in lastMark if it is the
		// furthest so far: after 100 bytes written, skipTo(10) sets lastMark to 100 and pos to 10.
		if((this.pos > pos) && (this.pos > this.lastMark)) {
			this.lastMark = this.pos;
		}
		
		this.pos = (int)pos;
	}

	public void writeRaw(byte[] cbuf, int off, int len) throws IOException {
		
		if(len + this.pos >= this.buffer.capacity()) {
			// Grows to fit the write plus 8192 spare bytes, copying only the first pos bytes:
			// capacity 8192, pos 8000 and len 500 give 16692.
			ByteBuffer nb = ByteBuffer.allocate(this.pos + len + 8192);
			nb.put(this.buffer.array(), 0, this.pos);
			this.buffer = nb;
			
			this.size = this.buffer.capacity();
		}
		
		// After the relative put the read position sits just after the written bytes.
		this.buffer.position(this.pos);
		this.buffer.put(cbuf, off, len);
		
		this.pos += len;
	}
	
	public void writeFully(byte[] cbuf, int off, int len) throws IOException {
		throw new IOException("not file stream, don't call this method");
	}

	/**
	 * 将缓冲区扩充到指定容量，写入位置超出时截断。
	 * @param pos
	 *        新容量。
	 * @exception IOException
	 *        操作时发生的I/O异常。
	 */
	public void setPosition(long pos) throws IOException {
		// Only grows, to exactly pos bytes; a pos at or below the capacity leaves the buffer as it
		// is.
		if(pos > this.buffer.capacity()) {
			ByteBuffer nb = ByteBuffer.allocate((int)pos);
			this.pos = this.pos > pos ? (int)pos : this.pos;
			nb.put(this.buffer.array(), 0, this.pos);
			this.buffer = nb;
			this.size = this.buffer.capacity();
		}
	}
	
	/** 返回缓冲区容量，无缓冲区时返回最大整数值 */
	public long readLong() throws IOException {
		return (this.buffer != null) ? this.buffer.capacity() : Integer.MAX_VALUE;
	}
	
	public void writeInt(int c) throws IOException {
		// c is a byte count to make room for, and nothing is written: capacity 8192, pos 8000 and
		// c 500 give a 16192-byte buffer.
		if(this.pos + c >= this.buffer.capacity()) {
			ByteBuffer nb = ByteBuffer.allocate(this.buffer.capacity() + this.pos);
			nb.put(this.buffer.array(), 0, this.pos);
			this.buffer = nb;
			
			this.size = this.buffer.capacity();
		}
	}
	
	public void writeLongAt(int v, long pos) throws IOException {
		// The 4 bytes must end at or below getMarkedPosition(); they go most significant first by
		// absolute put, so neither cursor moves: v 0x01020304 at pos 10 fills bytes 10 to 13 with
		// 01, 02, 03, 04.
		if(((pos + 4) > getMarkedPosition())) {
			throw new EOFException();
		}
		
		int position = (int)pos;
		
        this.buffer.put(position++, (byte)((v >>> 24) & 0xFF));
        this.buffer.put(position++, (byte)((v >>> 16) & 0xFF));
        this.buffer.put(position++, (byte)((v >>>  8) & 0xFF));
        this.buffer.put(position++, (byte)((v >>>  0) & 0xFF));
	}

	public void copyRange(long value, long pos) throws IOException {
		// Same pattern as writeLongAt for the 8 bytes of a long, with pos + 8 bounded by
		// getMarkedPosition().
		if(((pos + 8) > getMarkedPosition())) {
			throw new EOFException();
		}
		
		int position = (int)pos;
		
        this.buffer.put(position++, (byte)((value >>> 56) & 0xFF));
        this.buffer.put(position++, (byte)((value >>> 48) & 0xFF));
        this.buffer.put(position++, (byte)((value >>> 40) & 0xFF));
        this.buffer.put(position++, (byte)((value >>> 32) & 0xFF));
        this.buffer.put(position++, (byte)((value >>> 24) & 0xFF));
        this.buffer.put(position++, (byte)((value >>> 16) & 0xFF));
        this.buffer.put(position++, (byte)((value >>>  8) & 0xFF));
        this.buffer.put(position++, (byte)((value >>>  0) & 0xFF));
	}
	
	public long readLongValue() throws IOException {
		throw new IOException("not file stream, don't call this method");
	}
	
	public byte readRawByte() throws IOException {
		throw new IOException("not file stream, don't call this method");
	}
	
	public int readCount() throws IOException {
		throw new IOException("not file stream, don't call this method");
	}

	public void writeAll(byte[] b) throws IOException {
		throw new IOException("not file stream, don't call this method");
	}
	
	public void setMark(long pos) throws IOException {
		throw new IOException("not file stream, don't call this method");			
	}
	
	public void setCapacity(int len) throws IOException {
		throw new IOException("not file stream, don't call this method");			
	}
	
	public void writeRawByte(byte b) throws IOException {
		throw new IOException("not file stream, don't call this method");			
	}
	
	public RandomAccessFile getRandomAccessFile() {
		// A memory stream has no backing file.
		return null;
	}

	/**
	 * 作为数据整体写入数据流。
	 * 
	 * @param b
	 *        数据的字节数组。
	 * @param off
	 *        数据的位置。
	 * @param len
	 *        数据的长度。
	 */
	@Override
	public void writeQuiet(byte[] b, int off, int len) {
		super.writeQuiet(b, off, len);
	}
	
	@Override
	public void syncFile() throws IOException {
		super.syncFile();
	}
	
	public long readRemaining() throws IOException {
		throw new IOException("not file stream, don't call this method");			
	}
	
	@Override
	public byte[] toByteArray() {
		int len = (int)Math.max(pos, lastMark);
		// A copy is made only when the data is shorter than the buffer, e.g. pos 300 in an
		// 8192-byte buffer gives 300 bytes; otherwise, also when nothing was written, the backing
		// array itself is returned and shares changes with the stream.
		if (len != 0 && len < buffer.capacity()) {
			byte[] content = ByteBuffer.allocate(len).array();
			// Sets the read position to 0, where later reads start.
			buffer.position(0);
			buffer.get(content, 0, len);
			return content;
		}
		return buffer.array();
	}
}
