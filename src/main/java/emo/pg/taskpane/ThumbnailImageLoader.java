package emo.pg.taskpane;

import java.awt.Image;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Image loader shared by the thumbnails of the template pane (ThumbnailLabel asks it on paint
 * until an image arrives). STAND-IN: the renderer that draws a template's first slide is not in
 * the tree; a thumbnail whose caption names a readable image file gets that image, others stay
 * without one. Each label is tried once, so painting does not retry a failed load.
 */
public class ThumbnailImageLoader {

    private final Set<ThumbnailLabel> tried = new HashSet<>();

    private boolean detached;

    public ThumbnailImageLoader() {
    }

    public void requestImage(ThumbnailLabel label) {
        if (detached || label == null || !tried.add(label)) {
            return;
        }
        String path = label.caption;
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try {
            Image image = ImageIO.read(file);
            if (image != null) {
                label.setImage(image);
            }
        } catch (Exception e) {
            // not an image: the label stays without a thumbnail
        }
    }

    /**
     * Stops loading; the labels asked so far are forgotten.
     */
    public void detach() {
        detached = true;
        tried.clear();
    }
}
