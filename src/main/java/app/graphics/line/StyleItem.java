package app.graphics.line;

import java.awt.Color;

/**
 * An entry of a border line list: the style's index (line styles first, then the art borders), its
 * colour (null: the automatic colour) and its width in points (the default width it was made with).
 */
public class StyleItem {

    private final int index;
    private Color color;
    private float width;
    private final float defaultWidth;

    public StyleItem(int index, Color color, float width) {
        this.index = index;
        this.color = color;
        this.width = width;
        this.defaultWidth = width;
    }

    public int getIndex() {
        return index;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    public String toString() {
        return width + " \u78c5";
    }
}
