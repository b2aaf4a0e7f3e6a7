package app.error;

/**
 * A picture of a document could not be read: the reason (1, 2 and 4 have messages of their own
 * where a document is opened; 0 the general one).
 */
public class ImageException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int reason;

	public ImageException(int reason, String message) {
		super(message);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
