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
}
