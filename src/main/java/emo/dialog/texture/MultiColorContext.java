/*
 * Each pixel's colour comes from the gradient position under it. getRaster maps each device
 * pixel's centre back through the inverse transform. position turns that point into t in 0..1 by
 * the style, then folds it when cyclic and flips it when inverted. colorAt finds the two stops
 * around t and mix blends them linearly. A new raster in the default ARGB model is built on every
 * call.
 */
package emo.dialog.texture;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paints a gradient of several colours (stops at fractions 0..1) over the bounds of a MultiColorPaint.
 * Style 0 runs left to right, 1 top to bottom, 2 and 3 along the diagonals, 4 and above from the
 * start point (startX, startY in the bounds) outwards; cyclic repeats the run reflected, inverted runs
 * it backwards.
 */
class MultiColorContext implements PaintContext {

	private final int style;
	private final Rectangle bounds;
	private final int startX;
	private final int startY;
	private final float[] fractions;
	private final Color[] colors;
	private final boolean cyclic;
	private final boolean inverted;
	private AffineTransform inverse;

	MultiColorContext(int style, Rectangle bounds, int startX, int startY, float[] fractions, Color[] colors,
			int[] colorIndexes, AffineTransform transform, boolean cyclic, boolean inverted) {
		this.style = style;
		// A null bounds becomes a 1 by 1 rectangle, so position always has a box to measure
		// against.
		this.bounds = bounds == null ? new Rectangle(0, 0, 1, 1) : bounds;
		this.startX = startX;
		this.startY = startY;
		this.fractions = fractions;
		this.colors = colors;
		this.cyclic = cyclic;
		this.inverted = inverted;
		try {
			// A missing or non-invertible transform falls back to identity, so pixels are then
			// read in device space as they are.
			this.inverse = transform == null ? new AffineTransform() : transform.createInverse();
		} catch (NoninvertibleTransformException e) {
			this.inverse = new AffineTransform();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		int[] data = new int[w * h];
		Point2D.Double p = new Point2D.Double();
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// Sampling at the pixel centre (+0.5) keeps the gradient symmetric across the
				// bounds.
				p.setLocation(x + i + 0.5, y + j + 0.5);
				inverse.transform(p, p);
				data[j * w + i] = colorAt(position(p.x, p.y));
			}
		}
		raster.setDataElements(0, 0, w, h, data);
		return raster;
	}

	private float position(double px, double py) {
		double bw = Math.max(1, bounds.width);
		double bh = Math.max(1, bounds.height);
		double u = (px - bounds.x) / bw;
		double v = (py - bounds.y) / bh;
		double t;
		switch (style) {
		case 0:
			t = u;
			break;
		case 1:
			t = v;
			break;
		case 2:
			t = (u + v) / 2;
			break;
		case 3:
			t = (1 - u + v) / 2;
			break;
		default:
			double cx = startX / bw;
			double cy = startY / bh;
			// Dividing by sqrt(0.5), the half-diagonal of the unit square, scales the distance:
			// from a start at the top-left, the middle of the bounds gives t = 1; anything farther
			// is capped at 1.
			t = Math.min(1, Math.sqrt((u - cx) * (u - cx) + (v - cy) * (v - cy)) / Math.sqrt(0.5));
			break;
		}
		if (cyclic) {
			// Folding doubles t and reflects it past 1: t = 0.3 gives 0.6, t = 0.8 gives 1.6 and
			// then 0.4, so the run goes out and back.
			t = t * 2;
			t = t > 1 ? 2 - t : t;
		}
		t = Math.max(0, Math.min(1, t));
		return (float) (inverted ? 1 - t : t);
	}

	private int colorAt(float t) {
		if (colors == null || colors.length == 0) {
			return 0;
		}
		int n = colors.length;
		// Without one fraction per colour, or with a single colour, the fill is the first colour.
		if (fractions == null || fractions.length != n || n == 1) {
			return colors[0].getRGB();
		}
		if (t <= fractions[0]) {
			return colors[0].getRGB();
		}
		for (int k = 1; k < n; k++) {
			if (t <= fractions[k]) {
				float span = fractions[k] - fractions[k - 1];
				// Equal neighbouring fractions give a zero span; f = 1 then takes the later colour
				// instead of dividing by zero.
				float f = span <= 0 ? 1 : (t - fractions[k - 1]) / span;
				return mix(colors[k - 1], colors[k], f);
			}
		}
		return colors[n - 1].getRGB();
	}

	private static int mix(Color a, Color b, float f) {
		int r = Math.round(a.getRed() + (b.getRed() - a.getRed()) * f);
		int g = Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f);
		int bl = Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f);
		int al = Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * f);
		// The channels are packed as alpha, red, green, blue, the int layout of
		// ColorModel.getRGBdefault.
		return (al << 24) | (r << 16) | (g << 8) | bl;
	}
}
