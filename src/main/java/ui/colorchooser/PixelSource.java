package ui.colorchooser;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Pixels fed row by row to an image consumer by ImageFeedThread: the producer of an image made with
 * Toolkit.createImage, each consumer fed by a feed of its own.
 */
abstract class PixelSource implements ImageProducer {

    static final ColorModel colorModel = ColorModel.getRGBdefault();

    int width;
    int height;
    // The feeds started, each chained to the one started before it
    private ImageFeedThread feeds;

    PixelSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * True when the pixels are fed once, as one finished frame; false feeds them frame after frame
     * until the feed is shut down.
     */
    abstract boolean isAnimated();

    /** Fills rgb with the ARGB pixels of row y. */
    abstract void fillRow(int y, int[] rgb);

    public synchronized void addConsumer(ImageConsumer ic) {
        if (!isConsumer(ic)) {
            startProduction(ic);
        }
    }

    public synchronized boolean isConsumer(ImageConsumer ic) {
        for (ImageFeedThread feed = feeds; feed != null; feed = feed.chained) {
            if (feed.consumer == ic) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeConsumer(ImageConsumer ic) {
        for (ImageFeedThread feed = feeds, before = null; feed != null; before = feed, feed = feed.chained) {
            if (feed.consumer == ic) {
                if (before == null) {
                    feeds = feed.chained;
                } else {
                    before.chained = feed.chained;
                }
                feed.shutdown();
                return;
            }
        }
    }

    public synchronized void startProduction(ImageConsumer ic) {
        feeds = new ImageFeedThread(ic, feeds, this);
        feeds.start();
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // each feed sends its rows top down, left to right already
    }
}
