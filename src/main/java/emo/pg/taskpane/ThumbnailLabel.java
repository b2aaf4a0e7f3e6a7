/*
 * Label that shows a thumbnail image, fetched lazily through a ThumbnailImageLoader the first time
 * it paints without one. paint asks the loader for the image while none is set. Once setImage
 * supplies it, the image is drawn at the smaller of the current size and the stored maximum, with
 * bicubic interpolation. Because setImage repaints the grid passed at construction, the label is
 * expected to be painted as part of that grid.
 */
package emo.pg.taskpane;

import app.sheet.util.ColorUtil;
import app.ui.grid.SelectionGrid;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class ThumbnailLabel extends JLabel {
    private int maxWidth;
    private int maxHeight;
    public String caption;
    private Image image;
    private SelectionGrid layoutList;

    private ThumbnailImageLoader imageLoader;

    public ThumbnailLabel(SelectionGrid list, int maxWidth, int maxHeight, String caption) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        layoutList = list;
        this.caption = caption;
        setBorder(BorderFactory.createLineBorder(ColorUtil.borderColor));
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (image == null) {
            if (imageLoader != null) {
                // The request repeats on every paint until setImage supplies an image; no request
                // is made when no loader is set.
                imageLoader.requestImage(this);
            }
        } else {
            Graphics2D g2d = (Graphics2D) g;
            RenderingHints oldRenderingHints = g2d.getRenderingHints();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            int curWidth = getWidth();
            int curHeight = getHeight();
            // The image is stretched to the smaller of the current and maximum sizes; a 200 by 90
            // label with a 150 by 100 maximum draws at 150 by 90.
            g2d.drawImage(image, 0, 0,
                    curWidth < maxWidth ? curWidth : maxWidth,
                    curHeight < maxHeight ? curHeight : maxHeight,
                    null);
            // The rendering hints are restored so the bicubic setting does not stay on the shared
            // graphics.
            g2d.setRenderingHints(oldRenderingHints);
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Only the drawing maximums change; super is not called, so the label's bounds stay as
        // they are.
        maxWidth = width;
        maxHeight = height;
    }

    public void release() {
        // Flushing frees the image's resources. With the image now null, a later paint requests it
        // again from the loader.
        if (image != null) {
            image.flush();
            image = null;
        }
        caption = null;
    }

    public void setImageLoader(ThumbnailImageLoader provider) {
        imageLoader = provider;
    }

    public void setImage(Image src) {
        image = src;
        if (layoutList != null) {
            layoutList.repaint();
        }
    }

}
