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
}
