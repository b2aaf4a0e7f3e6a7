/*
 * Stand-in for com.xuggle.xuggler.IContainer of the Xuggler video library the program was built
 * with: the output file of a media writer. Plain stand-in: it keeps the file and format it is
 * opened on and closes the file again; no container data is written.
 */
package com.xuggle.xuggler;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IContainer {

	private RandomAccessFile file;
	private IContainerFormat format;

	/** Opens the container on the file; returns 0 as the library does on success. */
	public int open(RandomAccessFile file, IContainerFormat format) {
		this.file = file;
		this.format = format;
		return 0;
	}

	public int close() {
		if (file == null)
			return 0;
		try {
			file.close();
		} catch (IOException e) {
			return -1;
		} finally {
			file = null;
		}
		return 0;
	}
}
