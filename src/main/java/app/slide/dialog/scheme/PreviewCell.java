/*
 * Paints a scaled preview of a colour scheme from a private copy of its colours. Colour 0 fills
 * the background, colour 1 draws a title bar, and colours from 2 on share a row of bars; a grey
 * border goes around the whole cell.
 */
package app.slide.dialog.scheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A preview of a colour scheme: the background colour (0) with the text colour (1) as a title bar
 * and the other scheme colours as a row of bars.
 */
public class PreviewCell extends JComponent {

	private static final long serialVersionUID = 1L;

	private Color[] colors = new Color[0];
	private boolean large;

	public PreviewCell(Object scheme, int width, int height) {
		setPreviewSize(width, height, false);
	}

	public void setPreviewSize(int width, int height, boolean large) {
		this.large = large;
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	public void setColors(Color[] colors) {
		// Null becomes an empty array, which paints just a white background and the border.
		this.colors = colors == null ? new Color[0] : colors.clone();
		repaint();
	}

	public Color[] getColors() {
		return colors.clone();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(colors.length > 0 && colors[0] != null ? colors[0] : Color.white);
		g.fillRect(0, 0, w, h);
		if (colors.length > 1 && colors[1] != null) {
			g.setColor(colors[1]);
			// The bar is 3/4 of the width and h/8 tall (h/10 when large), at least 2 pixels. For
			// example, 80 × 64 gives a bar at (10, 8), 60 wide and 8 high.
			g.fillRect(w / 8, h / 8, w * 3 / 4, Math.max(2, h / (large ? 10 : 8)));
		}
		int n = Math.max(0, colors.length - 2);
		for (int i = 0; i < n; i++) {
			if (colors[i + 2] != null) {
				g.setColor(colors[i + 2]);
				// The bars split 3/4 of the width. With 8 colours and w = 80, n is 6 and bw is 10,
				// so the bars are 9 wide, start at x = 10, 20, 30 and so on, and run from y = h/2
				// for h/3.
				int bw = Math.max(2, (w * 3 / 4) / Math.max(1, n));
				g.fillRect(w / 8 + i * bw, h / 2, bw - 1, h / 3);
			}
		}
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
	}
}
