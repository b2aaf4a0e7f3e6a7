package app.sheet.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.solid.image.Palette;
import emo.doors.AttrStore;

/**
 * Reads and writes the fill attributes (visibility, kind, colours, gradient, texture, pattern,
 * picture) of an attribute set (type, lib) of an AttrStore.
 * Fill kinds: -1 solid colour, 0 gradient, 1 texture, 2 pattern, 3 picture.
 * Stand-in: the values are kept per store in memory, not in the program's binary attribute
 * records; a getter gives back what the matching setter stored. A setter never changes a set in
 * place (sets are shared by several objects): it writes a new set and returns its lib.
 */
public final class AttrReader {

    private static final Map<AttrStore, Map<Long, Map<String, Object>>> SETS = new WeakHashMap<>();

    private AttrReader() {
    }

    private static long id(int type, int lib) {
        return ((long) type << 32) | (lib & 0xffffffffL);
    }

    private static synchronized Map<String, Object> set(AttrStore store, int type, int lib) {
        if (store == null || lib < 0) {
            return new HashMap<>();
        }
        Map<Long, Map<String, Object>> sets = SETS.get(store);
        Map<String, Object> set = sets == null ? null : sets.get(id(type, lib));
        return set == null ? new HashMap<>() : set;
    }

    /** Writes a copy of the set (type, lib) with key set to value as a new set; returns its lib. */
    private static synchronized int with(AttrStore store, int type, int lib, String key, Object value) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put(key, value);
        return store(store, type, copy);
    }

    private static synchronized int store(AttrStore store, int type, Map<String, Object> values) {
        if (store == null) {
            return -1;
        }
        int lib = store.allocate(type);
        SETS.computeIfAbsent(store, s -> new HashMap<>()).put(id(type, lib), values);
        return lib;
    }

    /** Whether an attribute set (type, lib) was stored in the store. */
    public static synchronized boolean hasAttribute(AttrStore store, int type, int lib) {
        if (store == null || lib < 0) {
            return false;
        }
        Map<Long, Map<String, Object>> sets = SETS.get(store);
        return sets != null && sets.containsKey(id(type, lib));
    }

    private static Object get(AttrStore store, int type, int lib, String key) {
        return set(store, type, lib).get(key);
    }

    private static int getInt(AttrStore store, int type, int lib, String key, int missing) {
        Object v = get(store, type, lib, key);
        return v instanceof Integer ? (Integer) v : missing;
    }

    private static boolean getBoolean(AttrStore store, int type, int lib, String key, boolean missing) {
        Object v = get(store, type, lib, key);
        return v instanceof Boolean ? (Boolean) v : missing;
    }

    // ---- colour sets as the clip of text tables reads them (TableHelper.updateStyleIndexes) ----

    /** Whether the attribute set (type, lib) was stored (hasAttribute). */
    public static boolean hasAttr(AttrStore store, int type, int lib) {
        return hasAttribute(store, type, lib);
    }

    /** The kind of the colour of the set: -1 an RGB colour, 2 a scheme colour (getFillKind). */
    public static int getKind(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }

    /** The RGB colour of the set (getColor), or null. */
    public static Object lookupValue(AttrStore store, int type, int lib) {
        return getColor(store, type, lib);
    }

    /** The scheme colour index of the set (getColorIndex). */
    public static int getMappedId(AttrStore store, int type, int lib) {
        return getColorIndex(store, type, lib);
    }

    /** A new set like (type, lib) with the scheme colour index mapped. */
    public static synchronized int makeMapped(AttrStore store, int type, int lib, int mapped) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("kind", 2);
        copy.put("colorIndex", mapped);
        return store(store, type, copy);
    }

    /**
     * A new set like (type, lib) with the solid colour value (a Color; null: automatic). The
     * option, visibility, picture, colour index and transparency arguments are those of a plain
     * solid colour (0, 1, null, -1, 0), which setSolidColor gives.
     */
    public static int makeAttr(AttrStore store, int type, int lib, int option, int visible, Object picture, int colorIndex,
            Object value, int transparency) {
        return setSolidColor(store, type, lib, value instanceof Color ? (Color) value : null);
    }

    /** Whether the store holds the attribute set (type, lib). */
    public static synchronized boolean contains(AttrStore store, int type, int lib) {
        Map<Long, Map<String, Object>> sets = store == null ? null : SETS.get(store);
        return sets != null && sets.containsKey(id(type, lib));
    }

    /** The values of the attribute set (type, lib) by name, or null when the store holds no such set. */
    public static synchronized Map<String, Object> lookup(AttrStore store, int type, int lib) {
        Map<Long, Map<String, Object>> sets = store == null ? null : SETS.get(store);
        return sets == null ? null : sets.get(id(type, lib));
    }

    // ---- visibility and kind ----

    /** Whether the set draws a fill (a set that was never written is filled). */
    public static boolean isVisible(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "visible", true);
    }

    public static int setVisible(AttrStore store, int type, int lib, boolean visible) {
        return with(store, type, lib, "visible", visible);
    }

    /** The fill kind: -1 solid colour, 0 gradient, 1 texture, 2 pattern, 3 picture. */
    public static int getFillKind(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "kind", -1);
    }

    /** Whether the fill is a solid colour. */
    public static boolean isSolid(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib) == -1;
    }

    public static int getFillOption(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "option", -1);
    }

    public static int getTransparency(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "transparency", 0);
    }

    public static boolean isRotateWithShape(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "rotateWithShape", false);
    }

    // ---- solid colour ----

    /** Whether the solid colour is the automatic one (a set that was never written is). */
    public static boolean isAutomatic(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "automatic", get(store, type, lib, "color") == null
                && get(store, type, lib, "colorIndex") == null);
    }

    /** The scheme colour index of the solid colour, -1 for an RGB colour. */
    public static int getColorIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "colorIndex", -1);
    }

    public static Color getColor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "color");
        return v instanceof Color ? (Color) v : null;
    }

    /** A new set like (type, lib) filled with the solid colour color (null: automatic colour). */
    public static synchronized int setSolidColor(AttrStore store, int type, int lib, Color color) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("kind", -1);
        copy.remove("colorIndex");
        if (color == null) {
            copy.remove("color");
            copy.put("automatic", true);
        } else {
            copy.put("color", color);
            copy.put("automatic", false);
        }
        return store(store, type, copy);
    }

    /** A new set like (type, lib) filled with the RGB colour rgb. */
    public static int withColor(AttrStore store, int type, int lib, int rgb) {
        return setSolidColor(store, type, lib, new Color(rgb));
    }

    /** A new set (lib -1: a fresh one) filled with the solid colour color. */
    public static int createWithColor(AttrStore store, int type, int lib, Color color) {
        return setSolidColor(store, type, lib, color);
    }

    /** A new set (lib -1: a fresh one) filled with the automatic colour, or not, as automatic says. */
    public static synchronized int createAutomatic(AttrStore store, int type, int lib, boolean automatic) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("kind", -1);
        copy.put("automatic", automatic);
        return store(store, type, copy);
    }

    // ---- gradient ----

    /** The gradient kind: 0 one colour, 1 two colours, 2 preset. */
    public static int getGradientKind(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "gradientKind", -1);
    }

    public static int getPresetGradient(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "presetGradient", -1);
    }

    public static int getGradientColorIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "gradientColorIndex", -1);
    }

    public static Color getGradientColor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "gradientColor");
        return v instanceof Color ? (Color) v : null;
    }

    public static int getGradientDarkness(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "gradientDarkness", 0);
    }

    public static int getSecondColorIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "secondColorIndex", -1);
    }

    public static Color getSecondColor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "secondColor");
        return v instanceof Color ? (Color) v : null;
    }

    public static int getGradientStyle(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "gradientStyle", -1);
    }

    public static int getGradientVariant(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "gradientVariant", -1);
    }

    // ---- texture, pattern, picture ----

    public static int getTextureIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "textureIndex", -1);
    }

    public static Object getTextureData(AttrStore store, int type, int lib) {
        return get(store, type, lib, "textureData");
    }

    public static Object getTextureSource(AttrStore store, int type, int lib) {
        return get(store, type, lib, "textureSource");
    }

    public static int getPatternIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "patternIndex", -1);
    }

    public static int getPatternForeIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "patternForeIndex", -1);
    }

    public static Color getPatternForeColor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "patternForeColor");
        return v instanceof Color ? (Color) v : null;
    }

    public static int getPatternBackIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "patternBackIndex", -1);
    }

    public static Color getPatternBackColor(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "patternBackColor");
        return v instanceof Color ? (Color) v : null;
    }

    public static Object getPicture(AttrStore store, int type, int lib) {
        return get(store, type, lib, "picture");
    }

    /** How the picture is laid out: 2 tiled, otherwise stretched. */
    public static int getPictureMode(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "pictureMode", 0);
    }

    // ---- whole sets ----

    /** Whether two sets give the same fill. */
    public static boolean isSameFill(AttrStore store, int type1, int lib1, int type2, int lib2, Palette palette) {
        if (type1 == type2 && lib1 == lib2) {
            return true;
        }
        Map<String, Object> a = resolved(set(store, type1, lib1), palette);
        Map<String, Object> b = resolved(set(store, type2, lib2), palette);
        return a.equals(b);
    }

    private static Map<String, Object> resolved(Map<String, Object> set, Palette palette) {
        Map<String, Object> copy = new HashMap<>(set);
        if (palette != null) {
            resolve(copy, "colorIndex", "color", palette);
            resolve(copy, "gradientColorIndex", "gradientColor", palette);
            resolve(copy, "secondColorIndex", "secondColor", palette);
            resolve(copy, "patternForeIndex", "patternForeColor", palette);
            resolve(copy, "patternBackIndex", "patternBackColor", palette);
        }
        return copy;
    }

    private static void resolve(Map<String, Object> set, String indexKey, String colorKey, Palette palette) {
        Object index = set.get(indexKey);
        if (index instanceof Integer && (Integer) index >= 0) {
            Color c = palette.getColor((Integer) index);
            if (c != null) {
                set.put(colorKey, c);
                set.remove(indexKey);
            }
        }
    }

    /**
     * A new set like (type, lib) whose fill (part 1) or line (part 2) colours are the theme's again:
     * the colours set on it are dropped.
     */
    public static synchronized int resetToTheme(AttrStore store, int type, int lib, int part) {
        if (lib < 0) {
            return lib;
        }
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        for (String key : new String[] {"color", "colorIndex", "gradientColor", "gradientColorIndex",
                "secondColor", "secondColorIndex", "patternForeColor", "patternForeIndex",
                "patternBackColor", "patternBackIndex"}) {
            copy.remove(key);
        }
        copy.put("automatic", true);
        return store(store, type, copy);
    }

    /** A new set like (type, lib) whose scheme colour indexes are replaced by the palette's colours. */
    public static synchronized int applyPalette(AttrStore store, int type, int lib, Palette palette, int part) {
        if (lib < 0 || palette == null) {
            return lib;
        }
        return store(store, type, resolved(set(store, type, lib), palette));
    }

    /** A private copy of the set (type, lib) of source, in source; returns its lib. */
    public static synchronized int copyAttrLib(AttrStore source, int type, int lib, boolean shared) {
        if (lib < 0 || shared) {
            return lib;
        }
        return store(source, type, new HashMap<>(set(source, type, lib)));
    }

    /** The attribute set (type, lib) back at its defaults: a new empty set (keep: the set itself); its index. */
    public static synchronized int resetAttr(AttrStore store, int type, int lib, boolean keep) {
        return keep ? lib : store(store, type, new HashMap<String, Object>());
    }

    /** The fill type of the set (getFillKind). */
    public static int getFillType(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }
}
