package emo.dialog.texture;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A gradient of several colours over a rectangle (data bars, colour scales). The fractions are
 * the relative lengths of the colour steps (one fewer than the colours; they are scaled to fill
 * the rectangle). Direction 1 runs along x, any other value along y; variant 1 runs backwards.
 */
public class ColorGradientPaint implements Paint {
	private int direction;
	private int variant;
	private Rectangle bounds;
	private float[] fractions;
	private Color[] colors;

	public ColorGradientPaint(int direction, int variant, Rectangle bounds, float[] fractions,
			Color[] colors) {
		if (colors == null || colors.length < 2) {
			throw new IllegalArgumentException("at least two colours");
		}
		this.direction = direction;
		this.variant = variant;
		this.bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
		this.fractions = fractions;
		this.colors = colors.clone();
	}

	public Color[] getColors() {
		return colors.clone();
	}

	/** The relative lengths of the colour steps as given (null: equal steps). */
	public float[] getFractions() {
		return fractions == null ? null : fractions.clone();
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	/** The rectangle the gradient spans (a copy is kept). */
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
	}

	/** The direction (see the class comment); the fill dialog calls it the gradient's type. */
	public void setType(int direction) {
		this.direction = direction;
	}

	/** The relative lengths of the colour steps (null: equal steps). */
	public void setFractions(float[] fractions) {
		this.fractions = fractions == null ? null : fractions.clone();
	}

	/** The colours (at least two). */
	public void setColors(Color[] colors) {
		if (colors == null || colors.length < 2) {
			throw new IllegalArgumentException("at least two colours");
		}
		this.colors = colors.clone();
	}

	/** Sets direction, variant, rectangle, step lengths and colours at once. */
	public void update(int direction, int variant, Rectangle bounds, float[] fractions, Color[] colors) {
		setColors(colors);
		this.direction = direction;
		this.variant = variant;
		this.bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
		setFractions(fractions);
	}

	/** The stop positions 0..1: the step lengths added up and scaled, strictly increasing. */
	private float[] stops() {
		int n = colors.length;
		float[] weights = new float[n - 1];
		float sum = 0;
		for (int i = 0; i < n - 1; i++) {
			float w = fractions != null && i < fractions.length ? Math.abs(fractions[i]) : 1f;
			weights[i] = w;
			sum += w;
		}
		float[] stops = new float[n];
		float pos = 0;
		for (int i = 1; i < n; i++) {
			pos += sum > 0 ? weights[i - 1] / sum : 1f / (n - 1);
			stops[i] = Math.min(1f, pos);
		}
		stops[n - 1] = 1f;
		// LinearGradientPaint needs strictly increasing stops
		for (int i = 1; i < n; i++) {
			if (stops[i] <= stops[i - 1]) {
				stops[i] = Math.min(1f, stops[i - 1] + 1e-4f);
			}
		}
		for (int i = n - 2; i > 0 && stops[i] >= stops[i + 1]; i--) {
			stops[i] = stops[i + 1] - 1e-4f;
		}
		return stops;
	}

	private LinearGradientPaint toPaint() {
		float x1 = bounds.x;
		float y1 = bounds.y;
		float x2 = direction == 1 ? bounds.x + Math.max(1, bounds.width) : bounds.x;
		float y2 = direction == 1 ? bounds.y : bounds.y + Math.max(1, bounds.height);
		if (variant == 1) {
			float t = x1;
			x1 = x2;
			x2 = t;
			t = y1;
			y1 = y2;
			y2 = t;
		}
		return new LinearGradientPaint(x1, y1, x2, y2, stops(), colors);
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		return toPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency() {
		for (Color c : colors) {
			if (c.getAlpha() != 255) {
				return TRANSLUCENT;
			}
		}
		return OPAQUE;
	}
}
