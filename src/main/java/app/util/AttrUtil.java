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
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public static java.awt.Color getDisplayColor(emo.doors.AttrStore a0, int a1, int a2, app.solid.image.Palette a3, int a4, int a5) {
        Object v = R4C_STATIC_VALUES.get("DisplayColor" + "," + a0 + "," + a1 + "," + a2 + "," + a3 + "," + a4 + "," + a5);
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }
    public static Object getFillDegree(Object a0, int a1, int a2) {
        return R4C_STATIC_VALUES.get("FillDegree" + "," + a0 + "," + a1 + "," + a2);
    }
    public static Object getFillMix(Object a0, int a1, int a2) {
        return R4C_STATIC_VALUES.get("FillMix" + "," + a0 + "," + a1 + "," + a2);
    }
    public static Object getFillPicture(Object a0, int a1, int a2) {
        return R4C_STATIC_VALUES.get("FillPicture" + "," + a0 + "," + a1 + "," + a2);
    }
    public static int getTemplateIndex(emo.doors.AttrStore a0, int a1, int a2) {
        return r4c_intOf(R4C_STATIC_VALUES.get("TemplateIndex" + "," + a0 + "," + a1 + "," + a2));
    }
    public static int getThemeIndex(emo.doors.AttrStore a0, int a1, int a2) {
        return r4c_intOf(R4C_STATIC_VALUES.get("ThemeIndex" + "," + a0 + "," + a1 + "," + a2));
    }
    public static void resetTemplate(emo.doors.AttrStore a0, int a1, int a2) {
    }
    public static int setBackColor(Object a0, int a1, int a2, java.awt.Color a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setBackColor"));
    }
    public static int setFillType(Object a0, int a1, int a2, int a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setFillType"));
    }
    public static int setForeColor(Object a0, int a1, int a2, java.awt.Color a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setForeColor"));
    }
    public static int setLineColor(emo.doors.AttrStore a0, int a1, int a2, java.awt.Color a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setLineColor"));
    }
    public static int setNoLine(emo.doors.AttrStore a0, int a1, int a2, boolean a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setNoLine"));
    }
    public static int setThemeColor(emo.doors.AttrStore a0, int a1, int a2, int a3) {
        return r4c_intOf(R4C_STATIC_VALUES.get("setThemeColor"));
    }
    private static int r4c_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // R4C-END
}
