/*
 * Iterator over FloatPathShape's static coordinates rather than any instance's. It emits a move to
 * the first point and a line to each later one until index reaches limit, passing points through
 * the transform when one is set. offset wraps modulo 8, so steps past the fourth point start again
 * at the first.
 */
package app.shape.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class ShapePathIterator implements PathIterator {

	int index, offset;
	private static int windingRule = PathIterator.WIND_EVEN_ODD;
	FloatPathShape shape;
	AffineTransform transform;
	private int limit = 8;

	public int getWindingRule() {
		return windingRule;
	}

	public boolean isDone() {
		if (index >= limit) {
			return true;
		}
		return false;
	}

	public void next() {
		index++;
		offset += 2;
	}

	public int currentSegment(float[] coords) {
		int type = index > 0 ? SEG_LINETO : SEG_MOVETO;
		// Example: with the default limit of 8, index 4 has offset 8, which wraps to 0, so the
		// four points are emitted twice.
		offset %= 8;
		if (transform != null) {
			transform.transform(FloatPathShape.coords, offset, coords, 0, 1);
		} else {
			System.arraycopy(FloatPathShape.coords, offset, coords, 0, 2);
		}
		return type;
	}

	public int currentSegment(double[] coords) {
		int type = index > 0 ? SEG_LINETO : SEG_MOVETO;
		offset %= 8;
		if (transform != null) {
			transform.transform(FloatPathShape.coords, offset, coords, 0, 1);
		} else {
			// float to double needs an element-wise copy
			coords[0] = FloatPathShape.coords[offset];
			coords[1] = FloatPathShape.coords[offset + 1];
		}
		return type;
	}
	public PathIterator setTransform(AffineTransform tx) {
		this.transform = tx;
		offset = 0;
		index = 0;
		return this;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}

}
