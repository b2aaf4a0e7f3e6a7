/*
 * Stand-in for com.xuggle.xuggler.IContainer of the Xuggler video library the program was built
 * with: the output file of a media writer. Plain stand-in: it keeps the file and format it is
 * opened on, gives the file to the writer of ToolFactory, which writes the movie into it, and
 * closes the file again.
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

	/** The file the container is open on (null when it is not open). */
	public RandomAccessFile getFile() {
		return file;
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
