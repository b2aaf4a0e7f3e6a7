package core.codec;

/**
 * STAND-IN THAT REFUSES. The product's character codec for key segments (used by
 * emo.product.install.InstallKit) is not in this tree and is not written here: the licence stays
 * in force. decode gives null (invalid), so no key segment ever matches.
 */
public final class CharCodec {

	private CharCodec() {
	}

	/** Stand-in: no decoding; always null (invalid). */
	public static String decode(String text) {
		return null;
	}
}
