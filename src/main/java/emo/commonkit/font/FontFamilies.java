package emo.commonkit.font;

/**
 * Names of font families the program falls back to: the face numbers and symbols are drawn in
 * where the chosen face lacks them.
 */
public final class FontFamilies {

	private FontFamilies() {
	}

	/** A face that covers the whole Unicode range as far as the system has one (logical font). */
	public static final String fallbackName = java.awt.Font.DIALOG;
}
