package app.sheet.util;

import java.awt.Color;
import java.util.Arrays;

/**
 * Shared small values of the sheet code: boxed numbers, markers and the helpers of the intern
 * caches (CellPool extends it).
 */
public class ColorUtil {

	/** Marker put between entries of a range list. */
	public static final Integer SEPARATOR = Integer.valueOf(-1);

	/** Index that stands for "the default" in size and style lists. */
	public static final Integer DEFAULT_INDEX = Integer.valueOf(-1);

	/** The value of an empty cell. */
	public static final String EMPTY = "";

	public static Color selectionBackground = new Color(184, 207, 229);

	/** The background of list cells (white). */
	public static Color cellBackground = Color.white;

	/** Line around the thumbnail cells of the task panes (SlidePreview, ThumbnailLabel). */
	public static Color borderColor = new Color(165, 201, 254);

	// Colours of the pivot table styles (BorderPainter). STAND-IN palette: the original RGB values
	// are not in the tree; these are a blue office palette of our own choice.

	/** The colour a shape colour falls back to when its palette gives none: black. */
	public static final Color DEFAULT_COLOR = Color.black;
	/** The colour written where a fill or line has none of its own (black). */
	public static final Color defaultColor = Color.black;
	/** The second colour of a two-colour fill where it has none of its own (white). */
	public static final Color altColor = Color.white;
	/** The colour of a shadow that has none of its own (grey). */
	public static final Color shadowDefault = new Color(128, 128, 128);
	public static final Color ACCENT = new Color(79, 129, 189);
	public static final Color ACCENT_LIGHT = new Color(184, 204, 228);
	public static final Color ACCENT_FILL = new Color(220, 230, 241);
	public static final Color ACCENT_BORDER = new Color(149, 179, 215);
	public static final Color ACCENT_DARK = new Color(54, 96, 146);
	public static final Color THEME = new Color(79, 129, 189);
	public static final Color FRAME = new Color(149, 179, 215);
	public static final Color SHADE = new Color(166, 166, 166);
	public static final Color HIGHLIGHT = new Color(247, 150, 70);
	public static final Color HEADER_TEXT = new Color(31, 73, 125);
	public static final Color HEADER_FILL = new Color(197, 217, 241);
	public static final Color HEADER_DARK = new Color(31, 73, 125);
	public static final Color HEADER_EDGE = new Color(54, 96, 146);
	public static final Color TITLE_FILL = new Color(219, 229, 241);
	public static final Color TITLE_TEXT = new Color(31, 73, 125);
	public static final Color BAND_FILL = new Color(242, 242, 242);
	public static final Color COLUMN_FILL = new Color(220, 230, 241);
	public static final Color DARK_FILL = new Color(89, 89, 89);
	public static final Color DARK_TEXT = new Color(64, 64, 64);
	public static final Color SECONDARY_TEXT = new Color(89, 89, 89);
	public static final Color SUBTLE_TEXT = new Color(128, 128, 128);
	public static final Color DIVIDER = new Color(191, 191, 191);
	public static final Color EMPHASIS_BORDER = new Color(31, 73, 125);
	public static final Color DEFAULT_BORDER_COLOR = new Color(208, 215, 229);

	public static Integer toInteger(int value) {
		return Integer.valueOf(value);
	}

	public static Integer kindToken(int kind) {
		return Integer.valueOf(kind);
	}

	public static Integer encodeKey(int key) {
		return Integer.valueOf(key);
	}

	public static Integer wrapIndex(int index) {
		return Integer.valueOf(index);
	}

	public static Long fromLong(long value) {
		return Long.valueOf(value);
	}

	public static Double fromDouble(double value) {
		return Double.valueOf(value);
	}

	public static Color toColor(int rgb) {
		return new Color(rgb, true);
	}

	/** The value rounded to the nearest whole number, boxed. */
	public static Long round(double value) {
		return Long.valueOf(Math.round(value));
	}

	/** The int boxed (as toInteger). */
	public static Integer valueOf(int value) {
		return toInteger(value);
	}

	/** The opaque colour of the red, green and blue parts (as rgb). */
	public static Color newColor(int r, int g, int b) {
		return rgb(r, g, b);
	}

	/** The colour faded half way to white (parts of hidden or disabled items). */
	public static Color fade(Color color) {
		return color == null ? null : new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2);
	}

	/** A colour of the same value (its own object), null for null. */
	public static Color copy(Color color) {
		return color == null ? null : new Color(color.getRGB(), true);
	}

	/** Opaque color of red, green and blue parts (0..255). */
	public static Color getColor(int r, int g, int b) {
		return rgb(r, g, b);
	}

	/** The opaque colour of the red, green and blue parts (0..255). */
	public static Color rgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	/** The colour of red, green and blue parts (0..255) with a transparency in percent (0 opaque, 100 clear). */
	public static Color withAlpha(int r, int g, int b, int transparency) {
		int t = Math.max(0, Math.min(100, transparency));
		return new Color(r, g, b, Math.round(255 * (100 - t) / 100f));
	}

	/** Decimal text of a number. */
	public static String toText(int value) {
		return String.valueOf(value);
	}

	public static Color toColor(Object value) {
		if (value instanceof Color) {
			return (Color) value;
		}
		return value instanceof Number ? toColor(((Number) value).intValue()) : null;
	}

	/** Values that can be shared by many cells: they never change (null, strings, numbers, booleans). */
	public static boolean isPoolable(Object value) {
		return value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character;
	}

	/** A shared value is not copied when its cell is copied. */
	public static boolean isShared(Object value) {
		return isPoolable(value);
	}

	/**
	 * Keeps the newest count entries of a full cache: they move to the front and the rest is
	 * cleared, so the cache goes on filling at index count.
	 */
	public static void shrink(Object[] cache, int count) {
		if (cache == null) {
			return;
		}
		int keep = Math.max(0, Math.min(count, cache.length));
		System.arraycopy(cache, cache.length - keep, cache, 0, keep);
		Arrays.fill(cache, keep, cache.length, null);
	}

	/** Colours are made from their values on each call: no colour cache is kept, nothing to drop. */
	public static void clearCache() {
	}

	public static void clearAll(Object[] cache) {
		if (cache != null) {
			Arrays.fill(cache, null);
		}
	}

	/** The boxed key of a packed cell place (column << 16 | row). */
	public static Long getLong(int packed) {
		return Long.valueOf(packed);
	}

	/** The number as an object (a Double). */
	public static Double toNumber(double value) {
		return Double.valueOf(value);
	}

	/** The id boxed (sheet and author ids handed to the application's listeners). */
	public static Integer fromId(int id) {
		return Integer.valueOf(id);
	}

	/** The cache key of a colour's hash. */
	public static Integer keyOf(int hash) {
		return Integer.valueOf(hash);
	}

    /** The colour as it is shown on the screen (the colour itself). */
    public static java.awt.Color toDisplayColor(java.awt.Color color) {
        return color;
    }

	// ---- report colours and values of the analysis tools (solver report)

	/** The title colour of a report (dark blue). */
	public static final java.awt.Color TITLE_COLOR = new java.awt.Color(0x1F, 0x49, 0x7D);
	/** The border colour of a report's table lines. */
	public static final java.awt.Color BORDER_COLOR = java.awt.Color.black;
	/** What a report shows for an empty cell (the number 0). */
	public static final Double EMPTY_CELL = Double.valueOf(0);
	/** The number 0 a non-numeric argument counts as. */
	public static final Double ZERO = Double.valueOf(0);
    // Members that ShapeActions, FormulaFunctions and CellFormulaEngine call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The value as the object a dialog's data list holds (a boxed Integer). */
    public static Object toValue(int a0) {
        return Integer.valueOf(a0);
    }
    // (end of the stand-in members)
}
