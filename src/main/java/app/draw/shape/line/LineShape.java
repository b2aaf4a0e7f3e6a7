package app.draw.shape.line;

import emo.doors.ChangeLog;
import shape.arc.BaseShape;

/**
 * The outline of a line object (straight, elbow or curved connector line): its start and end
 * points, line kind, dash and the arrow heads at its two ends (the head is the start arrow, the
 * tail the end arrow). Stand-in for the engine's line shape: it keeps what is set; the outline is
 * the BaseShape one.
 */
public class LineShape extends BaseShape {

	private int lineType;
	private int dashStyle;

	public LineShape() {
	}

	public LineShape(ChangeLog changeLog) {
		super(changeLog);
	}

	/** Lines can have arrow heads. */
	@Override
	public boolean isArrowOK() {
		return true;
	}

	@Override
	public int getLineType() {
		return this.lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public int getHeadStyle() {
		return getBeginArrowStyle();
	}

	public int getTailStyle() {
		return getEndArrowStyle();
	}

	public int getDashStyle() {
		return this.dashStyle;
	}

	public void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
	}

	private int[] pointTypes = new int[0];
	private float[] pointCoords = new float[0];
	private boolean closedPath;

	/**
	 * Takes the points of the outline (getShape) as the point lists: per point a type
	 * (emo.commonkit.image.ImageUtils.getPointFlag: 0 a curve of three points, 1 a line to one
	 * point, 2 the close of the path; getPointCode the kind of the point, 0 here) and its
	 * coordinates, x and y.
	 */
	public void normalizePoints() {
		java.awt.geom.GeneralPath outline = getShape();
		java.util.List<Integer> types = new java.util.ArrayList<Integer>();
		java.util.List<Float> coords = new java.util.ArrayList<Float>();
		closedPath = false;
		if (outline != null) {
			float[] c = new float[6];
			float lx = 0f, ly = 0f, mx = 0f, my = 0f;
			for (java.awt.geom.PathIterator it = outline.getPathIterator(null); !it.isDone(); it.next()) {
				int seg = it.currentSegment(c);
				int n = seg == java.awt.geom.PathIterator.SEG_CUBICTO ? 3 : seg == java.awt.geom.PathIterator.SEG_QUADTO ? 2 : 1;
				if (seg == java.awt.geom.PathIterator.SEG_CLOSE) {
					closedPath = true;
					lx = mx;
					ly = my;
					continue;
				}
				types.add(Integer.valueOf(n == 1 ? 1 : 0));
				for (int k = 0; k < n; k++) {
					coords.add(Float.valueOf(c[2 * k]));
					coords.add(Float.valueOf(c[2 * k + 1]));
				}
				if (n == 2) {
					int b = coords.size() - 4;
					coords.set(b, Float.valueOf(lx + 2f / 3f * (c[0] - lx)));
					coords.set(b + 1, Float.valueOf(ly + 2f / 3f * (c[1] - ly)));
					coords.set(b + 2, Float.valueOf(c[2] + 2f / 3f * (c[0] - c[2])));
					coords.set(b + 3, Float.valueOf(c[3] + 2f / 3f * (c[1] - c[3])));
					coords.add(Float.valueOf(c[2]));
					coords.add(Float.valueOf(c[3]));
				}
				lx = c[2 * (n - 1)];
				ly = c[2 * (n - 1) + 1];
				if (seg == java.awt.geom.PathIterator.SEG_MOVETO) {
					mx = lx;
					my = ly;
				}
			}
		}
		pointTypes = new int[types.size()];
		for (int i = 0; i < pointTypes.length; i++) {
			pointTypes[i] = types.get(i).intValue();
		}
		pointCoords = new float[coords.size()];
		for (int i = 0; i < pointCoords.length; i++) {
			pointCoords[i] = coords.get(i).floatValue();
		}
	}

	/** The point types normalizePoints took. */
	public int[] getPointTypes() {
		return pointTypes;
	}

	/** The point coordinates normalizePoints took (x, y per point). */
	public float[] getPointCoords() {
		return pointCoords;
	}

	/** Whether the outline normalizePoints took is closed. */
	public boolean isClosedPath() {
		return closedPath;
	}
}
