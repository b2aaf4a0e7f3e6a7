package emo.dialog.texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The images of the texture pattern cells (pattern choosers): hatches drawn in the colour given
 * at a density from the pattern and size numbers; the alternate pattern runs the other way.
 * Stand-in drawings: the program's pattern tiles are not in this tree.
 */
public final class TexturePatternImages {

    private TexturePatternImages() {
    }

    /** The cell image of pattern a at size b (-1 for either: an empty image); small: a list cell. */
    public static BufferedImage renderPattern(int a, int b, Color color, boolean small) {
        return render(a, b, color, small, false);
    }

    public static BufferedImage renderAlternatePattern(int a, int b, Color color, boolean small) {
        return render(a, b, color, small, true);
    }

    private static BufferedImage render(int a, int b, Color color, boolean small, boolean alternate) {
        int w = small ? 60 : 96;
        int h = small ? 16 : 20;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        if (a < 0 || b < 0) {
            return image;
        }
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        int step = Math.max(2, 3 + (a + b) % 8);
        for (int x = -h; x < w; x += step) {
            if (alternate) {
                g.drawLine(x, h, x + h, 0);
            } else {
                g.drawLine(x, 0, x + h, h);
            }
        }
        g.dispose();
        return image;
    }
}
