/*
 * Swatch component that fills itself with a Paint, or draws a BufferedImage when no paint is set.
 * Each setter clears the other source, so only one of them is drawn. Its minimum, preferred and
 * maximum sizes all equal the size last passed to setBounds, starting at 32x25. A tiled preview
 * fills only the rectangle given by setRegion instead of the whole area.
 */
package emo.dialog.texture;

import emo.commonkit.image.PixelAccessor;
import app.data.DataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

public class TexturePreview extends JComponent implements DataSource, GridCell {

    private Paint paint;
    private Dimension size = new Dimension(32, 25);

    private BufferedImage image;
    /**
     * Fixed at construction; paintComponent uses it to choose between the setRegion rectangle and
     * the full size.
     */
    private boolean tiled;

    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    public TexturePreview(Paint paint){
        this(paint, false);
    }

    public TexturePreview(Paint paint, boolean tiled) {
        super();
        this.paint = paint;
        this.tiled = tiled;
        this.image = null;
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                Color.gray,
                Color.black,
                Color.white,
                Color.lightGray));
    }

    public String getName() {
        return ".P05";
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (paint != null) {
            // Any exception while filling is caught and ignored, so a failing paint leaves the
            // area unfilled for that repaint.
            try {
                g2.setPaint(paint);
                if (tiled) {
                    g2.fillRect(regionX, regionY, regionWidth, regionHeight);
                } else {
                    g2.fillRect(0, 0, size.width, size.height);
                }
            } catch (Exception e) {
            }
        } else if (image != null) {
            try {
                // The image is stretched to the current size, which can differ from the bounds it
                // was scaled to in setImage.
                g2.drawImage(image, 0, 0, size.width, size.height, this);
            } catch (Exception e) {
            }
        }
    }


    public void setImage(BufferedImage image) {
        // Scaled to the bounds the component has at the time of the call.
        this.image = emo.commonkit.image.ImageUtils.scaleImage(image, getBounds().width, getBounds().height);
        this.paint = null;
        repaint();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
        this.image = null;
        repaint();
    }


    public Paint getPaint() {
        return paint;
    }

    public void setFramed(boolean isframed) {
        if (isframed) {
            this.setBorder(BorderFactory.createLineBorder(Color.black));
        } else {
            this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                    Color.gray,
                    Color.black,
                    Color.white,
                    Color.lightGray));

        }
    }


    public Dimension getMinimumSize() {
        return size;
    }

    public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }


    /**
     * The requested size is recorded first, so getPreferredSize returns it and super.setBounds
     * receives the requested width and height unchanged.
     */
    public void setBounds(int x, int y, int width, int height) {
        size = new Dimension(width, height);
        repaint();
        super.setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
    }

    /**
     * Only used when tiled is true; otherwise the whole size is filled.
     */
    public void setRegion(int x, int y, int width, int height) {
        regionX = x;
        regionY = y;
        regionWidth = width;
        regionHeight = height;
        repaint();
    }
}
