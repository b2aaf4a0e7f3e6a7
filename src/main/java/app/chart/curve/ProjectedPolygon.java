/*
 * Keeps a polygon of 3D points and a closed GeneralPath built from their screen coordinates,
 * scaled and placed by an x offset and a y origin. The drawing methods scale that outline by
 * per-call factors, fill it with a paint chosen from cell attributes and the call's arguments, and
 * optionally stroke it through ChartDrawing. Other methods compute the centroid, a depth-based
 * inversion test, a shade factor by rotation and elevation, and a point hit test. The outline is
 * rebuilt only by the constructor and setPoints, so those must run whenever the points change.
 */
package app.chart.curve;

import app.awt.AwtContext;
import app.chart.draw.ChartDrawing;
import app.chart.geometry.Point3D;
import app.editor.toolstate.AppLookup;
import app.effect.shadow.model.SymbolTable;
import app.ui.ThemeManager;
import app.sheet.util.AttrReader;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;

import emo.dialog.texture.TexturePatternChooser;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class ProjectedPolygon {
	/**
	 * The caller's array is stored as given, so clear() nulls the elements of that same array.
	 */
	private Point3D[] points;
	private double offsetX;
	private double originY;
	private double scale;
	private Point3D centroid;
	private Color fillColor;
	private Color lineColor;

	private GeneralPath outline;

	public ProjectedPolygon(Point3D[] points, double offsetX, double originY, double scale) {
		this.points = points;
		this.offsetX = offsetX;
		this.originY = originY;
		this.scale = scale;
		buildOutline();
	}

	public void setPoints(Point3D[] points, double offsetX, double originY, double scale) {
		this.points = points;
		this.offsetX = offsetX;
		this.originY = originY;
		this.scale = scale;
		buildOutline();
	}

	/**
	 * Each screen x is scaled and shifted by offsetX, and each screen y is scaled and subtracted
	 * from originY, so larger screen y moves up; both are truncated to whole pixels. For example,
	 * screenX 2.5, scale 10 and offsetX 3 give 28, and screenY 1.2, scale 10 and originY 100 give
	 * 88. An empty array fails at px[0].
	 */
	private void buildOutline() {
		int count = points.length;
		double[] px = new double[count];
		double[] py = new double[count];
		for (int i = 0; i < count; i++) {
			px[i] = (int) (points[i].getScreenX() * scale + offsetX);
			py[i] = (int) (originY - points[i].getScreenY() * scale);
		}
		outline = new GeneralPath();
		outline.moveTo((float) px[0], (float) py[0]);
		for (int i = 1; i < count; i++) {
			outline.lineTo((float) px[i], (float) py[i]);
		}
		outline.closePath();
	}

	/**
	 * Passes hasCustomFill as false, so a valid stored back-fill index takes its colour from the
	 * attribute store rather than fillColor.
	 */
	public void draw(ChangeLog m, int col, Graphics g, int bgColorIndex, int bgattr, int rowIndex,
			int lineRowIndex, boolean swap, int bga,
			int chartColor, float scaleX, float scaleY, boolean line) {
		drawShape(m, col, g, bgColorIndex, bgattr, rowIndex, lineRowIndex, swap, bga, chartColor,
				scaleX, scaleY, line, false);
	}

	/**
	 * There are two phases: a fill, which is skipped when the pattern attribute is 1, and an
	 * optional stroke. The graphics colour and paint are restored at every exit.
	 */
	public void drawShape(ChangeLog m, int col, Graphics g, int bgColorIndex, int bgattr, int rowIndex,
						  int lineRowIndex, boolean swap, int bga,
						  int chartColor, float scaleX, float scaleY, boolean line,
						  boolean hasCustomFill) {
		Graphics2D g2d = (Graphics2D) g;
		Color oldColor = g2d.getColor();
		Paint oldPainter = g2d.getPaint();
		float r = 1f;
		boolean adjust = false;
		// For example, with dpi 96, r is 0.75: the graphics is scaled by 1/r and the shape by r
		// times scaleX, so the net vertex scale stays scaleX.
		if (swap && ThemeManager.osType != 1) {
			r = 72f / AppLookup.dpi[0];
			adjust = true;
		}
		int width = CellAttributeUtil.getColumnWidth(m, col);
		boolean shade = false;
		AttrStore store = m.getDocument().getAttrStore();
		int backFillIndex = AttrReader.getColorIndex(store, 268435479, rowIndex);
		int patter = CellAttributeUtil.getCellAttr(m, 268435479, rowIndex, -210);
		if (patter != 1) {
			float x = scaleX;
			float y = scaleY;
			if (adjust) {
				g2d.scale(1/r, 1/r);
				x = r * scaleX;
				y = r * scaleY;
			}
			Shape shape = outline;
			// Only a transformed copy is filled, so repeated draws never compound scaling on the
			// stored outline.
			if (scaleX != 1.0 || scaleY != 1.0 || adjust) {
				AffineTransform transfrom = new AffineTransform();
				transfrom.setToScale(x, y);
				shape = transfrom.createTransformedShape(outline);
				transfrom.setToScale(-x, -y);
			}
			Paint heng = null;
			if (bgattr == -9) {
				// Order of choice: a valid stored back-fill index, then a colour index with unset
				// bga and pattern 0, then fillColor.
				if (backFillIndex != Integer.MAX_VALUE && backFillIndex != -1) {
					if (hasCustomFill) {
						heng = this.fillColor;
					} else {
						int mode = bga == SheetUtil.UNSET ? 0 : bga;
						heng = AttrReader.getColor(store, 268435479, rowIndex);
					}
				} else if (bgColorIndex != -1 && bga == SheetUtil.UNSET
						&& (backFillIndex == Integer.MAX_VALUE || backFillIndex == -1)
						&& patter == 0) {
					// The index is taken modulo 19: 0 gives white and 18 gives black. For example,
					// 37 % 19 = 18 gives black; 5 mixes palette entry 5.
					heng = (bgColorIndex % 19 == 0) ? Color.WHITE
							: (bgColorIndex % 19 == 18 ? Color.BLACK
							: TexturePatternChooser.mix(SymbolTable.colors[bgColorIndex % 19], Color.black, Color.WHITE));
				} else {
					heng = this.fillColor;
				}
			} else {
				// Parsed as (bgattr not -4 and not -13) or rowIndex not -1, so white is used only
				// for -4 or -13 together with rowIndex -1.
				if (bgattr != -4 && bgattr != -13 || rowIndex != -1) {
					if (patter == 0) {
						if (width >= 0) {
							// Widths 32 to 39 index palette rows 0 to 7; for example, width 35
							// uses row 3. Bgattr -11 and -13 override the palette with fixed
							// greys.
							if (width > 31 && width < 40) {
								if (bgattr == -11) {
									heng = ColorUtil.rgb(175, 175, 175);
								} else if (bgattr == -13) {
									heng = ColorUtil.rgb(147, 147, 147);
								} else {
									heng = ColorUtil.rgb(ChartDrawing.palette[width - 32][0], ChartDrawing.palette[width - 32][1],
										ChartDrawing.palette[width - 32][2]);
								}
							} else {
								heng = Color.WHITE;
							}
						} else {
							heng = ColorUtil.rgb(128, 128, 128);
						}
					} else {
						int mode = bga == SheetUtil.UNSET ? 0 : bga;
						heng = AttrReader.getColor(store, 268435479, rowIndex);
						// The stored colour is halved only for bgattr -13 with no valid back-fill
						// index and a column flag of -1; for example, (200, 100, 50) becomes (100,
						// 50, 25).
						if (bgattr == -13 && heng != null
								&& (backFillIndex == Integer.MAX_VALUE || backFillIndex == -1)
								&& CellAttributeUtil.getCellFlag(m, col, 262144, 69) == -1) {
							// halve each channel of the fill colour
							Color baseColor = (Color) heng;
							heng = ColorUtil.rgb(
									baseColor.getRed() / 2,
									baseColor.getGreen() / 2,
									baseColor.getBlue() / 2
							);
						}
					}
				} else {
					heng = Color.WHITE;
				}
				// An unset bga overrides any colour chosen in this branch.
				if (bga == SheetUtil.UNSET) {
					heng = Color.WHITE;
				}
			}
			if (heng == null) {
				heng = Color.WHITE;
			}
			if (bga > 90) {
				heng = AwtContext.adjust(heng);
			}
			g2d.setPaint(heng);
			g2d.fill(shape);
			// Undoes the earlier 1/r scale so the stroke phase starts from the caller's transform.
			if (adjust) g2d.scale(r, r);
		}
		if (line) {
			int t = CellAttributeUtil.getCellAttr(m, 268435487, lineRowIndex, -155);
			// True only when lineRowIndex is non-negative and the line attribute exceeds 1.
			boolean bol = (lineRowIndex < 0 || t <= 1) ? false : true;
			if (!bol && (bgattr == -13 || bgattr == -4)) {
				// The fill phase may already have changed the paint, so it is restored before
				// returning early.
				g2d.setColor(oldColor);
				g2d.setPaint(oldPainter);
				return;
			}
			if (bgattr == -9 && lineRowIndex == -1 && chartColor == 1) {
				g2d.setColor(oldColor);
				g2d.setPaint(oldPainter);
				return;
			}
			// Decided separately from the fill phase's adjust; r is still 1 unless swap held, in
			// which case these scale calls are identities.
			boolean needOffset = ChartDrawing.needsOffset(m, lineRowIndex, adjust);
			float x = scaleX;
			float y = scaleY;
			Shape shape = outline;
			if (needOffset) {
				g2d.scale(1 / r, 1 / r);
				x = r * scaleX;
				y = r * scaleY;
			}
			if (scaleX != 1.0 || scaleY != 1.0 || needOffset) {
				AffineTransform transfrom = new AffineTransform();
				transfrom.setToScale(x, y);
				shape = transfrom.createTransformedShape(outline);
				transfrom.setToScale(-x, -y);
			}
			java.awt.Color color = null;
			// A stroke colour is set only for bgattr -11 without a line row; null is passed
			// otherwise.
			if (bgattr == -11 && lineRowIndex < 0) {
				if (CellAttributeUtil.getColumnWidth(m, col) >= 0) color = ColorUtil.fade(new Color(134, 134, 134));
				else color = Color.black;
			}
			ChartDrawing.drawShape(m, -1, lineRowIndex, g, shape, -1f, -1, color, -1, 0, 2, swap, bga, x);
			if (needOffset) g2d.scale(r, r);
		}
		g2d.setColor(oldColor);
		g2d.setPaint(oldPainter);
	}

	/**
	 * Applies the same skip rules as the stroke phase of drawShape, but with no dpi compensation
	 * and no saving or restoring of colour or paint.
	 */
	public void drawOutline(ChangeLog m, int col, Graphics g, int bgColorIndex, int bgattr, int rowIndex,
							boolean swap, int bga,  int chartColor, float scaleX, float scaleY) {
		Shape shape = outline;
		if (scaleX != 1.0 || scaleY != 1.0) {
			AffineTransform transfrom = new AffineTransform();
			transfrom.setToScale(scaleX, scaleY);
			shape = transfrom.createTransformedShape(outline);
			transfrom.setToScale(-scaleX, -scaleY);
		}
		if (bgattr == -9 && rowIndex == -1 && chartColor == 1) {
			return;
		}
		int t = CellAttributeUtil.getCellAttr(m, 268435487, rowIndex, -155);
		boolean bol = (rowIndex < 0 || t <= 1) ? false : true;
		if (!bol) {
			if (bgattr == -13 || bgattr == -4)  {
				return;
			}
		}
		ChartDrawing.drawOutlineShape(m, bgattr, rowIndex, g, shape, swap, bga, scaleX);
	}

	/**
	 * Takes the mean of model coordinates, not screen ones; for example, (0,0,0) and (2,4,6) give
	 * (1,2,3). The same Point3D instance is reused on each call, so an earlier result is
	 * overwritten. An empty array yields NaN.
	 */
	public Point3D getCentroid() {
		int count = points.length;
		double cx = 0;
		double cy = 0;
		double cz = 0;
		for (int i = 0; i < count; i++) {
			cx += points[i].getX();
			cy += points[i].getY();
			cz += points[i].getZ();
		}
		cx /= count;
		cy /= count;
		cz /= count;
		if (centroid == null) {
			centroid = new Point3D(cx, cy, cz);
		} else {
			centroid.set(cx, cy, cz);
		}
		return centroid;
	}

	/**
	 * Finds the first point with the smallest z and the first with the largest z, and returns true
	 * when the largest-z point has a greater screen y. A single point compares with itself and
	 * gives false.
	 */
	public boolean isInverted() {
		int count = points.length;
		int topIndex = 0;
		int bottomIndex = 0;
		for (int i = 1; i < count; i++) {
			if (points[i].getZ() < points[topIndex].getZ())
				topIndex = i;
			if (points[i].getZ() > points[bottomIndex].getZ())
				bottomIndex = i;
		}
		if (points[bottomIndex].getScreenY() > points[topIndex].getScreenY())
			return true;
		else
			return false;
	}

	/**
	 * Elevation picks a set of rotY bands, and values other than 0 to 2 use the last set. For
	 * example, elevation 1 with rotY 200 gives 0.75. Any rotY outside the listed bands gives 0.5.
	 */
	public double getShadeFactor(int rotY, int elevation) {
		if (elevation == 0) {
			if((rotY >= 0 && rotY <= 45) || (rotY > 315 && rotY <= 360)) {
				return 1;
			}
			if((rotY > 45 && rotY <= 180) ) {
				return 0.75;
			}
			return 0.5;
		} else if (elevation == 1) {
				if(rotY > 45 && rotY <= 135) {
					return 1;
				}
				if(rotY > 135 && rotY <= 270) {
					return 0.75;
				}
				return 0.5;
		} else if (elevation == 2) {
			if(rotY > 135 && rotY <= 225)
				return  1;
			if(rotY > 225 && rotY <= 360 || rotY == 0)
				return 0.75;
			return 0.5;
		} else {
			if(rotY > 225 && rotY <= 315)
				return 1;
			if(rotY > 315 && rotY <= 360 || rotY >= 0 && rotY <= 90)
				return 0.75;
			return 0.5;
		}
	}

	public Point3D[] getPoints() {
		// Returns the internal array, not a copy.
		return points;
	}

	/**
	 * Scales by the given factors only, with no dpi compensation, so p must be in that scaled
	 * space.
	 */
	public boolean contains(Point p, double scaleX, double scaleY) {
		Shape shape = this.outline;
		if (scaleX != 1.0 || scaleY != 1.0) {
			AffineTransform transfrom = new AffineTransform();
			transfrom.setToScale(scaleX, scaleY);
			shape = transfrom.createTransformedShape(outline);
			transfrom.setToScale(-scaleX, -scaleY);
		}
		if (shape.contains(p.x, p.y))
			return true;
		return false;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * Afterwards the outline and points are null, so setPoints must run before any draw, hit test
	 * or geometry query.
	 */
	public void clear() {
		int count = points.length;
		for (int i = 0; i < count; i++) {
			points[i] = null;
		}
		centroid = null;
		fillColor = null;
		lineColor = null;
		outline = null;
	}

}
