package app.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Painting helpers of the rulers and bars.
 */
public final class PaintUtil {

	private PaintUtil() {
	}

	/**
	 * Fills the rectangle with two vertical gradients: from c1 to c2 over the first split rows,
	 * from c3 to c4 over the rest.
	 */
	public static void paintGradient(Graphics2D g, int x, int y, int width, int height, int split, Color c1, Color c2,
			Color c3, Color c4) {
		Paint old = g.getPaint();
		int first = Math.max(0, Math.min(split, height));
		if (first > 0) {
			g.setPaint(new GradientPaint(x, y, c1, x, y + first, c2));
			g.fillRect(x, y, width, first);
		}
		if (height > first) {
			g.setPaint(new GradientPaint(x, y + first, c3, x, y + height, c4));
			g.fillRect(x, y + first, width, height - first);
		}
		g.setPaint(old);
	}
}
