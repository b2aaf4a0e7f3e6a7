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
    /** The scheme colour the palette entry picked stands for (getColor). */
    public java.awt.Color selectIndex(int a0) {
        return getColor(a0);
    }
    /**
     * A default colour scheme (used where a document has no slide to take one from): background,
     * text, shadow, title, fill, accent, hyperlink, followed hyperlink. Every kind a0 gives this one.
     */
    public static app.solid.image.Palette create(int a0) {
        return new Palette(new Color[] {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.BLACK,
            new Color(0x99, 0xCC, 0xFF), new Color(0x33, 0x66, 0x99),
            new Color(0x00, 0x00, 0xFF), new Color(0x80, 0x00, 0x80)});
    }
}
