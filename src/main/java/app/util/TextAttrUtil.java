package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import emo.doors.AttrStore;

/**
 * Reads and writes the text-frame attributes (word wrap, fit text, auto fit, text direction,
 * insets, anchor) of an attribute set (type, lib) of an AttrStore.
 * Text directions: 0 horizontal, 1 east-Asian vertical, 2 rotated 270, 3 vertical, 5 WordArt
 * vertical right-to-left.
 * Stand-in: the values are kept per store in memory, not in the program's binary attribute
 * records; a getter gives back what the matching setter stored. A setter never changes a set in
 * place (sets are shared by several objects): it writes a new set and returns its lib.
 */
public final class TextAttrUtil {

    private static final Map<AttrStore, Map<Long, Map<String, Object>>> SETS = new WeakHashMap<>();

    private TextAttrUtil() {
    }

    private static long id(int type, int lib) {
        return ((long) type << 32) | (lib & 0xffffffffL);
    }

    private static synchronized Object get(AttrStore store, int type, int lib, String key) {
        Map<Long, Map<String, Object>> sets = store == null ? null : SETS.get(store);
        Map<String, Object> set = sets == null ? null : sets.get(id(type, lib));
        return set == null ? null : set.get(key);
    }

    private static synchronized int with(AttrStore store, int type, int lib, Object... keysAndValues) {
        if (store == null) {
            return lib;
        }
        Map<Long, Map<String, Object>> sets = SETS.computeIfAbsent(store, s -> new HashMap<>());
        Map<String, Object> old = lib < 0 ? null : sets.get(id(type, lib));
        Map<String, Object> copy = old == null ? new HashMap<>() : new HashMap<>(old);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            copy.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        int newLib = store.allocate(type);
        sets.put(id(type, newLib), copy);
        return newLib;
    }

    private static boolean getBoolean(AttrStore store, int type, int lib, String key, boolean missing) {
        Object v = get(store, type, lib, key);
        return v instanceof Boolean ? (Boolean) v : missing;
    }

    private static float getFloat(AttrStore store, int type, int lib, String key, float missing) {
        Object v = get(store, type, lib, key);
        return v instanceof Float ? (Float) v : missing;
    }

    /** Whether the text wraps at the frame (on when never set). */
    public static boolean isWordWrap(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "wordWrap", true);
    }

    public static int setWordWrap(AttrStore store, int type, int lib, boolean wrap) {
        return with(store, type, lib, "wordWrap", wrap);
    }

    /** Whether the text is shrunk to fit the frame. */
    public static boolean isFitText(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "fitText", false);
    }

    public static int setFitText(AttrStore store, int type, int lib, boolean fit) {
        return with(store, type, lib, "fitText", fit);
    }

    /** Whether the frame grows with its text. */
    public static boolean isAutoFit(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "autoFit", false);
    }

    public static int setAutoFit(AttrStore store, int type, int lib, boolean autoFit) {
        return with(store, type, lib, "autoFit", autoFit);
    }

    /** The text direction (see the class comment); 0 when never set. */
    public static int getTextDirection(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "direction");
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** Sets the text direction (layout) of the frame. */
    public static int setTextLayout(AttrStore store, int type, int lib, int direction) {
        return with(store, type, lib, "direction", direction);
    }

    /** Sets the text vertical (east-Asian vertical, 1) or horizontal (0). */
    public static int setVertical(AttrStore store, int type, int lib, boolean vertical) {
        return with(store, type, lib, "direction", vertical ? 1 : 0);
    }

    /** Whether the text direction of the set may be changed: WordArt vertical text (5) keeps its own. */
    public static boolean isLayoutEditable(AttrStore store, int type, int lib) {
        return getTextDirection(store, type, lib) != 5;
    }

    /** The text vertical anchor: 0 top, 1 center, 2 bottom (3..5 the same, centred horizontally). */
    public static int getAnchor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "anchor");
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** Sets the four insets (points) between frame and text. */
    public static int setMargins(AttrStore store, int type, int lib, float left, float top, float right, float bottom) {
        return with(store, type, lib, "left", left, "top", top, "right", right, "bottom", bottom);
    }

    /** The left inset in points (0.1 inch when never set). */
    public static float getLeftInset(AttrStore store, int type, int lib) {
        return getFloat(store, type, lib, "left", 7.2f);
    }

    /** The top inset in points (0.05 inch when never set). */
    public static float getTopInset(AttrStore store, int type, int lib) {
        return getFloat(store, type, lib, "top", 3.6f);
    }

    public static float getRightInset(AttrStore store, int type, int lib) {
        return getFloat(store, type, lib, "right", 7.2f);
    }

    public static float getBottomInset(AttrStore store, int type, int lib) {
        return getFloat(store, type, lib, "bottom", 3.6f);
    }
}
