/*
 * Stand-in for com.xuggle.xuggler.IContainerFormat of the Xuggler video library the program was
 * built with: names the container format (e.g. "avi") of an output. Plain stand-in: it only
 * keeps what is set.
 */
package com.xuggle.xuggler;

public class IContainerFormat {

	private String shortName;
	private String url;
	private String mimeType;

	public static IContainerFormat make() {
		return new IContainerFormat();
	}

	/** Keeps the format; returns 0 as the library does on success. */
	public int setOutputFormat(String shortName, String url, String mimeType) {
		this.shortName = shortName;
		this.url = url;
		this.mimeType = mimeType;
		return 0;
	}
}
