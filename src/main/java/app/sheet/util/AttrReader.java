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
    public static synchronized int with(AttrStore store, int type, int lib, String key, Object value) {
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

    // ---- the shape format dialogs' reads and writes (fill, gradient, pattern, picture) ----

    private static Color getColorValue(AttrStore store, int type, int lib, String key) {
        Object v = get(store, type, lib, key);
        return v instanceof Color ? (Color) v : null;
    }

    /** Whether the set (type, lib) was stored (hasAttribute). */
    public static boolean isDefined(AttrStore store, int type, int lib) {
        return hasAttribute(store, type, lib);
    }

    /** Whether the set draws nothing (isFillEmpty). */
    public static boolean isEmpty(AttrStore store, int type, int lib) {
        return !isVisible(store, type, lib);
    }

    /** The index of the set's fill part (the gradient, texture or picture set it refers to), -1 for none. */
    public static int getFillIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "fillIndex", -1);
    }

    /**
     * A new set like (type, lib) with the index of one of its parts set to value: attribute -232
     * the border (line) part, -213 the fill part, -214 the effect part (as getBorderIndex,
     * getFillIndex and getEffectIndex read them); gives its lib (lib for another attribute).
     */
    public static int deriveAttribute(AttrStore store, int type, int lib, int attribute, int value) {
        String key = attribute == -232 ? "borderIndex" : attribute == -213 ? "fillIndex" : attribute == -214 ? "effectIndex" : null;
        return key == null ? lib : with(store, type, lib, key, value);
    }

    /** The index of the set's effect part (picture effects), -1 for none. */
    public static int getEffectIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "effectIndex", -1);
    }

    /** The index of the set's border (line) part, -1 for none. */
    public static int getBorderIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "borderIndex", -1);
    }

    /** Whether the set (type, lib) was stored (hasAttribute). */
    public static boolean hasFillAttr(AttrStore store, int type, int lib) {
        return hasAttribute(store, type, lib);
    }

    /** Whether the set draws no fill. */
    public static boolean isFillEmpty(AttrStore store, int type, int lib) {
        return !isVisible(store, type, lib);
    }

    /** The fill kind (getFillKind), which is the fill dialog's tab: -1 colour, 0..3 gradient, texture, pattern, picture. */
    public static int getFillTab(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }

    /** A new set like (type, lib) whose fill is of the fill dialog's tab (getFillTab) and turns with the shape or not. */
    public static synchronized int setFillTab(AttrStore store, int type, int lib, int tab, boolean rotate) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("kind", tab);
        copy.put("rotateWithShape", rotate);
        return store(store, type, copy);
    }

    /** 1 when the fill turns with the shape, else 0. */
    public static int getFillRotate(AttrStore store, int type, int lib) {
        return isRotateWithShape(store, type, lib) ? 1 : 0;
    }

    /** Whether the set draws no colour (isFillEmpty). */
    public static boolean isNoColor(AttrStore store, int type, int lib) {
        return isFillEmpty(store, type, lib);
    }

    /** A set without colour: a new set like (type, lib) whose visibility is visible. */
    public static int setNoColor(AttrStore store, int type, int lib, boolean visible) {
        return setVisible(store, type, lib, visible);
    }

    /** 0 when the set draws no fill (or line), 1 when it does. */
    public static int getFillState(AttrStore store, int type, int lib) {
        return isVisible(store, type, lib) ? 1 : 0;
    }

    /** The line's settings: 0 when the set draws no line, 1 when it does (getFillState). */
    public static int readValue(AttrStore store, int type, int lib) {
        return getFillState(store, type, lib);
    }

    /** Whether the set draws no colour although it is stored. */
    public static boolean hasNoAttr(AttrStore store, int type, int lib) {
        return hasAttribute(store, type, lib) && !isVisible(store, type, lib);
    }

    /** The colour state of the set: its fill kind (-1 solid colour, 0..3 gradient, texture, pattern, picture). */
    public static int getColorState(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }

    public static int getSchemeColorIndex(AttrStore store, int type, int lib) {
        return getColorIndex(store, type, lib);
    }

    public static Color getSolidColor(AttrStore store, int type, int lib) {
        return getColor(store, type, lib);
    }

    /** Whether the set takes the background (no fill of its own). */
    public static boolean isBackground(AttrStore store, int type, int lib) {
        return getBoolean(store, type, lib, "background", false);
    }

    public static int setBackground(AttrStore store, int type, int lib, boolean background) {
        return with(store, type, lib, "background", background);
    }

    /** A new set like (type, lib) filled with a solid colour (scheme index, else color) and transparency. */
    public static synchronized int setColorAttr(AttrStore store, int type, int lib, boolean automatic, int index,
            Color color, int transparency) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("background", false);
        copy.put("kind", -1);
        copy.put("automatic", automatic);
        copy.put("colorIndex", index);
        if (color == null) {
            copy.remove("color");
        } else {
            copy.put("color", color);
        }
        copy.put("transparency", transparency);
        return store(store, type, copy);
    }

    public static int applyTransparency(AttrStore store, int type, int lib, int transparency) {
        return with(store, type, lib, "transparency", transparency);
    }

    /** The colour the colour chooser starts from: the scheme colour of the set, else its RGB colour. */
    public static Color getDialogColor(AttrStore store, int type, int lib, Palette palette, int option, int part) {
        int index = getColorIndex(store, type, lib);
        if (index >= 0 && palette != null && palette.getColor(index) != null) {
            return palette.getColor(index);
        }
        return getColor(store, type, lib);
    }

    // gradient

    /** The gradient kind when the fill is a gradient, else -1. */
    public static int getGradientIndex(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib) == 0 ? Math.max(0, getGradientKind(store, type, lib)) : -1;
    }

    public static int getFillStatus(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }

    public static int getColorType(AttrStore store, int type, int lib) {
        return getGradientKind(store, type, lib);
    }

    public static int getPresetIndex(AttrStore store, int type, int lib) {
        return getPresetGradient(store, type, lib);
    }

    public static Color[] getGradientColors(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "gradientColors");
        return v instanceof Color[] ? ((Color[]) v).clone() : null;
    }

    public static Color[] getPresetColors(AttrStore store, int type, int lib) {
        return getGradientColors(store, type, lib);
    }

    public static float[] getPresetFractions(AttrStore store, int type, int lib) {
        Object v = get(store, type, lib, "gradientFractions");
        return v instanceof float[] ? ((float[]) v).clone() : null;
    }

    public static int getFirstColorIndex(AttrStore store, int type, int lib) {
        return getGradientColorIndex(store, type, lib);
    }

    public static Color getFirstColor(AttrStore store, int type, int lib) {
        return getGradientColor(store, type, lib);
    }

    public static int getGradientColor1Index(AttrStore store, int type, int lib) {
        return getGradientColorIndex(store, type, lib);
    }

    public static Color getGradientColor1(AttrStore store, int type, int lib) {
        return getGradientColor(store, type, lib);
    }

    public static int getGradientColor2Index(AttrStore store, int type, int lib) {
        return getSecondColorIndex(store, type, lib);
    }

    public static Color getGradientColor2(AttrStore store, int type, int lib) {
        return getSecondColor(store, type, lib);
    }

    public static int getShade(AttrStore store, int type, int lib) {
        return getGradientDarkness(store, type, lib);
    }

    public static int getShadingStyle(AttrStore store, int type, int lib) {
        return getGradientStyle(store, type, lib);
    }

    public static int getVariant(AttrStore store, int type, int lib) {
        return getGradientVariant(store, type, lib);
    }

    private static Map<String, Object> gradient(AttrStore store, int type, int lib, int kind, int option1, int option2,
            int style, int variant) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("background", false);
        copy.put("kind", 0);
        copy.put("gradientKind", kind);
        copy.put("gradientOption1", option1);
        copy.put("gradientOption2", option2);
        copy.put("gradientStyle", style);
        copy.put("gradientVariant", variant);
        return copy;
    }

    /** A new gradient set of one colour (scheme index, else color) darkened by shade. */
    public static synchronized int setOneColorFill(AttrStore store, int type, int lib, int colorIndex, Color color,
            int shade, int option1, int option2, int style, int variant) {
        Map<String, Object> copy = gradient(store, type, lib, 0, option1, option2, style, variant);
        copy.put("gradientColorIndex", colorIndex);
        copy.put("gradientColor", color);
        copy.put("gradientDarkness", shade);
        return store(store, type, copy);
    }

    /** A new gradient set of two colours. */
    public static synchronized int setTwoColorFill(AttrStore store, int type, int lib, int colorIndex1, Color color1,
            int colorIndex2, Color color2, int option1, int option2, int style, int variant) {
        Map<String, Object> copy = gradient(store, type, lib, 1, option1, option2, style, variant);
        copy.put("gradientColorIndex", colorIndex1);
        copy.put("gradientColor", color1);
        copy.put("secondColorIndex", colorIndex2);
        copy.put("secondColor", color2);
        return store(store, type, copy);
    }

    /** A new gradient set of a preset (its colours and fractions when given). */
    public static synchronized int setPresetFill(AttrStore store, int type, int lib, int preset, Color[] colors,
            float[] fractions, int option1, int option2, int style, int variant) {
        Map<String, Object> copy = gradient(store, type, lib, 2, option1, option2, style, variant);
        copy.put("presetGradient", preset);
        copy.put("gradientColors", colors == null ? null : colors.clone());
        copy.put("gradientFractions", fractions == null ? null : fractions.clone());
        return store(store, type, copy);
    }

    // texture, pattern, picture

    public static java.awt.image.BufferedImage getTextureImage(AttrStore store, int type, int lib) {
        Object v = getTextureData(store, type, lib);
        return v instanceof java.awt.image.BufferedImage ? (java.awt.image.BufferedImage) v : null;
    }

    /** The pattern of the set (getPatternIndex). */
    public static int readState(AttrStore store, int type, int lib) {
        return getPatternIndex(store, type, lib);
    }

    public static int readKind(AttrStore store, int type, int lib) {
        return getFillKind(store, type, lib);
    }

    public static boolean readFlag(AttrStore store, int type, int lib) {
        return isAutomatic(store, type, lib);
    }

    public static int readIndex(AttrStore store, int type, int lib) {
        return getPatternForeIndex(store, type, lib);
    }

    public static Color readColor(AttrStore store, int type, int lib) {
        return getPatternForeColor(store, type, lib);
    }

    public static int readFgIndex(AttrStore store, int type, int lib) {
        return getPatternForeIndex(store, type, lib);
    }

    public static int readBgIndex(AttrStore store, int type, int lib) {
        return getPatternBackIndex(store, type, lib);
    }

    public static Color readFgColor(AttrStore store, int type, int lib) {
        return getPatternForeColor(store, type, lib);
    }

    public static Color readBgColor(AttrStore store, int type, int lib) {
        return getPatternBackColor(store, type, lib);
    }

    /** A new pattern set (kind 2) with its pattern and fore and back colours (scheme index, else colour). */
    public static synchronized int writeTexture(AttrStore store, int type, int lib, int pattern, int foreIndex,
            Color fore, int backIndex, Color back, int option) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("background", false);
        copy.put("kind", 2);
        copy.put("patternIndex", pattern);
        copy.put("patternForeIndex", foreIndex);
        copy.put("patternForeColor", fore);
        copy.put("patternBackIndex", backIndex);
        copy.put("patternBackColor", back);
        copy.put("option", option);
        return store(store, type, copy);
    }

    /** A new set like (type, lib) filled with the texture image (kind 1). */
    public static synchronized int setTextureImage(AttrStore store, int type, int lib, java.awt.image.BufferedImage image) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("background", false);
        copy.put("kind", 1);
        copy.put("textureIndex", 0);
        copy.put("textureData", image);
        return store(store, type, copy);
    }

    /** A new set like (type, lib) filled with the picture (kind 3; the picture is kept by registerPicture). */
    public static synchronized int setPictureImage(AttrStore store, int type, int lib, java.awt.image.BufferedImage image,
            int mode) {
        Map<String, Object> copy = new HashMap<>(set(store, type, lib));
        copy.put("visible", true);
        copy.put("background", false);
        copy.put("kind", 3);
        copy.put("pictureIndex", image == null ? -1 : registerPicture(image));
        copy.put("pictureMode", mode);
        return store(store, type, copy);
    }

    /** The picture's index among the pictures (registerPicture), -1 for none. */
    public static int getPictureIndex(AttrStore store, int type, int lib) {
        return getInt(store, type, lib, "pictureIndex", -1);
    }

    public static int getPictureSource(AttrStore store, int type, int lib) {
        return getPictureIndex(store, type, lib);
    }

    public static int getPictureOption(AttrStore store, int type, int lib) {
        return getPictureMode(store, type, lib);
    }

    public static int getPictureFormat(AttrStore store, int type, int lib) {
        return getPictureMode(store, type, lib);
    }

    /** Stand-in for the document's picture list: pictures kept in memory by index. */
    private static final java.util.List<java.awt.image.BufferedImage> PICTURES = new java.util.ArrayList<>();

    /** Keeps a picture; returns its index. */
    public static synchronized int registerPicture(java.awt.image.BufferedImage image) {
        PICTURES.add(image);
        return PICTURES.size() - 1;
    }

    /** The picture of the index (registerPicture), or null; the source and option are not read by the stand-in. */
    public static synchronized java.awt.image.BufferedImage loadPictureImage(Object source, int index, int option) {
        return index >= 0 && index < PICTURES.size() ? PICTURES.get(index) : null;
    }

    /** Where the first tile of a tiled picture lies: at the bounds' origin, the picture's size. */
    public static java.awt.Rectangle tileBounds(java.awt.Rectangle bounds, java.awt.image.BufferedImage image) {
        return new java.awt.Rectangle(bounds.x, bounds.y, Math.max(1, image.getWidth()), Math.max(1, image.getHeight()));
    }

    /**
     * The colour of a table-style fill read from DrawingML: the colour read (color), else
     * the palette colour of a plain palette index (the default, which is a scheme reference such
     * as 268435479, gives null). Stand-in: the colour transform (tint, shade ...) is not applied.
     */
    public static Color resolveColor(Palette palette, int defaultIndex, int lib, boolean printing, int option,
            Color color, Object colorTransform) {
        if (color != null) {
            return color;
        }
        if (palette != null && defaultIndex >= 0 && defaultIndex < 0x10000000) {
            return palette.getColor(defaultIndex);
        }
        return null;
    }

    private static Color resolveColor(AttrStore store, int type, int lib, String indexKey, String colorKey,
            Palette palette) {
        int index = getInt(store, type, lib, indexKey, -1);
        if (index >= 0 && palette != null && palette.getColor(index) != null) {
            return palette.getColor(index);
        }
        return getColorValue(store, type, lib, colorKey);
    }

    /**
     * The paint of the set over bounds (part 1 fill, 2 line): null when it draws nothing. Stand-in
     * For the fill renderer: a solid colour, a two-colour gradient, the texture image or the
     * pattern's fore colour; pictures are drawn by the callers.
     */
    public static java.awt.Paint createPaint(AttrStore store, int type, int lib, java.awt.Rectangle bounds,
            boolean printing, Palette palette, int option, boolean selected, int part) {
        if (!isVisible(store, type, lib) || isBackground(store, type, lib)) {
            return null;
        }
        switch (getFillKind(store, type, lib)) {
        case 0: {
            Color[] colors = getGradientColors(store, type, lib);
            Color c1 = colors != null && colors.length > 0 ? colors[0]
                    : resolveColor(store, type, lib, "gradientColorIndex", "gradientColor", palette);
            Color c2 = colors != null && colors.length > 0 ? colors[colors.length - 1]
                    : resolveColor(store, type, lib, "secondColorIndex", "secondColor", palette);
            if (c1 == null) {
                c1 = Color.white;
            }
            if (c2 == null) {
                c2 = getGradientKind(store, type, lib) == 0 ? c1.darker() : Color.black;
            }
            // the colours (a preset's, with its step lengths) at stops from 0 to 1, run as the fill dialog's shading style
            // (0 水平, 1 垂直, 2 斜上, 3 斜下, 4 角部辐射, 5 中心辐射) and variant (linear: backwards, repeated; 角部: the corner) say
            Color[] stops = colors != null && colors.length >= 2 ? colors : new Color[] {c1, c2};
            float[] steps = getPresetFractions(store, type, lib), at = new float[stops.length];
            for (int i = 1; i < at.length; i++) {
                at[i] = at[i - 1] + (steps != null && steps.length == at.length - 1 ? steps[i - 1] : 1);
            }
            for (int i = 1; i < at.length; i++) {
                at[i] /= at[at.length - 1];
            }
            int style = Math.min(5, Math.max(0, getGradientStyle(store, type, lib))), variant = Math.max(0, getGradientVariant(store, type, lib));
            boolean radial = style >= 4;
            return new emo.dialog.texture.MultiColorPaint(new int[] {1, 0, 2, 3, 4, 4}[style], new java.awt.Rectangle(bounds), at, stops,
                    null, !radial && variant >= 2, style == 4 ? false : (variant & 1) == 1,
                    style == 5 ? bounds.width / 2 : style == 4 ? (variant & 1) * bounds.width : 0,
                    style == 5 ? bounds.height / 2 : style == 4 ? (variant >> 1) * bounds.height : 0);
        }
        case 1: {
            java.awt.image.BufferedImage image = getTextureImage(store, type, lib);
            return image == null ? null : new java.awt.TexturePaint(image,
                    new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()));
        }
        case 2:
            return resolveColor(store, type, lib, "patternForeIndex", "patternForeColor", palette);
        case 3:
            return null;
        default: {
            Color c = resolveColor(store, type, lib, "colorIndex", "color", palette);
            if (c == null) {
                c = part == 2 ? Color.black : Color.white;
            }
            return c;
        }
        }
    }

	/** The "hasFill" value of the set (row, lib); false when unset. */
	public static boolean hasFill(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("hasFill");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "fillStartAlpha" value of the set (row, lib); 255 when unset. */
	public static int getFillStartAlpha(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillStartAlpha");
		return v instanceof Number ? ((Number) v).intValue() : 255;
	}

	/** The "fillAuto" value of the set (row, lib); false when unset. */
	public static boolean isFillAuto(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillAuto");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "gradientShape" value of the set (row, lib); 0 when unset. */
	public static int getGradientShape(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientShape");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "gradientPositions" value of the set (row, lib); null when unset. */
	public static float[] getGradientPositions(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientPositions");
		return v instanceof float[] ? (float[]) v : null;
	}

	/** The "fillTransparency" value of the set (row, lib); 0 when unset. */
	public static int getFillTransparency(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillTransparency");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "gradientType" value of the set (row, lib); 0 when unset. */
	public static int getGradientType(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientType");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getFillColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "fillColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getFillColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "backColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getBackColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("backColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "foreColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getForeColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("foreColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "endColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getEndColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("endColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "fillNone" value of the set (row, lib); false when unset. */
	public static boolean isFillNone(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillNone");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "hasFillSet" value of the set (row, lib); false when unset. */
	public static boolean hasFillSet(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("hasFillSet");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "stretchMode" value of the set (row, lib); 0 when unset. */
	public static int getStretchMode(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("stretchMode");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "patternBgColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getPatternBgColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("patternBgColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "pattern" value of the set (row, lib); 0 when unset. */
	public static int getPattern(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("pattern");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "imageSource" value of the set (row, lib); null when unset. */
	public static Object getImageSource(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("imageSource");
		return v instanceof Object ? (Object) v : null;
	}

	/** The "gradientAngle" value of the set (row, lib); 0f when unset. */
	public static int getGradientAngle(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientAngle");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillThemeIndex" value of the set (row, lib); -1 when unset. */
	public static int getFillThemeIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillThemeIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "fillStyleCode" value of the set (row, lib); 0 when unset. */
	public static int getFillStyleCode(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillStyleCode");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillEndAlpha" value of the set (row, lib); 255 when unset. */
	public static int getFillEndAlpha(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillEndAlpha");
		return v instanceof Number ? ((Number) v).intValue() : 255;
	}

	/** The "endColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getEndColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("endColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "beginColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getBeginColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("beginColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "beginColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getBeginColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("beginColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "usesSchemeColor" value of the set (row, lib); false when unset. */
	public static boolean usesSchemeColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("usesSchemeColor");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "specialFill" value of the set (row, lib); false when unset. */
	public static boolean isSpecialFill(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("specialFill");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "fillInherited" value of the set (row, lib); false when unset. */
	public static boolean isFillInherited(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillInherited");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "backgroundFill" value of the set (row, lib); false when unset. */
	public static boolean isBackgroundFill(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("backgroundFill");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "startSchemeIdx" value of the set (row, lib); -1 when unset. */
	public static int getStartSchemeIdx(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("startSchemeIdx");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "startColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getStartColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("startColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "schemeIndex" value of the set (row, lib); -1 when unset. */
	public static int getSchemeIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("schemeIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "rotateWithShape" value of the set (row, lib); 0 when unset. */
	public static int getRotateWithShape(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("rotateWithShape");
		if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		}
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "patternFgSchemeIdx" value of the set (row, lib); -1 when unset. */
	public static int getPatternFgSchemeIdx(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("patternFgSchemeIdx");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "patternFgColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getPatternFgColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("patternFgColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "patternBgSchemeIdx" value of the set (row, lib); -1 when unset. */
	public static int getPatternBgSchemeIdx(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("patternBgSchemeIdx");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "gradientStartColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getGradientStartColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientStartColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "gradientEndColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getGradientEndColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientEndColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "gradientDirection" value of the set (row, lib); 0 when unset. */
	public static int getGradientDirection(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("gradientDirection");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillStyle" value of the set (row, lib); 0 when unset. */
	public static int getFillStyle(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillStyle");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillScale" value of the set (row, lib); 0 when unset. */
	public static int getFillScale(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillScale");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillRef" value of the set (row, lib); null when unset. */
	public static emo.doors.ObjectRef getFillRef(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillRef");
		return v instanceof emo.doors.ObjectRef ? (emo.doors.ObjectRef) v : null;
	}

	/** The "fillPictureRef" value of the set (row, lib); null when unset. */
	public static emo.doors.ObjectRef getFillPictureRef(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillPictureRef");
		return v instanceof emo.doors.ObjectRef ? (emo.doors.ObjectRef) v : null;
	}

	/** The "fillPictureName" value of the set (row, lib); null when unset. */
	public static String getFillPictureName(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillPictureName");
		return v instanceof String ? (String) v : null;
	}

	/** The "fillPictureMode" value of the set (row, lib); 0 when unset. */
	public static int getFillPictureMode(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillPictureMode");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillMode" value of the set (row, lib); 0 when unset. */
	public static int getFillMode(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillMode");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillDirection" value of the set (row, lib); 0 when unset. */
	public static int getFillDirection(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillDirection");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "fillAlignment" value of the set (row, lib); 0 when unset. */
	public static int getFillAlignment(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("fillAlignment");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "endSchemeIdx" value of the set (row, lib); -1 when unset. */
	public static int getEndSchemeIdx(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("endSchemeIdx");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "blipPath" value of the set (row, lib); null when unset. */
	public static Object getBlipPath(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("blipPath");
		return v instanceof Object ? (Object) v : null;
	}

	/** The "blipIndex" value of the set (row, lib); -1 when unset. */
	public static int getBlipIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("blipIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "backColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getBackColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("backColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	// ---- gradient settings written by the OOXML readers: a new set like (type, lib) with the value

	public static int setGradientAngle(AttrStore store, int type, int lib, int angle) {
		return with(store, type, lib, "gradientAngle", angle);
	}

	public static int setGradientColors(AttrStore store, int type, int lib, int[] colors) {
		return with(store, type, lib, "gradientColorValues", colors);
	}

	public static int setGradientVariant(AttrStore store, int type, int lib, int variant) {
		return with(store, type, lib, "gradientVariant", variant);
	}

	public static int setGradientType(AttrStore store, int type, int lib, int gradientType) {
		return with(store, type, lib, "gradientType", gradientType);
	}

	/** The gradient colours of the set as ARGB values (setGradientColors), else those of its Color list. */
	public static int[] getGradientRgbs(AttrStore store, int type, int lib) {
		Object v = get(store, type, lib, "gradientColorValues");
		if (v instanceof int[]) {
			return (int[]) v;
		}
		java.awt.Color[] colors = getGradientColors(store, type, lib);
		if (colors == null) {
			return null;
		}
		int[] out = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			out[i] = colors[i] == null ? 0 : colors[i].getRGB();
		}
		return out;
	}

	// ---- text fill, line and contour of a run's settings read from a file (kept by settings object)

	private static final Map<Object, Map<String, Object>> TEXT_SETTINGS =
			java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, Map<String, Object>>());

	private static void putText(Object settings, String key, Object value) {
		if (settings != null) {
			TEXT_SETTINGS.computeIfAbsent(settings, k -> new HashMap<String, Object>()).put(key, value);
		}
	}

	/** The text effect values set on the settings by name (empty when none). */
	public static Map<String, Object> getTextSettings(Object settings) {
		Map<String, Object> m = settings == null ? null : TEXT_SETTINGS.get(settings);
		return m == null ? java.util.Collections.<String, Object>emptyMap() : m;
	}

	public static void setTextFillType(Object settings, int type) {
		putText(settings, "textFillType", type);
	}

	public static void setTextFillColor(Object settings, Color color) {
		putText(settings, "textFillColor", color);
	}

	public static void setTextFillTransparency(Object settings, int transparency) {
		putText(settings, "textFillTransparency", transparency);
	}

	public static void setTextLineType(Object settings, int type) {
		putText(settings, "textLineType", type);
	}

	public static void setTextLineColor(Object settings, Color color) {
		putText(settings, "textLineColor", color);
	}

	public static void setTextLineTransparency(Object settings, int transparency) {
		putText(settings, "textLineTransparency", transparency);
	}

	public static void setTextGradientAngle(Object settings, float angle) {
		putText(settings, "textGradientAngle", angle);
	}

	public static void setTextGradientVariant(Object settings, int variant) {
		putText(settings, "textGradientVariant", variant);
	}

	public static void setTextGradientType(Object settings, int type) {
		putText(settings, "textGradientType", type);
	}

	public static void setTextGradientColors(Object checkBox, Object settings, int[] colors) {
		putText(settings, "textGradientColors", colors);
	}

	public static void setTextGradientPositions(Object checkBox, Object settings, float[] positions) {
		putText(settings, "textGradientPositions", positions);
	}

	public static void setTextGradientOffsets(Object checkBox, Object settings, float[] offsets) {
		putText(settings, "textGradientOffsets", offsets);
	}

	public static void setTextContourWidth(Object settings, float width) {
		putText(settings, "textContourWidth", width);
	}

	/** The contour width set on the settings, -1 where none is. */
	public static float getTextContourWidth(Object checkBox, Object source, Object settings) {
		Object v = getTextSettings(settings).get("textContourWidth");
		return v instanceof Number ? ((Number) v).floatValue() : -1f;
	}

	public static void setTextContourColor(Object settings, Color color) {
		putText(settings, "textContourColor", color);
	}

    // ---- For the FormatCommandHandler fill colour commands: named forms of the members above.

    /** A new set like (type, lib) with the solid colour (as setSolidColor). */
    public static int addColor(AttrStore store, int type, int lib, Color color) {
        return setSolidColor(store, type, lib, color);
    }

    /** A new set like (type, lib) with the fill shown or not (as setVisible): no fill when visible is false. */
    public static int addEmpty(AttrStore store, int type, int lib, boolean visible) {
        return setVisible(store, type, lib, visible);
    }

    /** lib when the set (type, lib) is stored, else -1. */
    public static int indexOf(AttrStore store, int type, int lib) {
        return contains(store, type, lib) ? lib : -1;
    }

    /** Stores the set (type, lib) (empty when unknown) so the store holds it. */
    public static synchronized void register(AttrStore store, int type, int lib) {
        if (store == null || lib < 0 || contains(store, type, lib)) return;
        SETS.computeIfAbsent(store, s -> new HashMap<>()).put(id(type, lib), new HashMap<>(set(store, type, lib)));
    }

    /** The solid colour of the set (type, lib); the default, option and mode arguments are those of a plain colour. */
    public static Color getColor(AttrStore store, int type, int lib, Color fallback, int option, int mode) {
        Color c = getColor(store, type, lib);
        return c == null ? fallback : c;
    }
    /** Drops the palette level (scheme colour index) the set keeps when it no longer names a palette entry. */
    public static synchronized void clearValue(emo.doors.AttrStore a0, int a1, int a2) {
        Map<Long, Map<String, Object>> sets = a0 == null || a2 < 0 ? null : SETS.get(a0);
        Map<String, Object> set = sets == null ? null : sets.get(id(a1, a2));
        if (set != null) {
            set.remove("colorIndex");
        }
    }

    /** A new set like (type, lib) filled with the palette entry a3 (a solid scheme colour); returns its lib. */
    public static int readColorIndex(emo.doors.AttrStore a0, int a1, int a2, int a3) {
        return setColorAttr(a0, a1, a2, false, a3, null, getTransparency(a0, a1, a2));
    }

    /** The palette level (scheme colour index, 0..7 for the palette) of the set; -1 when none. */
    public static int readLevel(emo.doors.AttrStore a0, int a1, int a2) {
        return getColorIndex(a0, a1, a2);
    }

    /** A new set like (type, lib) filled with the solid colour (null: automatic). */
    public static int writeColor(emo.doors.AttrStore a0, int a1, int a2, java.awt.Color a3) {
        return setSolidColor(a0, a1, a2, a3);
    }

    /** A new set like (type, lib) drawn or not (false: no fill). */
    public static int writeFlag(emo.doors.AttrStore a0, int a1, int a2, boolean a3) {
        return setVisible(a0, a1, a2, a3);
    }
}
