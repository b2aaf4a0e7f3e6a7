/*
 * Stand-in for com.xuggle.xuggler.Global of the Xuggler video library (FFmpeg based) the program
 * was built with. Plain stand-in: there is no FFmpeg here; the logging level is only kept.
 */
package com.xuggle.xuggler;

public final class Global {

	private static int loggingLevel;

	private Global() {
	}

	public static void setFFmpegLoggingLevel(int level) {
		loggingLevel = level;
	}
}
