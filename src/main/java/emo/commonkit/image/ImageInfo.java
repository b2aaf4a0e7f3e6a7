package emo.commonkit.image;

/**
 * Size and kind of an image file (ImageLoaderBase.getImageInfo): type 1 bitmap (PNG, JPEG, GIF,
 * BMP), 0 unknown.
 */
public class ImageInfo {
    protected final int width;
    protected final int height;
    protected final int type;

    public ImageInfo(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    /** Horizontal resolution in dots per inch, 0 when the file gives none. */
    protected int resolutionX;
    /** Vertical resolution in dots per inch, 0 when the file gives none. */
    protected int resolutionY;
    /** True for a picture of several frames (animated GIF). */
    protected boolean animated;
    /** True for a vector picture (WMF, EMF, SVG); bitmaps are not. */
    protected boolean vector;

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public void setResolution(int x, int y) {
        this.resolutionX = x;
        this.resolutionY = y;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isVector() {
        return vector;
    }
}
