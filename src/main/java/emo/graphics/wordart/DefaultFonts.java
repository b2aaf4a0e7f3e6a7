package emo.graphics.wordart;

/** The font WordArt text starts with where the shape names none. */
final class DefaultFonts {

	private DefaultFonts() {
	}

	/** The name of the default font (emo.commonkit.font.FontUtil.getDefaultFont). */
	static String getDefaultFont() {
		return emo.commonkit.font.FontUtil.getDefaultFont().getName();
	}
}
