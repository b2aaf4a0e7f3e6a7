/*
 * Averages the red, green and blue of an image's sampled pixels with alpha 128 or more into one
 * colour, or null if none qualify.
 */
package app.sheet;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Colours taken from images.
 */
public final class ImageColors {

    private ImageColors() {
    }

    /** The image's main colour: the average of its opaque pixels (sampled on a grid), or null. */
    public static Color getMainColor(BufferedImage image) {
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return null;
        }
        // Step is a 64th of the side, at least 1: a width of 200 gives step 3, so 67 columns are
        // read.
        int stepX = Math.max(1, image.getWidth() / 64);
        int stepY = Math.max(1, image.getHeight() / 64);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int argb = image.getRGB(x, y);
                // Unsigned shift keeps alpha in 0..255; pixels under 128 are left out of the
                // average.
                if ((argb >>> 24) < 128) {
                    continue;
                }
                r += (argb >> 16) & 0xff;
                g += (argb >> 8) & 0xff;
                b += argb & 0xff;
                n++;
            }
        }
        // Integer division of the sums; null when every sample was skipped.
        return n == 0 ? null : new Color((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
