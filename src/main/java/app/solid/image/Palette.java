package app.solid.image;

import java.awt.Color;

/**
 * A colour scheme (theme) of a document: the scheme colours that attribute sets refer to by index.
 */
public class Palette {

    private final Color[] colors;

    public Palette(Color[] colors) {
        this.colors = colors == null ? new Color[0] : colors.clone();
    }

    /** The scheme colour at index, or null for an index outside the scheme. */
    public Color getColor(int index) {
        return index >= 0 && index < colors.length ? colors[index] : null;
    }

    /** The scheme colours in index order. */
    public Color[] getColors() {
        return colors.clone();
    }
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public java.awt.Color selectIndex(int a0) {
        Object v = r4cValues.get("selectIndex");
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }
    // R4C-END
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static app.solid.image.Palette create(int a0) {
        Object v = R4J_STATIC_VALUES.get("create");
        return v instanceof app.solid.image.Palette ? (app.solid.image.Palette) v : null;
    }
    // R4J-END
}
