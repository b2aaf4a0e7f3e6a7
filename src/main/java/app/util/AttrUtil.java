package app.util;

import emo.doors.AttrStore;

/**
 * Reads the text attributes of a drawn object's text frame from its attribute store (row and
 * set as ISolidObject.getTextAttRow / getTextAttLib): fitting, wrapping, direction, vertical
 * alignment and the four inner margins (in twips, 1/20 point; UnitConverter.toPoints converts).
 * Stand-in: a value the set does not hold gives the default of a new text box (margins 7.2 pt
 * left and right, 3.6 pt top and bottom, wrapping on, no auto fit, horizontal text, top aligned).
 */
public final class AttrUtil {

	/** Keys of the text attributes in a set. */
	public static final int AUTO_FIT = 1;
	public static final int TEXT_DIRECTION = 2;
	public static final int WRAP_TEXT = 3;
	public static final int LEFT_MARGIN = 4;
	public static final int RIGHT_MARGIN = 5;
	public static final int TOP_MARGIN = 6;
	public static final int BOTTOM_MARGIN = 7;
	public static final int VERTICAL_ALIGNMENT = 8;

	private AttrUtil() {
	}

	/** The value of key in the set, or dflt when the set holds none. Margins are kept in twips. */
	private static int get(AttrStore store, int row, int lib, int key, int dflt) {
		if (store == null) {
			return dflt;
		}
		int v = store.getChildInt(row, lib, 0, key);
		return v == -1 ? dflt : v;
	}

	public static void set(AttrStore store, int row, int lib, int key, int value) {
		store.setChildInt(row, lib, 0, key, value);
	}

	public static boolean isAutoFit(AttrStore store, int row, int lib) {
		return get(store, row, lib, AUTO_FIT, 0) != 0;
	}

	/** 0 horizontal text, other values vertical or rotated directions. */
	public static int getTextDirection(AttrStore store, int row, int lib) {
		return get(store, row, lib, TEXT_DIRECTION, 0);
	}

	public static boolean isWrapText(AttrStore store, int row, int lib) {
		return get(store, row, lib, WRAP_TEXT, 1) != 0;
	}

	public static float getLeftMargin(AttrStore store, int row, int lib) {
		return get(store, row, lib, LEFT_MARGIN, 144);
	}

	public static float getRightMargin(AttrStore store, int row, int lib) {
		return get(store, row, lib, RIGHT_MARGIN, 144);
	}

	public static float getTopMargin(AttrStore store, int row, int lib) {
		return get(store, row, lib, TOP_MARGIN, 72);
	}

	public static float getBottomMargin(AttrStore store, int row, int lib) {
		return get(store, row, lib, BOTTOM_MARGIN, 72);
	}

	/** 0 top, 1 middle, 2 bottom. */
	public static int getVerticalAlignment(AttrStore store, int row, int lib) {
		return get(store, row, lib, VERTICAL_ALIGNMENT, 0);
	}

	// ---- fill and line attributes of a shape's attribute set (type, set), kept as child values of
	// the set in the store (colours as RGB, -1: none). A set index below 0 makes a new set; the
	// setters give the set index to chain the next call with.

	private static final int FILL_TYPE = 20;
	private static final int BACK_COLOR = 21;
	private static final int FORE_COLOR = 22;
	private static final int LINE_COLOR = 23;
	private static final int LINE_SHOWN = 24;
	private static final int THEME_INDEX = 25;
	private static final int TEMPLATE_INDEX = 26;

	private static int setOf(AttrStore store, int type, int set) {
		return set >= 0 ? set : store.createAttrSet(type);
	}

	private static int rgbOf(java.awt.Color c) {
		return c == null ? -1 : (c.getRGB() & 0xFFFFFF);
	}

	private static java.awt.Color colorOf(int rgb) {
		return rgb == -1 ? null : new java.awt.Color(rgb);
	}

	private static AttrStore storeOf(Object store) {
		return store instanceof AttrStore ? (AttrStore) store : null;
	}

	/** The fill pattern (texture: 1 solid, 3 none...) of the set, or null. */
	public static Object getFillMix(Object store, int type, int set) {
		AttrStore s = storeOf(store);
		int v = s == null || set < 0 ? -1 : s.getChildInt(type, set, 0, FILL_TYPE);
		return v == -1 ? null : Integer.valueOf(v);
	}

	/** The fill's fore colour, or null. */
	public static Object getFillDegree(Object store, int type, int set) {
		AttrStore s = storeOf(store);
		return s == null || set < 0 ? null : colorOf(s.getChildInt(type, set, 0, FORE_COLOR));
	}

	/** The fill's back colour, or null. */
	public static Object getFillPicture(Object store, int type, int set) {
		AttrStore s = storeOf(store);
		return s == null || set < 0 ? null : colorOf(s.getChildInt(type, set, 0, BACK_COLOR));
	}

	public static int setFillType(Object store, int type, int set, int texture) {
		AttrStore s = storeOf(store);
		if (s == null) {
			return set;
		}
		set = setOf(s, type, set);
		s.setChildInt(type, set, 0, FILL_TYPE, texture);
		return set;
	}

	public static int setBackColor(Object store, int type, int set, java.awt.Color color) {
		AttrStore s = storeOf(store);
		if (s == null) {
			return set;
		}
		set = setOf(s, type, set);
		s.setChildInt(type, set, 0, BACK_COLOR, rgbOf(color));
		return set;
	}

	public static int setForeColor(Object store, int type, int set, java.awt.Color color) {
		AttrStore s = storeOf(store);
		if (s == null) {
			return set;
		}
		set = setOf(s, type, set);
		s.setChildInt(type, set, 0, FORE_COLOR, rgbOf(color));
		return set;
	}

	/** Sets the line colour (clears a theme colour; the line is shown). */
	public static int setLineColor(AttrStore store, int type, int set, java.awt.Color color) {
		if (store == null) {
			return set;
		}
		set = setOf(store, type, set);
		store.setChildInt(type, set, 0, LINE_COLOR, rgbOf(color));
		store.setChildInt(type, set, 0, THEME_INDEX, -1);
		store.setChildInt(type, set, 0, LINE_SHOWN, 1);
		return set;
	}

	/** Sets whether the line is shown (the "no line" pick passes false). */
	public static int setNoLine(AttrStore store, int type, int set, boolean shown) {
		if (store == null) {
			return set;
		}
		set = setOf(store, type, set);
		store.setChildInt(type, set, 0, LINE_SHOWN, shown ? 1 : 0);
		return set;
	}

	/** Sets the line colour to the palette (theme) colour of the index. */
	public static int setThemeColor(AttrStore store, int type, int set, int index) {
		if (store == null) {
			return set;
		}
		set = setOf(store, type, set);
		store.setChildInt(type, set, 0, THEME_INDEX, index);
		store.setChildInt(type, set, 0, LINE_SHOWN, 1);
		return set;
	}

	/** The theme colour index of the line, -1 when it has none. */
	public static int getThemeIndex(AttrStore store, int type, int set) {
		return get(store, type, set, THEME_INDEX, -1);
	}

	/** The template colour index of the line, -1 when it has none. */
	public static int getTemplateIndex(AttrStore store, int type, int set) {
		return get(store, type, set, TEMPLATE_INDEX, -1);
	}

	public static void resetTemplate(AttrStore store, int type, int set) {
		if (store != null && set >= 0) {
			store.setChildInt(type, set, 0, TEMPLATE_INDEX, -1);
		}
	}

	/** The line colour shown: the palette colour of its theme index where one is set, else its own colour; null for none. */
	public static java.awt.Color getDisplayColor(AttrStore store, int type, int set, app.solid.image.Palette palette, int child, int kind) {
		if (store == null || set < 0) {
			return null;
		}
		int theme = store.getChildInt(type, set, 0, THEME_INDEX);
		if (theme >= 0 && palette != null) {
			return palette.getColor(theme);
		}
		return colorOf(store.getChildInt(type, set, 0, LINE_COLOR));
	}
}
