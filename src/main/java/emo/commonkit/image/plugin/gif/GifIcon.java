package emo.commonkit.image.plugin.gif;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * A GIF picture painted at a set size; Swing's image loading plays the frames of an animated GIF.
 */
public class GifIcon extends ImageIcon {
	private int width = -1;
	private int height = -1;

	public GifIcon(String path) {
		super(path);
	}

	/** The size the picture is painted at. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getIconWidth() {
		return width >= 0 ? width : super.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return height >= 0 ? height : super.getIconHeight();
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (getImage() == null) {
			return;
		}
		g.drawImage(getImage(), x, y, getIconWidth(), getIconHeight(),
				c != null ? c : getImageObserver());
	}
}
