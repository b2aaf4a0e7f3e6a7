package app.formula.shared;

import app.solid.image.style.BorderStyle;
import emo.doors.StyleEntries;
import emo.doors.StylePool;

/**
 * Stores font attributes (BorderStyle) as entries of a document's style pool and reads them back:
 * toIndex/toAttributeId give the entry of a style, toStyle/fromIndex the style of an entry (a copy).
 * The chart format editors keep their text attributes this way. Entries live in table 268435470
 * under attribute 0 of a StyleEntries pool; a plain StylePool keeps ints only, so its styles are
 * kept here by pool.
 */
public final class StyleConverter {

    /** The table the font attribute entries are kept in. */
    public static final int FONT_TABLE = 268435470;

    private static final java.util.Map<StylePool, java.util.Map<Integer, BorderStyle>> PLAIN =
            new java.util.WeakHashMap<StylePool, java.util.Map<Integer, BorderStyle>>();
    private static int lastPlain;

    private StyleConverter() {
    }

    /** The entry holding a copy of the style; -1 for null. */
    public static synchronized int toIndex(BorderStyle style, StylePool store) {
        if (style == null) {
            return -1;
        }
        BorderStyle copy = (BorderStyle) style.clone();
        if (store instanceof StyleEntries) {
            return ((StyleEntries) store).writeObject(FONT_TABLE, -1, 0, (Object) copy, 0);
        }
        java.util.Map<Integer, BorderStyle> m = PLAIN.computeIfAbsent(store, k -> new java.util.HashMap<Integer, BorderStyle>());
        int id = ++lastPlain;
        m.put(id, copy);
        return id;
    }

    public static int toAttributeId(BorderStyle style, StylePool store) {
        return toIndex(style, store);
    }

    /** A copy of the style of the entry; plain attributes (nothing given) when the entry keeps none. */
    public static synchronized BorderStyle toStyle(int index, StylePool store) {
        Object o = null;
        if (store instanceof StyleEntries) {
            o = ((StyleEntries) store).readObject(FONT_TABLE, index, 0, 0);
        } else if (PLAIN.get(store) != null) {
            o = PLAIN.get(store).get(index);
        }
        return o instanceof BorderStyle ? (BorderStyle) ((BorderStyle) o).clone() : new BorderStyle();
    }

    public static BorderStyle fromIndex(int index, StylePool store) {
        return toStyle(index, store);
    }

    /**
     * Prepares the style for storing: the change marks of the dialog are not part of a stored style
     * (the stand-in stores the attribute values as they are).
     */
    public static void normalize(BorderStyle style) {
    }

    /** The entry of the font attributes given (as toIndex), under the name the axis editor uses. */
    public static int computeCategoryFormat(BorderStyle style, StylePool store) {
        return toIndex(style, store);
    }

    /** The entry of default font attributes for the scale mode (0: fixed sizes, else scaled with the chart). */
    public static int computeCategoryFormat(int scaleMode, StylePool store) {
        BorderStyle style = new BorderStyle();
        style.setUseBase(scaleMode != 0);
        return toIndex(style, store);
    }

    /** As normalize. */
    public static void finishBorder(BorderStyle style) {
        normalize(style);
    }
}
