package app.preview.cache;

/**
 * The shared cache of the paste preview (the picture of the clipboard content shown while
 * pasting); the clipboard drops it (instance = null) when its content is cleared. Nothing in this
 * program fills it yet.
 */
public final class PreviewCache {

	/** The cache in use, or null. */
	public static PreviewCache instance;

	private Object preview;

	public Object getPreview() {
		return preview;
	}

	public void setPreview(Object preview) {
		this.preview = preview;
	}
}
