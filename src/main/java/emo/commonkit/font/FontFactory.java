package emo.commonkit.font;

import java.awt.Font;

/**
 * Makes fonts by name, style and (fractional) point size (FontUtil.getFont).
 */
public final class FontFactory {

	private FontFactory() {
	}

	public static Font getFont(String name, int style, float size) {
		return FontUtil.getFont(name, style, size);
	}
}
