package emo.dialog.texture;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The small images of the line, pattern and arrow lists: each is drawn on a transparent image
 * in the colour given. Stand-in drawings: plain strokes and hatches for the styles the lists name.
 */
public final class TextureImages {

    private TextureImages() {
    }

    private static Graphics2D begin(BufferedImage image, Color color) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        return g;
    }

    /** The pattern cell (0 to 7: hatches of growing density); alternate: the pattern turned a quarter. */
    public static BufferedImage patternImage(int index, Color color, boolean alternate) {
        BufferedImage image = new BufferedImage(96, 14, BufferedImage.TYPE_INT_ARGB);
        if (index < 0) {
            return image;
        }
        Graphics2D g = begin(image, color);
        int step = Math.max(2, 9 - index);
        for (int x = -14; x < 96; x += step) {
            if (alternate) {
                g.drawLine(x, 14, x + 14, 0);
            } else {
                g.drawLine(x, 0, x + 14, 14);
            }
        }
        g.dispose();
        return image;
    }

    /** The dash pattern of line style index (0 solid, others ever longer dashes). */
    private static BasicStroke strokeOf(int index, float width) {
        if (index <= 0) {
            return new BasicStroke(width);
        }
        float dash = 1F + index;
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] {dash * 2, dash}, 0F);
    }

    /** The line style cell index (135 by 16). */
    public static BufferedImage lineStyleImage(int index) {
        return lineStylePreview(index, Color.black, -1);
    }

    /** The preview of line style index (-1: none) in the colour; width -1: one pixel. */
    public static BufferedImage lineStylePreview(int index, Color color, int width) {
        BufferedImage image = new BufferedImage(135, 16, BufferedImage.TYPE_INT_ARGB);
        if (index < 0) {
            return image;
        }
        Graphics2D g = begin(image, color);
        g.setStroke(strokeOf(index, width <= 0 ? 1F : width));
        g.drawLine(4, 8, 131, 8);
        g.dispose();
        return image;
    }

    /** An arrow head at the start of a line (size 1 to 5, style 0 to 8); large: a list cell of its own. */
    public static BufferedImage beginArrowImage(int size, int style, Color color, boolean large) {
        return arrowImage(size, style, color, true);
    }

    /** An arrow head at the end of a line (size 1 to 5, style 0 to 8). */
    public static BufferedImage endArrowImage(int size, int style, Color color, boolean large) {
        return arrowImage(size, style, color, false);
    }

    private static BufferedImage arrowImage(int size, int style, Color color, boolean begin) {
        BufferedImage image = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = begin(image, color);
        g.drawLine(3, 14, 25, 14);
        int h = 2 + Math.max(1, Math.min(5, size));
        int tip = begin ? 3 : 25;
        int back = begin ? tip + h * 2 : tip - h * 2;
        if (style > 0) {
            g.fillPolygon(new int[] {tip, back, back}, new int[] {14, 14 - h, 14 + h}, 3);
        }
        g.dispose();
        return image;
    }
}
