package app.ext.web.media;

/**
 * Stand-in for the product's web media player window (its browser engine is not in this tree):
 * this program opens no such window, so none is ever open and closing has nothing to do.
 */
public final class WebMediaPlayer {

	private WebMediaPlayer() {
	}

	public static boolean isOpen() {
		return false;
	}

	public static void close() {
	}
}
