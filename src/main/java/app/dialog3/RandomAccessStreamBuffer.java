/*
 * Buffers a RandomAccessFile through one 8192-byte ByteBuffer that serves both directions. For
 * reads, mark is the file offset just past the loaded data, size the count loaded and the buffer
 * position the cursor, so the read offset is mark - size + position; each refill notifies
 * listeners. For writes, pos counts pending bytes and lastMark is the file offset where they
 * start, flushed when the buffer fills or on close. Any mode but "r" first takes a lock and, when
 * granted, backs the file up; syncFile closes the file and releases the lock.
 */
package app.dialog3;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import app.sheet.util.DocumentTools;
import app.system.ErrorLog;

class RandomAccessStreamBuffer extends ByteStream {
	private RandomAccessFile raf;
	/**
	 * -1 means no lock is held; syncFile releases only a real handle and resets it.
	 */
	private int lockHandle = -1;
	private File sourceFile;

	protected RandomAccessStreamBuffer(String path, String mode) throws FileNotFoundException {
		super();
		open(new File(path), mode);
	}

	protected RandomAccessStreamBuffer(File file, String mode) throws FileNotFoundException {
		super();
		open(file, mode);
	}

	private void open(File f, String mode) throws FileNotFoundException {
		if (!mode.equalsIgnoreCase("r")) {
			lockHandle = DocumentTools.acquireLock(f);
			if (lockHandle != -1) {
				DocumentTools.backupFile(f);
			}
		}
		raf = new RandomAccessFile(f, mode);
		this.sourceFile = f;
		initBuffer();
	}

	private void initBuffer() {
		this.buffer = ByteBuffer.allocate(8192);
		this.mark = 0;
		this.size = 0;
		this.pos = 0;
		this.lastMark = 0;
	}

	/**
	 * A 20000-byte file refills with sizes 8192, 8192, 3616, then -1; at end the position is set
	 * to 1 so readByte, which treats position 0 as fresh data, reports the end.
	 */
	private void refillBuffer() throws IOException {
		size = readIntoBuffer(buffer);
		if (size > 0) {
			mark += size;
			buffer.position(0);
		} else {
			buffer.clear();
			buffer.position(1);
		}
		notifyListeners();
	}

	public void writeByte(byte b) throws IOException {
		buffer.put(pos, b);
		pos++;
		if (pos == 8192) {
			raf.write(buffer.array(), 0, pos);
			lastMark += pos;
			pos = 0;
		}
	}

	public void close() throws IOException {
		writeFully(buffer.array(), 0, pos);
		lastMark += pos;
		pos = 0;
	}

	public long length() throws IOException {
		return this.mark - this.size + this.buffer.position();
	}

	public long position() throws IOException {

		return this.lastMark + this.pos;
	}

	/**
	 * Example: size 8192, position 8000, len 500 copies 192 bytes from the buffer and 308 straight
	 * from the file, grows mark by 308, then refills. After end of data rl is negative and -1 is
	 * returned. Non-I/O exceptions are logged and swallowed.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int rlen = 0;
		try {
			if (size == 0) {
				refillBuffer();
			}

			if (len + buffer.position() <= size) {
				System.arraycopy(buffer.array(), buffer.position(), b, off, len);
				buffer.position(buffer.position() + len);
				rlen = len;
			} else {
				int rl = size - buffer.position();
				if (rl >= 0) {
					System.arraycopy(buffer.array(), buffer.position(), b, off, rl);
					buffer.position(buffer.position() + rl);
					// a full buffer was drained: read the rest straight from the file
					if (buffer.position() == buffer.capacity() && b.length > off + rl) {
						rlen = readInto(b, off + rl, len - rl);
					}
					if (rlen == -1) {
						rlen = 0;
					}
					mark += rlen;
					rlen += rl;
				} else {
					rlen = -1;
				}
				refillBuffer();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
		return rlen;
	}

	public int readFully(byte[] b) throws IOException {
		return raf.read(b);
	}

	/**
	 * The put copies the array onto itself and leaves the position at the end; refillBuffer resets
	 * it.
	 */
	private int readIntoBuffer(ByteBuffer buffer) throws IOException {
		byte[] b = buffer.array();
		int count = raf.read(b);
		buffer.position(0);
		buffer.put(b);
		return count;
	}

	public int readInto(byte[] b, int off, int len) throws IOException {
		return raf.read(b, off, len);
	}

	/**
	 * A target inside the loaded window only moves the cursor: mark 16384, size 8192, val 10000
	 * gives position 1808. Otherwise pending writes are flushed and the buffer emptied so the next
	 * read refills from val.
	 */
	public void seek(long val) throws IOException {
		if (val < 0 || val > sourceFile.length()) {
			throw new EOFException();
		}
		if (val < mark && val >= (mark - size)) {
			buffer.position(size + (int)  (val - mark));
		} else {
			close();
			buffer = ByteBuffer.allocate(8192);
			size = 0;
			mark = val;
			setLength(val);
		}
		this.eof = false;
	}

	public void setLength(long len) throws IOException {
		raf.seek(len);
	}

	public void skipTo(long val) throws IOException {
		if (val < 0) {
			throw new EOFException();
		}
		// Within the pending bytes only pos moves, e.g. lastMark 8192, pos 100, val 8200 gives pos
		// 8, and bytes past it are not flushed; val equal to lastMark takes the flush path.
		if (val > lastMark && val <= (lastMark + pos)) {
			pos = (int )  (val - lastMark);
		} else {
			close();
			setLength(val);
			lastMark = val;
		}
	}

	/**
	 * With pos 8000 and len 10000, 192 bytes complete and flush the buffer, and the other 9808 go
	 * straight to the file.
	 */
	public void writeRaw(byte[] b, int off, int len) throws IOException {
		if (len + pos < 8192) {
			buffer.position(pos);
			buffer.put(b, off, len);
			pos += len;
		} else {
			buffer.position(pos);
			buffer.put(b, off, 8192 - pos);
			writeFully(buffer.array(), 0, 8192);
			lastMark += 8192;
			int wl = 8192 - pos;
			pos = 0;
			len -= wl;
			if (len >= 8192) {
				writeFully(b, off + wl, len);
				lastMark += len;
			} else {
				buffer.position(0);
				buffer.put(b, off + wl, len);
				pos = len;
			}
		}
	}

	public void writeFully(byte[] b, int off, int len) throws IOException {
		raf.write(b, off, len);
	}

	public void setPosition(long val) throws IOException {
		raf.setLength(val);
	}
	
	public long readLong() throws IOException {
		
		return raf.length();
	}

	public void writeInt(int val) throws IOException {

		if (pos + val >= 8192) {
			raf.write(buffer.array(), 0, pos);
			lastMark += pos;
			pos = 0;
		}

	}

	/**
	 * The parameter pos shadows the field, so skipTo gets the file offset.
	 */
	public void writeLongAt(int val, long pos) throws IOException {
		skipTo(pos);
		skipBytes(val);
	}

	public void copyRange(long src, long dst) throws IOException {
		skipTo(dst);
		truncateAt(src);
	}

	public long readLongValue() throws IOException {
		return raf.readLong();
	}

	public byte readRawByte() throws IOException {
		return raf.readByte();
	}

	@Override
	public byte readByte() throws IOException {
		// Yields -99 with eof set once the file is exhausted.
		if (buffer.position() + 1 <= size) {
			pending = buffer.get();
		} else {
			refillBuffer();
			if (buffer.position() == 0) {
				pending = buffer.get();
			} else {
				pending = -99;
				eof = true;
			}
		}
		return pending;

	}

	public int readCount() throws IOException {
		return raf.readInt();
	}

	public void writeAll(byte[] val) throws IOException {
		raf.write(val);
	}

	public void setMark(long val) throws IOException {
		raf.writeLong(val);
	}

	public void setCapacity(int val) throws IOException {
		raf.writeInt(val);
	}

	public void writeRawByte(byte val) throws IOException {
		raf.writeByte(val);
	}

	public RandomAccessFile getFile() {
		return raf;
	}

	@Override
	public void syncFile() throws IOException {
		super.syncFile();
		raf.close();
		if (lockHandle != -1) {
			DocumentTools.releaseLock(sourceFile, lockHandle);
			lockHandle = -1;
		}
		sourceFile = null;
	}

	public long readRemaining() throws IOException {
		return raf.getFilePointer();
	}

}
