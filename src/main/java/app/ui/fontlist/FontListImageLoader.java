package app.ui.fontlist;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Loads the picture of a picture entry of the font list, scaled to a height.
 */
final class FontListImageLoader {

    private FontListImageLoader() {
    }

    /**
     * The picture in the file scaled to height pixels (width in proportion), null when the file
     * cannot be read. A VML drawing cannot be read here (null).
     */
    static BufferedImage loadImage(String path, int height, boolean vml) {
        if (path == null || vml) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null || image.getHeight() <= 0) {
                return null;
            }
            int width = Math.max(1, image.getWidth() * height / image.getHeight());
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = scaled.createGraphics();
            g.drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            return scaled;
        } catch (Exception e) {
            return null;
        }
    }
}
