package app.util;

import java.awt.Color;

import app.ui.fill.StandardColors;

/**
 * Colours of the colour indexes kept in shape and chart attributes, and a lighter shade of a
 * colour. The indexes are those of the standard colour table of the colour menus
 * (app.ui.fill.StandardColors); the project's own choice, as the maker's index table is not in
 * the tree.
 */
public final class ColorValues {

	private ColorValues() {
	}

	/** The colour of the index (wrapping past the table's end); black for a negative index. */
	public static Color toColor(int index) {
		Color[] table = StandardColors.colorTable;
		return index < 0 ? Color.black : table[index % table.length];
	}

	/** The colour mixed toward white by amount/255 (0 leaves it, 255 gives white). */
	public static Color adjust(Color color, int amount) {
		if (color == null) {
			return null;
		}
		float t = Math.max(0, Math.min(255, amount)) / 255.0F;
		return new Color(Math.round(color.getRed() + (255 - color.getRed()) * t),
				Math.round(color.getGreen() + (255 - color.getGreen()) * t),
				Math.round(color.getBlue() + (255 - color.getBlue()) * t), color.getAlpha());
	}
}
