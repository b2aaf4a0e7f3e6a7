package emo.commonkit.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Loads the pictures of the documents from files and URLs. Stand-in on javax.imageio: the
 * formats it reads (PNG, JPEG, GIF, BMP); replacement colours swap exact RGB matches pairwise
 * (colors[0] -> colors[1], colors[2] -> colors[3]...).
 */
public class ImageLoaderBase {
    protected Color[] replaceColors;

    /** Colours to replace in the next loaded images (pairs: from, to), or null. */
    public void setReplaceColors(Color[] colors) {
        this.replaceColors = colors;
    }

    /** A javax.imageio reader for the picture kind the path's file name ends in, or null. */
    public ImageReader getReader(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        Iterator readers = ImageIO.getImageReadersBySuffix(path.substring(dot + 1).toLowerCase(java.util.Locale.ROOT));
        return readers.hasNext() ? (ImageReader) readers.next() : null;
    }

    /**
     * Loads path; a positive width and height scale the picture to that size. originalSize, when
     * given, receives the picture's own width and height. mode 1 loads a small (bullet) copy.
     */
    public BufferedImage loadImage(String path, int width, int height, int mode, double[] originalSize) {
        BufferedImage img = read(path);
        if (img == null) {
            return null;
        }
        if (originalSize != null && originalSize.length >= 2) {
            originalSize[0] = img.getWidth();
            originalSize[1] = img.getHeight();
        }
        if (width > 0 && height > 0 && (width != img.getWidth() || height != img.getHeight())) {
            img = PixelAccessor.scale(img, width, height);
        } else if (img.getType() != BufferedImage.TYPE_INT_RGB && img.getType() != BufferedImage.TYPE_INT_ARGB
                && img.getType() != BufferedImage.TYPE_3BYTE_BGR && img.getType() != BufferedImage.TYPE_4BYTE_ABGR) {
            // the picture effects (ImageUtils.adjustImage) read int (RGB, ARGB) and byte (BGR, ABGR) pixels only:
            // a palette, grey or 16-bit picture is copied into an int raster of its size
            img = PixelAccessor.scale(img, img.getWidth(), img.getHeight());
        }
        if (replaceColors != null && replaceColors.length >= 2) {
            img = replace(img, replaceColors);
        }
        return img;
    }

    /** Size and kind of the picture at path without reading all of it; null when unreadable. */
    public ImageInfo getImageInfo(String path) {
        // the stream of a URL is closed after the image stream; a file has none (null is not closed)
        try (java.io.InputStream urlStream = isUrl(path) ? new URL(path).openStream() : null;
                ImageInputStream in = ImageIO.createImageInputStream(urlStream != null ? (Object) urlStream : new File(path))) {
            if (in == null) {
                return null;
            }
            Iterator readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = (ImageReader) readers.next();
            reader.setInput(in);
            ImageInfo info = new ImageInfo(reader.getWidth(0), reader.getHeight(0), 1);
            try {
                info.setAnimated(reader.getNumImages(true) > 1);
                javax.imageio.metadata.IIOMetadata meta = reader.getImageMetadata(0);
                if (meta != null && meta.isStandardMetadataFormatSupported()) {
                    org.w3c.dom.Node root = meta.getAsTree("javax_imageio_1.0");
                    info.setResolution(dpi(root, "HorizontalPixelSize"), dpi(root, "VerticalPixelSize"));
                }
            } catch (IOException | RuntimeException e) {
                // no frame count or resolution: a still picture of unknown resolution
            }
            reader.dispose();
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads path for a preview of about width x height (mode as in loadImage); the caller fits it
     * to the box. Stand-in: the picture is read whole, not subsampled.
     */
    public BufferedImage loadPreview(String path, int width, int height, int mode) {
        return loadImage(path, 0, 0, mode, null);
    }

    /** Dots per inch from a pixel size in millimetres of the standard image metadata, 0 if none. */
    private static int dpi(org.w3c.dom.Node node, String name) {
        if (node == null) {
            return 0;
        }
        if (name.equals(node.getNodeName()) && node.getAttributes() != null) {
            org.w3c.dom.Node value = node.getAttributes().getNamedItem("value");
            try {
                float mm = value == null ? 0 : Float.parseFloat(value.getNodeValue());
                return mm > 0 ? Math.round(25.4f / mm) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            int dpi = dpi(child, name);
            if (dpi > 0) {
                return dpi;
            }
        }
        return 0;
    }

    protected BufferedImage read(String path) {
        if (path == null) {
            return null;
        }
        try {
            return isUrl(path) ? ImageIO.read(new URL(path)) : ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    protected static boolean isUrl(String path) {
        return path != null && path.toLowerCase().startsWith(ImageConstants.URL_PREFIX);
    }

    private static BufferedImage replace(BufferedImage src, Color[] colors) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int argb = src.getRGB(x, y);
                for (int i = 0; i + 1 < colors.length; i += 2) {
                    if (colors[i] != null && colors[i + 1] != null && (argb & 0xFFFFFF) == (colors[i].getRGB() & 0xFFFFFF)) {
                        argb = (argb & 0xFF000000) | (colors[i + 1].getRGB() & 0xFFFFFF);
                        break;
                    }
                }
                out.setRGB(x, y, argb);
            }
        }
        return out;
    }

    /** Loads the picture at its own size (loadImage(path, 0, 0, 0, null)); null when it cannot be read. */
    public BufferedImage loadImage(String path) {
        return loadImage(path, 0, 0, 0, null);
    }
}
