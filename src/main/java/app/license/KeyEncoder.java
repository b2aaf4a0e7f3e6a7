package app.license;

/**
 * STAND-IN THAT REFUSES. The product's key encoder (licence engine) is not in this tree and is not
 * written here: the licence stays in force. encode gives null for every key.
 */
public final class KeyEncoder {

	private KeyEncoder() {
	}

	/** Stand-in: no key is encoded; always null. */
	public static String encode(String key) {
		return null;
	}
}
