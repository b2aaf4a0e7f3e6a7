/*
 * Four-point path shape whose point data, bounds box and path iterator are static, so every
 * instance reads and writes the same eight floats as x,y pairs. ShapePathIterator reads those
 * floats directly. getBounds2D scans them for extremes, and getPathIterator hands out the shared
 * iterator after resetting it. adjustEnds nudges the first two points along the first-to-last
 * direction. The hit tests all answer false.
 */
package app.shape.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class FloatPathShape implements Shape, Cloneable {
	static float[] coords = new float[8];
	static int size = 4;
	static int capacity = 8;

	public int getSize() {
		return size;
	}

	public float[] getCoords() {
		return coords;
	}
	static Rectangle2D bounds = new Rectangle2D.Float();

	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	public synchronized Rectangle2D getBounds2D() {
		if (bounds == null) {
			bounds = new Rectangle2D.Float();
		}
		// capacity is 8, so the scan covers all four points, walking the pairs from the last one
		// (y before x) back to the first.
		int i = capacity;
		float x1, y1, x2, y2;
		if (i > 0) {
			i--;
			y1 = y2 = coords[i];
			i--;
			x1 = x2 = coords[i];
			while (i > 0) {
				float x, y;
				i--;
				y = coords[i];
				i--;
				x = coords[i];
				if (x < x1) {
					x1 = x;
				}
				if (y < y1) {
					y1 = y;
				}
				if (x > x2) {
					x2 = x;
				}
				if (y > y2) {
					y2 = y;
				}
			}
		} else {
			x1 = y1 = x2 = y2 = 0.0f;
		}
		bounds.setFrameFromDiagonal(x1, y1, x2, y2);
		return bounds;
	}

	public boolean contains(double x, double y) {
		return false;
	}

	public boolean contains(Point2D p) {
		return false;
	}

	public boolean contains(double x, double y, double w, double h) {
		return false;
	}

	public boolean contains(Rectangle2D r) {
		return false;
	}

	public boolean intersects(double x, double y, double w, double h) {
		return false;
	}

	public boolean intersects(Rectangle2D r) {
		return false;
	}

	private static ShapePathIterator iterator = new ShapePathIterator();

	/**
	 * Each call resets and returns the same iterator, so two walks of the path cannot run at the
	 * same time.
	 */
	public PathIterator getPathIterator(AffineTransform at) {
		if (iterator == null) {
			iterator = new ShapePathIterator();
		}
		return iterator.setTransform(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new FlatteningPathIterator(getPathIterator(at), flatness);
	}

	public void setLimit(int i) {
		iterator.setLimit(i);
	}

	public void adjustEnds(double len) {
		// Pushes the first two points outward along the line through
		// the first and last point, by 1 / len

		len = 1 / len;
		double x0, y0, x1, y1;
		x0 = coords[0];
		y0 = coords[1];
		x1 = coords[6];
		y1 = coords[7];
		// A zero x-difference gives an infinite slope, and atan then yields plus or minus pi/2,
		// which is a pure vertical push. Equal first and last points give 0/0, which is NaN, and
		// nothing moves.
		y1 = (y1 - y0) / (x1 - x0);
		y0 = Math.atan(y1);
		if (Double.isNaN(y1)) {
			return;
		}
		x1 = Math.abs(Math.cos(y0) * len);
		y1 = Math.abs(Math.sin(y0) * len);
		// Example: first point (0,0), last point (3,4), len 1. The slope is 4/3, so cos is 0.6 and
		// sin is 0.8, and both signs are -1, so points 0 and 1 each move by (-0.6, -0.8).
		x0 = Math.signum(coords[0] - coords[6]);
		y0 = Math.signum(coords[1] - coords[7]);

		coords[0] += x0 * x1;
		coords[1] += y0 * y1;
		coords[2] += x0 * x1;
		coords[3] += y0 * y1;
	}
	public void dispose() {
		iterator = null;
		coords = null;
		bounds = null;
	}
}
