/*
 * Models an elliptical arc: it keeps the ellipse center, full axis lengths and a start angle and
 * sweep in degrees, and turns them into an open Arc2D outline, a pie-shaped fill, two handle
 * points and a bounding box. The stored angles are in the unflipped frame, and the geometry
 * builders mirror them first: flipX maps start to 180 minus start, flipY maps it to 360 minus
 * start, and each negates the sweep. While initializing is set, edits write fields directly;
 * otherwise they go through moveByValue or recompute the sweep and raise dirty and morphDirty, so
 * bounds and handles are rebuilt lazily. getBytes scales lengths down, appends six floats after
 * the base data, then scales them back.
 */
package shape.arc;

import app.sheet.util.LengthUnits;
import emo.doors.ChangeLog;
import emo.doors.model.ByteWriter;
import app.ui.ColumnInfo;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ArcShape extends BaseShape implements app.dnd.connector.ArcShapeBase {
	/**
	 * Ellipse center; insert places it at the start x and end y, so the default quarter arc runs
	 * from the start point to the end point.
	 */
	float centerX;
	float centerY;
	/**
	 * Full axis lengths, not radii, so insert doubles the dragged distance.
	 */
	private float width;
	private float height;
	/**
	 * Angles in degrees, counterclockwise in Arc2D convention, kept before flips are applied;
	 * sweepAngle is signed.
	 */
	float startAngle;
	float sweepAngle;
	transient Arc2D arc;
	transient Arc2D fillArc;
	/**
	 * Set by angle edits to make getRectBounds rerun computeMorphPoints and computeBounds.
	 */
	transient boolean dirty = true;

	public ArcShape(ChangeLog changeLog) {
		super(changeLog);
	}

	public ArcShape() {
	}

	@Override
	public GeneralPath getShape() {
		// The path is rebuilt only after pathDirty is raised, and path and arc are reused to avoid
		// reallocating on each paint.
		if (pathDirty) {
			pathDirty = false;
			if (path == null) {
				path = new GeneralPath();
			} else {
				path.reset();
			}
			double s = startAngle;
			double sa = sweepAngle;
			// Example: start 90 and sweep -90 with flipX gives start 90 and sweep 90; adding flipY
			// gives start 270 and sweep -90.
			if (flipX) {
				s = 180 - s;
				if (s < 0)
					s += 360;
				sa = -sa;
			}
			if (flipY) {
				s = 360 - s;
				sa = -sa;
			}
			if (arc == null) {
				arc = new Arc2D.Double(centerX - width / 2, centerY - height
						/ 2, width, height, s, sa, Arc2D.OPEN);
			} else {
				arc.setArc(centerX - width / 2, centerY - height / 2, width,
						height, s, sa, Arc2D.OPEN);
			}
			path.append(arc, false);
		}
		return path;
	}

	@Override
	public void insert(float sx, float sy, float ex, float ey, double angle) {
		startX = sx;
		startY = sy;
		// Example: drag from (0,0) to (10,20) gives width 20, height 40 and center (0,20); the arc
		// from 90 to 0 degrees then starts at (0,0) and ends at (10,20). A zero extent falls back
		// to 5 so the ellipse never collapses.
		width = Math.abs(ex - sx) * 2;
		if (width == 0) {
			width = 5;
		}
		height = Math.abs(ey - sy) * 2;
		if (height == 0) {
			height = 5;
		}
		centerX = sx;
		centerY = ey;
		endX = ex;
		endY = ey;
		pathDirty = true;
		if (sx > ex) {
			flipX = true;
		} else {
			flipX = false;
		}
		if (sy > ey) {
			flipY = true;
		} else {
			flipY = false;
		}
		startAngle = 90;
		sweepAngle = -90;
	}

	@Override
	public void setStartPoint(float x, float y) {
		if (startX != x || startY != y) {
			if (initializing) {
				startX = x;
				startY = y;
				pathDirty = true;
			} else {
				// Outside initialization, a moved start point is applied as a resize with only the
				// start corner shifted.
				moveByValue(x - startX, y - startY, 0, 0, 2);
			}
		}
	}

	@Override
	public void setEndPoint(float x, float y) {
		// Moves under half a unit on both axes are ignored.
		if (Math.abs(endX - x) < 0.5 && Math.abs(endY - y) < 0.5) {
			return;
		}
		// Same construction as insert, measured from the current start point.
		if (initializing) {
			width = Math.abs(x - startX) * 2;
			if (width == 0) {
				width = 5;
			}
			height = Math.abs(y - startY) * 2;
			if (height == 0) {
				height = 5;
			}
			centerX = startX;
			centerY = y;
			endX = x;
			endY = y;
			pathDirty = true;
			if (startX > x) {
				flipX = true;
			} else {
				flipX = false;
			}
			if (startY > y) {
				flipY = true;
			} else {
				flipY = false;
			}
			startAngle = 90;
			sweepAngle = -90;
		} else {
			moveByValue(0, 0, x - endX, y - endY, 2);
		}
	}

	public float getArcWidth() {
		return width;
	}

	public float getArcHeight() {
		return height;
	}

	/** The arc's width to height ratio in percent (-1 when it has no height). */
	public float getAspectSize() {
		float h = getArcHeight();
		return h == 0 ? -1 : getArcWidth() * 100.0F / h;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}
	
	public double getStartAngle(){
		return startAngle;
	}
	
	public double getEndAngle(){
		// Raw stored end angle, without flips and without wrapping into 0..360.
		return startAngle + sweepAngle;
	}
	
	public void setArcBounds(float w, float h, float cx, float cy){
		// Negative sizes are taken as their magnitude.
		width = Math.abs(w);
		height = Math.abs(h);
		centerX = cx;
		centerY = cy;
	}
	
	private void computeMorphPoints(){
		if (morphPoints == null) {
			morphPoints = new Point[2];
			morphPoints[0] = new Point();
			morphPoints[1] = new Point();
		}
		double s = startAngle;
		double sa = sweepAngle;
		if (flipX) {
			s = 180 - s;
			if (s < 0) {
				s += 360;
			}
			sa = -sa;
		}
		if (flipY) {
			s = 360 - s;
			sa = -sa;
		}
		// Points lie on the ellipse at the flipped start and end angles; y is negated because
		// screen y grows downward. Example: width 20, height 40, center (0,20), angle 90 gives
		// (0,0).
		double r = s * Math.PI / 180;
		morphPoints[0].setLocation(width / 2 * Math.cos(r) + centerX, -height
				/ 2 * Math.sin(r) + centerY);
		r = (s + sa) * Math.PI / 180;
		morphPoints[1].setLocation(width / 2 * Math.cos(r) + centerX, -height
				/ 2 * Math.sin(r) + centerY);
		morphDirty = false;
	}
	
	// Bounding box of the arc from its end points, widened to the ellipse
	// extremes of every quadrant the arc passes through.
	private void computeBounds(){
		// Needs morphPoints filled by computeMorphPoints first.
		double sx = morphPoints[0].getX();
		double sy = morphPoints[0].getY();
		double ex = morphPoints[1].getX();
		double ey = morphPoints[1].getY();
		double minx = sx > ex ? ex : sx;
		double maxx = sx > ex ? sx : ex;
		double miny = sy > ey ? ey : sy;
		double maxy = sy > ey ? sy : ey;
		double s = startAngle;
		double sa = sweepAngle;
		if (flipX) {
			s = 180 - s;
			if (s < 0) {
				s += 360;
			}
			sa = -sa;
		}
		if (flipY) {
			s = 360 - s;
			sa = -sa;
		}
		// Start and end are folded into 0..360 once, which is enough for the ranges the flips and
		// setAngle produce.
		double e = s + sa;
		if (s < 0) {
			s += 360;
		}
		if (e < 0) {
			e += 360;
		} else if (e > 360) {
			e -= 360;
		}
		// Each flag is true when the center lies between the end points on that axis, tested on
		// truncated integers; the product is zero or negative only when the two sides have
		// opposite signs.
		boolean intersectX = ((int)minx - (int)centerX) * ((int)maxx - (int)centerX) <= 0;
		boolean intersectY = ((int)miny - (int)centerY) * ((int)maxy - (int)centerY) <= 0;
		int qs = getQuadrant(s);
		int qe = getQuadrant(e);
		// End points in different quadrants that straddle neither axis are treated as one
		// quadrant.
		if (qs != qe && !intersectX && !intersectY) {
			qe = qs;
		}
		if (qs == qe) {
			// A short arc inside one quadrant gets a box that runs from its end points to the
			// center on each axis; a sweep over 90 that starts and ends in one quadrant wraps
			// almost fully, so it takes the whole ellipse box. Exactly 90 keeps the end-point box.
			if (Math.abs(sa) < 90) {
				if (minx <= centerX - 1) {
					maxx = centerX;
				} else {
					minx = centerX;
				}
				if (miny <= centerY - 1) {
					maxy = centerY;
				} else {
					miny = centerY;
				}
			} else if (Math.abs(sa) != 90) {
				minx = centerX - width / 2;
				miny = centerY - height / 2;
				maxx = centerX + width / 2;
				maxy = centerY + height / 2;
			}
		} else {
			// When only one axis is straddled, the box is first stretched to the center on the
			// other axis.
			if (Math.abs(sa) < 180) {
				if (intersectX && !intersectY) {
					if (miny <= centerY - 1) {
						maxy = centerY;
					} else {
						miny = centerY;
					}
				} else if (!intersectX && intersectY) {
					if (minx <= centerX - 1) {
						maxx = centerX;
					} else {
						minx = centerX;
					}
				}
			}
			// Each case widens the box to the ellipse extreme of every axis the arc crosses,
			// chosen by direction: for example, from quadrant 0 with a positive sweep the arc
			// passes 90 degrees, so the top becomes centerY minus half the height.
			switch (qs) {
			case 0:
				if (sa > 0) {
					miny = centerY - height / 2;
					if (qe != 1) {
						minx = centerX - width / 2;
					}
					if (qe == 3) {
						maxy = centerY + height / 2;
					}
				} else {
					maxx = centerX + width / 2;
					if (qe != 3) {
						maxy = centerY + height / 2;
					}
					if (qe <= 1) {
						minx = centerX - width / 2;
					}
				}
				break;
			case 1:
				if (sa > 0) {
					minx = centerX - width / 2;
					if (qe != 2) {
						maxy = centerY + height / 2;
					}
					if (qe == 0) {
						maxx = centerX + width / 2;
					}
				} else {
					miny = centerY - height / 2;
					if (qe != 0) {
						maxx = centerX + width / 2;
					}
					if (qe == 2) {
						maxy = centerY + height / 2;
					}
				}
				break;
			case 2:
				if (sa > 0) {
					maxy = centerY + height / 2;
					if (qe != 3) {
						maxx = centerX + width / 2;
					}
					if (qe == 1) {
						miny = centerY - height / 2;
					}
				} else {
					minx = centerX - width / 2;
					if (qe != 1) {
						miny = centerY - height / 2;
					}
					if (qe == 3) {
						maxx = centerX + width / 2;
					}
				}
				break;
			case 3:
				if (sa > 0) {
					maxx = centerX + width / 2;
					if (qe != 0) {
						miny = centerY - height / 2;
					}
					if (qe == 2) {
						minx = centerX - width / 2;
					}
				} else {
					maxy = centerY + height / 2;
					if (qe != 2) {
						minx = centerX - width / 2;
					}
					if (qe == 0) {
						miny = centerY - height / 2;
					}
				}
				break;
			}
		}
		startX = (float) minx;
		startY = (float) miny;
		endX = (float) maxx;
		endY = (float) maxy;
		// The flips swap the corners back, so rectBounds may carry a negative width or height,
		// matching the flipped start and end.
		if (flipX) {
			float tmp = startX;
			startX = endX;
			endX = tmp;
		}
		if (flipY) {
			float tmp = startY;
			startY = endY;
			endY = tmp;
		}
		if(rectBounds == null){
			rectBounds = new Rectangle2D.Float();
		}
		rectBounds.setFrame(startX, startY, endX - startX, endY - startY);
	}
	
	// quadrant index (0-3) of an angle in degrees
	private final int getQuadrant(double s){
		// 0 and 90 both map to quadrant 0; anything below 0 or above 360 falls to quadrant 3.
		if (s >= 0 && s <= 90) {
			return 0;
		} else if (s > 90 && s <= 180) {
			return 1;
		} else if (s > 180 && s <= 270) {
			return 2;
		} else {
			return 3;
		}
	}

	@Override
	public Rectangle2D.Float getRectBounds() {
		// While initializing, or when nothing changed, the box is rebuilt from the stored corners
		// without recomputing the arc.
		if (dirty && !initializing) {
			computeMorphPoints();
			computeBounds();
			dirty = false;
			setBoundsChange(true);
		} else {
			if(rectBounds == null){
				rectBounds = new Rectangle2D.Float();
			}
			rectBounds.setFrame(startX, startY, endX - startX, endY - startY);
		}
		return rectBounds;
	}

	@Override
	public Point[] getMorphPoint() {
		// Lazily builds the two end handles; morphDirty is raised by moves and angle edits.
		if (morphPoints == null || morphDirty) {
			computeMorphPoints();
		}
		return morphPoints;
	}

	/**
	 * Type 0 sets the start angle and keeps the current end; any other type sets the end angle and
	 * keeps the start.
	 */
	public void setAngle(double deg, int type) {
		if (!initializing) {
			if (deg < 0) {
				deg += 360;
			}
			float s;
			float ea;
			if (type == 0) {
				// The new start is mapped back into the unflipped frame for storage, while the
				// current end ea is taken in the flipped frame so it stays where it was drawn.
				float os = startAngle;
				s = (float) deg;
				float a = startAngle;
				float sa = sweepAngle;
				float ns = s;
				if (flipX) {
					a = 180 - a;
					if (a < 0) {
						a += 360;
					}
					ns = 180 - ns;
					if (ns < 0) {
						ns += 360;
					}
					sa = -sa;
				}
				if (flipY) {
					a = 360 - a;
					ns = 360 - ns;
					sa = -sa;
				}
				ea = a + sa;
				if (ea < 0) {
					ea += 360;
				} else if (ea > 360) {
					ea -= 360;
				}
				startAngle = ns;
			} else {
				ea = (float) deg;
				s = startAngle;
				if (flipX) {
					s = 180 - s;
					if (s < 0) {
						s += 360;
					}
				}
				if (flipY) {
					s = 360 - s;
				}
			}
			sweepAngle = ea - s;
			// The sweep direction follows the box: when the end corner is down-right or up-left of
			// the start the sweep is made negative, otherwise positive. Example: start 90, new end
			// 0, down-right box gives -90; new end 180 gives 90, then -270.
			if ((endX > startX && endY > startY)
					|| (endX < startX && endY < startY)) {
				if (ea > s) {
					sweepAngle += -360;
				}
			} else {
				if (ea < s) {
					sweepAngle += 360;
				}
			}
			// The sweep is computed in the flipped frame, so each flip negates it again for
			// storage.
			if (flipX) {
				sweepAngle = -sweepAngle;
			}
			if (flipY) {
				sweepAngle = -sweepAngle;
			}
			dirty = true;
		} else {
			if (deg < 0) {
				deg += 360;
			}
			if (type == 0) {
				startAngle = (float) deg;
			} else {
				// During initialization the start is stored as given, and setting the end folds
				// the flips into the stored start and sweep.
				if ((endX > startX && endY > startY)
						|| (endX < startX && endY < startY)) {
					sweepAngle = (float) (deg - startAngle);
					if (deg > startAngle) {
						sweepAngle += -360;
					}
				} else {
					sweepAngle = (float) (deg - startAngle);
					if (deg < startAngle) {
						sweepAngle += 360;
					}
				}
				dirty = true;
				if (flipX) {
					startAngle = 180 - startAngle;
					if (startAngle < 0) {
						startAngle += 360;
					}
					sweepAngle = -sweepAngle;
				}
				if (flipY) {
					startAngle = 360 - startAngle;
					sweepAngle = -sweepAngle;
				}
			}
		}
		// Adjust values hold the negated start and end angles as fixed point with 65536 per
		// degree; start 90 stores -5898240.
		setAdj(0, (int) (-startAngle * 65536));
		setAdj(1, (int) (-(startAngle + sweepAngle) * 65536));
		morphDirty = true;
	}

	@Override
	public void setMorphPoint(Point2D p, int type) {
		if (!initializing) {
			// The pointer angle is taken from the center, negated for screen y, then passed with
			// the arc's size to EllipseUtil.ellipseAngle; the rest matches setAngle.
			double angle = -Math.atan2(p.getY() - centerY, p.getX() - centerX);
			double ang = angle * 180 / Math.PI;
			double deg = emo.graphics.wordart.EllipseUtil.ellipseAngle(width, height, ang);

			// 取360以下的角度
			if (deg < 0) {
				deg += 360;
			}
			float s;
			float ea;
			if (type == 0) {
				float os = startAngle;
				s = (float) deg;
				float a = startAngle;
				float sa = sweepAngle;
				float ns = s;
				if (flipX) {
					a = 180 - a;
					if (a < 0) {
						a += 360;
					}
					ns = 180 - ns;
					if (ns < 0) {
						ns += 360;
					}
					sa = -sa;
				}
				if (flipY) {
					a = 360 - a;
					ns = 360 - ns;
					sa = -sa;
				}
				ea = a + sa;
				if (ea < 0) {
					ea += 360;
				} else if (ea > 360) {
					ea -= 360;
				}
				startAngle = ns;
			} else {
				ea = (float) deg;
				s = startAngle;
				if (flipX) {
					s = 180 - s;
					if (s < 0) {
						s += 360;
					}
				}
				if (flipY) {
					s = 360 - s;
				}
			}
			sweepAngle = ea - s;
			if ((endX > startX && endY > startY)
					|| (endX < startX && endY < startY)) {
				if (ea > s) {
					sweepAngle += -360;
				}
			} else {
				if (ea < s) {
					sweepAngle += 360;
				}
			}
			if (flipX) {
				sweepAngle = -sweepAngle;
			}
			if (flipY) {
				sweepAngle = -sweepAngle;
			}
			dirty = true;
		} else {
			// Scaling y by width and x by height gives the parametric ellipse angle. Example:
			// width 20, height 40, center (0,20), point (0,0) gives 90 degrees; point (10,20)
			// gives 0.
			double deg = -Math.atan2((p.getY() - centerY) * width,
					(p.getX() - centerX) * height) * 180 / Math.PI;
			// 取360以下的角度
			if (deg < 0) {
				deg += 360;
			}
			if (type == 0) {
				startAngle = (float) deg;
			} else {
				if ((endX > startX && endY > startY)
						|| (endX < startX && endY < startY)) {
					sweepAngle = (float) (deg - startAngle);
					if (deg > startAngle) {
						sweepAngle += -360;
					}
				} else {
					sweepAngle = (float) (deg - startAngle);
					if (deg < startAngle) {
						sweepAngle += 360;
					}
				}
				dirty = true;
				if (flipX) {
					startAngle = 180 - startAngle;
					if (startAngle < 0) {
						startAngle += 360;
					}
					sweepAngle = -sweepAngle;
				}
				if (flipY) {
					startAngle = 360 - startAngle;
					sweepAngle = -sweepAngle;
				}
			}
		}
		setAdj(0, (int) (-startAngle * 65536));
		setAdj(1, (int) (-(startAngle + sweepAngle) * 65536));
		morphDirty = true;
	}

	@Override
	public void moveByValue(float sx, float sy, float ex, float ey, int type) {
		if (initializing) {
			return;
		}
		// Equal start and end deltas are a pure translation, so only the center shifts with the
		// box.
		if (sx == ex && sy == ey) {
			centerX += sx;
			centerY += sy;
			super.moveByValue(sx, sy, ex, ey, type);
		} else {
			double w1, h1, dx, dy, w, h, cx, cy, nw, nh;
			// A zero box extent is replaced by 5 so the ratios below stay finite.
			w1 = endX - startX;
			if (w1 == 0) {
				w1 = 5;
			}
			h1 = endY - startY;
			if (h1 == 0) {
				h1 = 5;
			}
			// The center and axes are saved as fractions of the old box and reapplied to the box
			// super leaves. Example: box width 10, center at its left, width 20: new box width 30
			// gives center at the left and width 60.
			dx = (centerX - startX) / w1;
			dy = (centerY - startY) / h1;
			w = width / w1;
			h = height / h1;
			super.moveByValue(sx, sy, ex, ey, type);
			nw = endX - startX;
			nh = endY - startY;
			cx = dx * nw + startX;
			cy = dy * nh + startY;
			width = (float) (w * nw);
			height = (float) (h * nh);
			// A box extent that changes sign toggles the flip: positive to negative sets it,
			// negative to positive clears it.
			if (w1 * (endX - startX) < 0) {
				if (w1 > 0) {
					flipX = true;
				} else {
					flipX = false;
				}
			}
			if (h1 * (endY - startY) < 0) {
				if (h1 > 0) {
					flipY = true;
				} else {
					flipY = false;
				}
			}
			centerX  = (float) cx;
			centerY  = (float) cy;
			// The ratios can yield negative sizes when the box inverts; the sign lives in the flip
			// flags instead.
			width = (float) Math.abs(width);
			height = (float) Math.abs(height);
		}
		morphDirty = true;
	}

	@Override
	public Point2D[] getConnectorPoints() {
		// Refreshes the handles first; the connector points are the arc's start, its end and the
		// ellipse center, in that order, in a reused array.
		morphPoints = getMorphPoint();
		if (connectorPoints == null) {
			connectorPoints = new Point2D.Double[3];
			for (int i = 0; i < 3; i++) {
				connectorPoints[i] = new Point2D.Double();
			}
		}
		connectorPoints[0].setLocation(morphPoints[0].getX(),
				morphPoints[0].getY());
		connectorPoints[1].setLocation(morphPoints[1].getX(),
				morphPoints[1].getY());
		connectorPoints[2].setLocation(centerX, centerY);
		return connectorPoints;
	}

	@Override
	public GeneralPath getFillShape() {
		// Closes the arc to the center as a pie; when not filled, whatever fillPath already holds
		// is returned.
		if (filled) {
			if (fillPath == null) {
				fillPath = new GeneralPath();
			} else {
				fillPath.reset();
			}
			double s = startAngle;
			double sa = sweepAngle;
			if (flipX) {
				s = 180 - s;
				if (s < 0) {
					s += 360;
				}
				sa = -sa;
			}
			if (flipY) {
				s = 360 - s;
				sa = -sa;
			}
			fillArc = new Arc2D.Double(centerX - width / 2, centerY - height
					/ 2, width, height, s, sa, Arc2D.PIE);
			fillPath.append(fillArc, false);
		}
		return fillPath;
	}
	
	@Override
	public Rectangle2D.Float getTextSize(){
		// Normalized so width and height are never negative, whatever the flips.
		return new Rectangle2D.Float(Math.min(startX, endX), Math.min(startY, endY), 
				Math.abs(startX - endX), Math.abs(startY - endY));
	}

	@Override
	public void changeType(IBaseShape autoShape) {
		// Whether these resize directly or through moveByValue depends on initializing at call
		// time; it is cleared afterwards.
		setStartPoint( ((BaseShape) autoShape).startX,
				((BaseShape) autoShape).startY);
		setEndPoint( ((BaseShape) autoShape).endX,
				((BaseShape) autoShape).endY);
		initializing = false;
		// Arrow settings are copied only when both shapes accept arrows.
		if (autoShape.isArrowOK() && isArrowOK()) {
			setBeginArrowStyle(autoShape.getBeginArrowStyle());
			setBeginArrowSize(autoShape.getBeginArrowSize());
			setEndArrowStyle(autoShape.getEndArrowStyle());
			setEndArrowSize(autoShape.getEndArrowSize());
		}
	}

	@Override
	public int getDoorsObjectType() {
		// Both type queries report the same code.
		return 1839104;
	}

	@Override
	public int getInternalType() {
		return 1839104;
	}
	
	@Override
	public void initData(ISolidObject oldObj, int page){
		super.initData(oldObj, page);
		Rectangle2D.Float oldBounds = null; 
		if (oldObj.isOpen()){
			// The box is captured before initializing is set, while it can still be recomputed
			// from the arc.
			oldBounds = (Rectangle2D.Float)getRectBounds().clone();
		}
		initializing = true;
		startX = oldObj.getX();
		startY = oldObj.getY();
		objectWidth = oldObj.getWidth();
		objectHeight = oldObj.getHeight();
		endX = startX + objectWidth;
		endY = startY + objectHeight;
		boolean hf = oldObj.isHorizontalFlip();
		boolean vf = oldObj.isVerticalFlip();
		emo.interfaces.graphics.ISolidObject group = oldObj.getGroup();
		// Each flipped ancestor group toggles the flip, so a flipped object inside a flipped group
		// ends up unflipped.
		while (group != null) {
			if (group.isHorizontalFlip()) {
				hf = !hf;
			}
			if (group.isVerticalFlip()) {
				vf = !vf;
			}
			group = group.getGroup();
		}
		// A flipped axis swaps the start and end on that axis and makes the object size negative.
		if (hf) {
			startX += objectWidth;
			endX -= objectWidth;
			objectWidth = -objectWidth;
		}
		if (vf) {
			startY += objectHeight;
			endY -= objectHeight;
			objectHeight = -objectHeight;
		}
		setHorizonFlip(hf);
		setVerticalFlip(vf);
		// Shifts the center by how far the top-left corner moved, so the arc keeps its place
		// relative to its new box.
		if (oldObj.isOpen()){
			Rectangle2D.Float newBounds = getRectBounds();
			centerX += newBounds.getMinX() - oldBounds.getMinX();
			centerY += newBounds.getMinY() - oldBounds.getMinY();
		}
		initializing = false;
	}

    @Override
    void setPaths(PathHolder[] ph) {
    }

    @Override
    public PathHolder[] getPaths() {
        // One path holder is reused and refreshed from getShape on each call.
        if (paths == null) {
            paths = new PathHolder[1];
            paths[0] = new PathHolder();
        }
        paths[0].path = getShape();
        return paths;
    }
	
	@Override
	public void setFinish(){}
	
	@Override
	public void adjustBeforeSave(ChangeLog changeLog, int originalType, int version){
		// Converts lengths to stored units; angles are not scaled. Must be paired with
		// adjustAfterSave or the in-memory geometry stays shrunk.
		centerX /= LengthUnits.scale;
		centerY /= LengthUnits.scale;
		width /= LengthUnits.scale;
		height /= LengthUnits.scale;
	}
	
	@Override
	public void adjustAfterOpen(ChangeLog changeLog, int originalType, int version){
		super.adjustAfterOpen(changeLog, originalType, version);
		// Restores the loaded lengths to working units after the base data is adjusted.
		centerX *= LengthUnits.scale;
		centerY *= LengthUnits.scale;
		width *= LengthUnits.scale;
		height *= LengthUnits.scale;
	}
	
	@Override
	public void adjustAfterSave(ChangeLog changeLog, int originalType, int version){
		centerX *= LengthUnits.scale;
		centerY *= LengthUnits.scale;
		width *= LengthUnits.scale;
		height *= LengthUnits.scale;
	}
	
	@Override
	public byte[] getBytes(ChangeLog changeLog, int version){
		// Scaling down, writing and scaling back must happen in this order so the shape keeps its
		// size after saving.
		adjustBeforeSave(changeLog, -1, -1);
		byte[] data = super.getBytes(changeLog, version);
		ByteWriter byteWriter = new ByteWriter();
		if (data != null) {
			byteWriter.write(data);
		}
		// Each skip reserves four bytes and the value is written into them as float bits; the
		// order centerX, centerY, width, height, startAngle, sweepAngle follows the base data.
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(centerX));
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(centerY));
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(width));
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(height));
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(startAngle));
		byteWriter.skip(4);
		ColumnInfo.writeInt(byteWriter.buffer, byteWriter.position - 4,
				Float.floatToIntBits(sweepAngle));
		adjustAfterSave(changeLog, -1, -1);
		return byteWriter.toByteArray();
	}
	
	@Override
	public void setStartEnd(float startx, float starty, float endx, float endy){
		super.setStartEnd(startx, starty, endx, endy);
		// The flips are taken from the sign of the object size after super sets the corners.
		flipX = objectWidth < 0;
		flipY = objectHeight < 0;
	}
	
	public void setAngles(float s, float sa){
		// Stores the angles as given, without flips, wrapping or raising dirty.
		startAngle = s;
		sweepAngle = sa;
	}

	// A connector following the shapes it joins while they are dragged (app.dnd.ShapeTransferHandler).
	// The connector keeps its ends where they are set (setStartPoint / setEndPoint); an end joined to a
	// moved shape moves with it by the drag offset.
	private boolean adjusting;

	/** Starts adjusting the connector to moved shapes. */
	public void prepare() {
		adjusting = true;
	}

	/**
	 * The shape moved by (dx, dy): the connector's object moves with it by that offset (auto: the
	 * connector may be rerouted; it is not here, the line keeps its shape).
	 */
	public void adjust(emo.interfaces.graphics.ISolidObject moved, float dx, float dy, boolean auto) {
		// Offsets are applied only between prepare and finish, and a zero offset is ignored.
		if (!adjusting || (dx == 0 && dy == 0)) {
			return;
		}
		emo.interfaces.graphics.ISolidObject connector = getOwnerObject();
		// With no owner set through relink, nothing moves.
		if (connector != null) {
			connector.setXY(connector.getX() + dx, connector.getY() + dy);
		}
	}

	/** Ends the adjusting for the connector object. */
	public void finish(emo.interfaces.graphics.ISolidObject connector) {
		adjusting = false;
	}

	/** Joins the connector again to the target (a moved or copied shape): its object is kept as the owner. */
	@Override
	public void relink(emo.interfaces.graphics.ISolidObject connector, emo.interfaces.graphics.ISolidObject target) {
		ownerObject = connector;
	}

	private emo.interfaces.graphics.ISolidObject ownerObject;

	private emo.interfaces.graphics.ISolidObject getOwnerObject() {
		return ownerObject;
	}

	/** The rotation (degrees) of the drawn object the shape belongs to, as syncWith took it. */
	private int rotation;

	/** Takes the rotation and the flips of the drawn object the shape belongs to (before export). */
	public void syncWith(emo.interfaces.graphics.ISolidObject object) {
		// The rotation is rounded to whole degrees; the flips replace the current ones.
		rotation = Math.round(object.getRotateAngle());
		flipX = object.isHorizontalFlip();
		flipY = object.isVerticalFlip();
	}

	/** The rotation in whole degrees (see syncWith). */
	public int getRotation() {
		return rotation;
	}

	public Point2D.Float getStartPoint() {
		return new Point2D.Float(startX, startY);
	}

	public Point2D.Float getEndPoint() {
		return new Point2D.Float(endX, endY);
	}

	/** The adjust handles as points within the box (from its left and top), one per adjust value. */
	public Point2D.Float[] getPathPoints() {
		// One point per adjust value, offset from the top-left of the normalized box.
		Point2D.Float[] points = new Point2D.Float[adj.length];
		float left = Math.min(startX, endX), top = Math.min(startY, endY);
		for (int i = 0; i < adj.length; i++) {
			points[i] = new Point2D.Float(left + getPosition(i, 0), top + getPosition(i, 1));
		}
		return points;
	}
}
