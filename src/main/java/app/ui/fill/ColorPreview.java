package app.ui.fill;

import app.dialog4.PreviewHost;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A colour swatch: paints its colour (getColor) over its area with a grey frame. The host it is
 * shown for is kept.
 */
public class ColorPreview extends JComponent {

	private final PreviewHost host;

	private Color color;

	public ColorPreview(PreviewHost host) {
		this.host = host;
		setOpaque(false);
	}

	public PreviewHost getHost() {
		return host;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color c = getColor();
		int w = getWidth();
		int h = getHeight();
		if (c != null) {
			g.setColor(c);
			g.fillRect(2, 2, w - 4, h - 4);
		}
		g.setColor(Color.gray);
		g.drawRect(2, 2, w - 5, h - 5);
	}
}
