/*
 * BasePanel that draws one image scaled to its whole current size after normal component painting;
 * with no image it paints like a plain BasePanel. setImage repaints at once, so swapping images
 * updates the view.
 */
package emo.system.template;

import app.ui.BasePanel;

import java.awt.Graphics;
import java.awt.Image;

class ImagePanel extends BasePanel {
    private Image image;
    final TemplateCenterPanel panel;

    public ImagePanel(TemplateCenterPanel panel) {
        this.panel = panel;
    }

    public ImagePanel(TemplateCenterPanel panel, Image image) {
        this.panel = panel;
        setImage(image);
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(image != null) {
            int w = getWidth();
            int h = getHeight();
            // Passing this as the observer lets the panel repaint as an image that is still
            // loading arrives.
            g.drawImage(image, 0, 0, w, h, this);
        }
    }
}
