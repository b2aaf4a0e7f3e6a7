package core.codec;

/**
 * STAND-IN THAT REFUSES. The product's key codec (used by emo.product.install.InstallKit to check
 * a CD key) is not in this tree and is not written here: the licence stays in force. encode gives
 * null (no key form), so every key check fails.
 */
public final class KeyCodec {

	private KeyCodec() {
	}

	/** Stand-in: no encoding; always null, so the key is refused. */
	public static String encode(String key) {
		return null;
	}
}
