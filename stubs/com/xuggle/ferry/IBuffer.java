/*
 * Stand-in for com.xuggle.ferry.IBuffer of the Xuggler library the program was built with: a
 * buffer of raw bytes (native memory there, a java.nio buffer in native byte order here) that is
 * filled with bytes and read back as other types.
 */
package com.xuggle.ferry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IBuffer {

	private ByteBuffer bytes;

	private IBuffer(int size) {
		bytes = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	/** A buffer of size bytes; the requestor is not used. */
	public static IBuffer make(Object requestor, int size) {
		return new IBuffer(size);
	}

	/** Copies length bytes of src from srcPos into this buffer at destPos. */
	public void put(byte[] src, int srcPos, int destPos, int length) {
		ByteBuffer b = bytes.duplicate();
		b.position(destPos);
		b.put(src, srcPos, length);
	}

	/** Reads length shorts from byte offset srcPos into dest from destPos. */
	public void get(int srcPos, short[] dest, int destPos, int length) {
		ByteBuffer b = bytes.duplicate().order(bytes.order());
		b.position(srcPos);
		b.asShortBuffer().get(dest, destPos, length);
	}

	/** Frees the buffer. */
	public void delete() {
		bytes = null;
	}
}
