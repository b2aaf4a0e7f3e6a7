package ui.colorchooser;

import java.awt.image.ColorModel;

/**
 * Pixels fed row by row to an image consumer by ImageFeedThread.
 */
abstract class PixelSource {

    static final ColorModel colorModel = ColorModel.getRGBdefault();

    int width;
    int height;

    PixelSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** True when the pixels change over time (the feed then sends single frames). */
    abstract boolean isAnimated();

    /** Fills rgb with the ARGB pixels of row y. */
    abstract void fillRow(int y, int[] rgb);
}
