package emo.commonkit.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Pixel-level helpers for pictures: scaling, reading and writing single pixels.
 * A pixel is read into channels [R, G, B, A]. Byte rasters are laid out B,G,R (3 bytes) or
 * A,B,G,R (4 bytes, with alpha); int rasters are (A)RGB.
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

    /** Reads pixel (x, y) of a byte raster into data [R, G, B, A] (a new array when data has no room for A); gives data. */
    public static int[] readBytePixel(byte[] src, int[] data, int x, int y, int width, int height, boolean alpha) {
        if (data == null || data.length < 4) {
            data = new int[4];
        }
        int size = alpha ? 4 : 3;
        int off = (y * width + x) * size;
        if (alpha) {
            data[3] = src[off++] & 0xff;
        } else {
            data[3] = 255;
        }
        data[2] = src[off++] & 0xff;
        data[1] = src[off++] & 0xff;
        data[0] = src[off] & 0xff;
        return data;
    }

    /** Reads pixel (x, y) of an int raster into data [R, G, B, A] (a new array when data has no room for A); gives data. */
    public static int[] readIntPixel(int[] src, int[] data, int x, int y, int width, int height, boolean alpha) {
        if (data == null || data.length < 4) {
            data = new int[4];
        }
        int p = src[y * width + x];
        data[0] = (p >> 16) & 0xff;
        data[1] = (p >> 8) & 0xff;
        data[2] = p & 0xff;
        data[3] = alpha ? (p >>> 24) : 255;
        return data;
    }

    /** Reads pixel (x, y) of a byte raster into data [R, G, B, A] as bytes; gives data. */
    public static byte[] readPixelBytes(byte[] src, byte[] data, int x, int y, int width, int height, boolean alpha) {
        if (data == null) {
            data = new byte[] {0, 0, 0, (byte) 0xff};
        }
        int size = alpha ? 4 : 3;
        int off = (y * width + x) * size;
        if (alpha) {
            data[3] = src[off++];
        }
        data[2] = src[off++];
        data[1] = src[off++];
        data[0] = src[off];
        return data;
    }

    /** Writes data [R, G, B, A] at index of a byte raster (A,B,G,R with alpha, else B,G,R); gives the next index. */
    public static int writePixel(byte[] dst, int[] data, int index, boolean alpha) {
        if (alpha) {
            dst[index++] = (byte) clamp(data[3]);
        }
        dst[index++] = (byte) clamp(data[2]);
        dst[index++] = (byte) clamp(data[1]);
        dst[index++] = (byte) clamp(data[0]);
        return index;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
