package emo.commonkit.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Pixel-level helpers for pictures: scaling.
 */
public class PixelAccessor {

    private PixelAccessor() {
    }

    /** A copy of image scaled to width x height (bilinear). */
    public static BufferedImage scale(BufferedImage image, int width, int height) {
        if (image == null || width <= 0 || height <= 0) {
            return image;
        }
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage out = new BufferedImage(width, height, type);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return out;
    }
}
