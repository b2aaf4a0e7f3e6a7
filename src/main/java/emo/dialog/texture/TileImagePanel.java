/*
 * Draws one image repeated in rows and columns from the panel's top-left corner, and takes its
 * preferred size from the image when that size is already known.
 */
package emo.dialog.texture;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/** A panel that shows an image tiled over its area (texture and picture previews); subclasses may paint it otherwise. */
public class TileImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image image;

	public TileImagePanel(Image image) {
		this.image = image;
		// An image still loading reports width -1, so the preferred size is left unset then.
		if (image != null && image.getWidth(null) > 0) {
			setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		// An unknown or zero size would step zero pixels and never end the loops.
		if (w <= 0 || h <= 0) {
			return;
		}
		// Tiles past the right or bottom edge are clipped by the panel.
		for (int y = 0; y < getHeight(); y += h) {
			for (int x = 0; x < getWidth(); x += w) {
				g.drawImage(image, x, y, this);
			}
		}
	}
}
