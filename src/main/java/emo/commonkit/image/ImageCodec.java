package emo.commonkit.image;

import java.awt.Image;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes pictures to files: to a given path (the format from its extension, PNG when it has
 * none) or to a new temporary PNG file whose path is returned.
 */
public class ImageCodec {

    private ImageCodec() {
    }

    /** Writes image to a new temporary PNG file; its path, or null when writing failed. */
    public static String encode(BufferedImage image) {
        if (image == null) {
            return null;
        }
        try {
            File f = File.createTempFile("img", ".png");
            f.deleteOnExit();
            return ImageIO.write(image, "png", f) ? f.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** As encode(BufferedImage), for any image (drawn into an RGB buffer first). */
    public static String encode(Image image) {
        return encode(toRgb(image));
    }

    /** As write(BufferedImage, String), for any image (drawn into an RGB buffer first, so BMP can take it). */
    public static boolean write(Image image, String path) {
        return write(toRgb(image), path);
    }

    private static BufferedImage toRgb(Image image) {
        if (image == null) {
            return null;
        }
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB) {
            return (BufferedImage) image;
        }
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    /** As encode; kind is the picture kind of the caller (not used here). */
    public static String saveTemp(BufferedImage image, int kind) {
        return encode(image);
    }

    /** Writes image to path; true when written. */
    public static boolean write(BufferedImage image, String path) {
        if (image == null || path == null) {
            return false;
        }
        String ext = "png";
        int dot = path.lastIndexOf('.');
        if (dot >= 0 && dot < path.length() - 1) {
            ext = path.substring(dot + 1).toLowerCase();
            if (ext.equals("jpg")) {
                ext = "jpeg";
            }
        }
        try {
            File f = new File(path);
            if (!ImageIO.write(image, ext, f)) {
                return ImageIO.write(image, "png", f);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
