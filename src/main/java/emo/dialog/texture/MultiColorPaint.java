/*
 * A java.awt.Paint for a gradient with any number of color stops. It stores a style, a bounding
 * rectangle, clamped stop fractions, a copy of the colors, optional color indexes, a start point
 * and cyclic and inverted flags. createContext passes all of them, with the current transform, to
 * a MultiColorContext that produces the pixels. The update methods reset these fields in place so
 * one instance can be reused.
 */
package emo.dialog.texture;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * 自定义Paint类型，实现多色渐变
 */
public class MultiColorPaint implements Paint {

    /**
     * Style number passed unchanged to the context.
     */
    private int style;

    private Rectangle bounds;

    private float[] fractions;

    private Color[] colors;

    /**
     * Optional per-stop indexes; may be null.
     */
    private int[] colorIndexes;

    /**
     * Start point passed to the context next to the bounds.
     */
    private int startX;

    private int startY;

    /**
     * java.awt.Transparency code returned by getTransparency.
     */
    private int transparency;

    private boolean cyclic;

    private boolean inverted;

    public static final int STYLE_0 = 0;

    public static final int STYLE_1 = 1;

    public static final int STYLE_2 = 2;

    public static final int STYLE_3 = 3;

    public static final int STYLE_4 = 4;

    public static final int STYLE_5 = 5;

    public static final int STYLE_6 = 6;

    public static final int STYLE_7 = 7;

    public static final int STYLE_8 = 8;

    public MultiColorPaint(final int n, final float n2, final float n3, final float n4, final float n5, final float[] array, final Color[] array2, final int[] array3, final int n6, final int n7) {
        // Floats are truncated to ints for the rectangle, and cyclic and inverted default to
        // false.
        this(n, new Rectangle((int) n2, (int) n3, (int) n4, (int) n5), array, array2, array3, n6, n7);
    }

    public MultiColorPaint(final int n, final Rectangle rectangle, final float[] array, final Color[] array2, final int[] array3, final int n2, final int n3) {
        this(n, rectangle, array, array2, array3, false, false, n2, n3);
    }

    public MultiColorPaint(final int style, final Rectangle rectangle, final float[] fractions, final Color[] colors, final int[] colorIndexes, final boolean cyclic, final boolean inverted, final int startX, final int startY) {
        // The stop arrays must match in length and hold at least two entries; their order is not
        // checked. Null or empty bounds are allowed and replaced in setBounds.
        if (fractions == null || colors == null || fractions.length != colors.length || colors.length < 2) {
            throw new IllegalArgumentException();
        }
        this.setBounds(rectangle);
        this.style = style;
        this.setFractions(fractions);
        this.setColors(colors);
        this.startX = startX;
        this.startY = startY;
        // The constructor keeps the caller's index array, whereas setColorIndexes copies it.
        this.colorIndexes = colorIndexes;
        this.cyclic = cyclic;
        this.inverted = inverted;
    }

    public Color[] getColors() {
        return this.colors;
    }

    public void setColors(final Color[] array) {
        this.colors = new Color[array.length];
        System.arraycopy(array, 0, this.colors, 0, array.length);
        // the paint is always reported as opaque
        boolean b = true;
        if (b) {
            // 1 and 3 are Transparency.OPAQUE and Transparency.TRANSLUCENT.
            this.transparency = 1;
        } else {
            this.transparency = 3;
        }
    }

    public int[] getColorIndexes() {
        return this.colorIndexes;
    }

    public void setColorIndexes(final int[] array) {
        if (array == null) {
            this.colorIndexes = null;
            return;
        }
        System.arraycopy(array, 0, this.colorIndexes = new int[array.length], 0, array.length);
    }

    public float[] getFractions() {
        return this.fractions;
    }

    public void setFractions(final float[] array) {
        // Copies, then clamps each fraction into 0..1 without reordering; for example -0.2, 0.5,
        // 1.3 becomes 0, 0.5, 1.
        final float[] array2 = new float[array.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        final float[] fractions = array2;
        for (int i = 0; i < fractions.length; ++i) {
            if (fractions[i] < 0.0f) {
                fractions[i] = 0.0f;
            } else if (fractions[i] > 1.0f) {
                fractions[i] = 1.0f;
            }
        }
        this.fractions = fractions;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(final int style) {
        this.style = style;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle bounds) {
        // Null or zero-sized bounds fall back to a 50 by 50 square at the origin.
        if (bounds == null || bounds.width == 0 || bounds.height == 0) {
            bounds = new Rectangle(0, 0, 50, 50);
        }
        this.bounds = bounds;
        // Negative sizes are flipped in place on the given rectangle: x 10 with width -4 becomes x
        // 6 with width 4.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
        }
    }

    public void update(final int n, final Rectangle rectangle, final float[] array, final Color[] array2, final int[] array3) {
        // Keeps the current color indexes and turns cycling off; the inverted flag and start point
        // stay as they are.
        this.updateWithCycle(n, rectangle, array, array2, this.colorIndexes, false);
    }

    public void updateWithCycle(final int style, final Rectangle bounds, final float[] fractions, final Color[] colors, final int[] colorIndexes, final boolean b) {
        // Applies the setters in the same order as the constructor; the index array is copied, and
        // null clears it.
        this.setStyle(style);
        this.setBounds(bounds);
        this.setFractions(fractions);
        this.setColors(colors);
        this.setColorIndexes(colorIndexes);
        this.cyclic = b;
    }

    public PaintContext createContext(final ColorModel colorModel, final Rectangle rectangle, final Rectangle2D rectangle2D, final AffineTransform affineTransform, final RenderingHints renderingHints) {
        // Of the arguments, only the transform is passed on; the color model, device and user
        // bounds and hints are not used.
        return new MultiColorContext(this.style, this.bounds, this.startX, this.startY, this.fractions, this.colors, this.colorIndexes, affineTransform, this.cyclic, this.inverted);
    }

    public int getTransparency() {
        return this.transparency;
    }
}
