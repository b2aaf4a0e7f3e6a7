/*
 * Streams pixels from a PixelSource to one ImageConsumer on its own thread. run sends the hints,
 * the size and the shared color model, then delivers rows top to bottom and reports the frame
 * complete. The delivery repeats while the source reports isAnimated as false and running stays
 * true. running is volatile and is checked before each row, so shutdown stops the feed at the next
 * row. Any exception inside the loop ends the thread without a report.
 */
package ui.colorchooser;

import java.awt.image.ImageConsumer;

class ImageFeedThread extends Thread {

    ImageConsumer consumer;
    PixelSource source;
    ImageFeedThread chained;
    volatile boolean running;

    ImageFeedThread(ImageConsumer consumer, ImageFeedThread chained, PixelSource source) {
        this.consumer = consumer;
        this.chained = chained;
        this.source = source;
        this.running = true;
    }

    public void run() {
        ImageConsumer ic = consumer;
        int width = source.width;
        int height = source.height;
        int hints = (ImageConsumer.COMPLETESCANLINES
                | ImageConsumer.SINGLEPASS
                | ImageConsumer.TOPDOWNLEFTRIGHT);
        if (source.isAnimated())
            hints |= ImageConsumer.SINGLEFRAME;
        ic.setHints(hints);
        ic.setDimensions(width, height);
        ic.setProperties(null);
        ic.setColorModel(PixelSource.colorModel);
        if (running) {
            // One buffer of width ints is reused for every row and every pass.
            int[] rgb = new int[width];
            try {
                do {
                    for (int y = 0; y < height; y++) {
                        if (!running)
                            break;
                        source.fillRow(y, rgb);
                        ic.setPixels(0, y, width, 1,
                                PixelSource.colorModel, rgb, 0, width);
                    }
                    ic.imageComplete(source.isAnimated()
                            ? ImageConsumer.STATICIMAGEDONE
                            : ImageConsumer.SINGLEFRAMEDONE);
                } while (!source.isAnimated() && running);
            } catch (Exception e) {
            }
        }
    }

    public void shutdown() {
        consumer = null;
        running = false;
        source = null;
        try {
            interrupt();
        } catch (Exception e) {
        }
    }
}
