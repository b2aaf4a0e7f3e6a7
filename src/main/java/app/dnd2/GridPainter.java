/*
 * Renders one of several ruled backgrounds, chosen by a style number, into a caller-supplied
 * Graphics2D. Each drawing branch insets the area by 10% of the painter's size on each side. It
 * then translates to tp plus that inset (scaled), scales by scaleX and scaleY, and draws in
 * unscaled area units. Afterwards it undoes the scale and the translation in reverse order. Paths
 * are built into fields on first use and dropped by releasePaths, and getDashedPaths and
 * setDashedPaths expose the dashed cache directly.
 */
package app.dnd2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Draws guide patterns into a width x height area. Each style builds its paths once, from the
 * sizes in effect at that moment, and reuses them until releasePaths (the dashed styles, sharing
 * one cache, build it again for another column count).
 */
public class GridPainter {
	/**
	 * draw tests these same values as literal numbers. Style 2 and any value above 1000 share the
	 * dashed branch, and a value matching no branch only has its stroke restored.
	 */
	public static final int STYLE_LINES = 0;
	public static final int STYLE_STAFF = 1;
	public static final int STYLE_DASHED = 2;
	public static final int STYLE_GRID = 3;
	public static final int STYLE_SCALE = 4;
	public static final int STYLE_FIGURE = 5;
	public static final int STYLE_FRAME = 6;
	public static final int STYLE_SHAPE_7 = 7;
	public static final int STYLE_SHAPE_8 = 8;
	private GeneralPath figurePath; // GeneralPath cache
	private GeneralPath framePath;
	private GeneralPath placeholderPath;
	/**
	 * Two GeneralPaths for style 1: index 0 holds the black staff lines and index 1 the red middle
	 * line.
	 */
	private Vector staffPaths;
	private GeneralPath gridPath;
	private GeneralPath blankPath;
	/**
	 * Two GeneralPaths for the dashed styles: index 0 holds the solid cell outlines and index 1
	 * the dashed centre lines.
	 */
	private Vector dashedPaths;
	private int dashedColumns; // column count of dashedPaths
	private Vector rulerPaths; // Vector of GeneralPath [0]: grid lines, [1]:
	// axes with arrows
	private static BasicStroke solidStroke = new BasicStroke(2.0F, 1, 1);
	private static Color greenColor = new Color(0, 190, 0);
	/**
	 * Full size given to the constructor; draw uses 80% of it, leaving a 10% margin on each side.
	 */
	private int width;
	private int height;

	public GridPainter(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void draw(Graphics2D g, double scaleX, double scaleY, Point2D tp,
			int style) {
		// Saved so the stroke can be put back at the end, whichever branch ran.
		Stroke savedStroke = g.getStroke();
		// Example: a painter of 800 x 600 gets hspace 160 and vspace 120, so the drawing area is
		// 640 x 480 and starts 80 x 60 units in.
		int hspace = (int) ((float) this.width * 0.2F);
		int vspace = (int) ((float) this.height * 0.2F);
		// These locals shadow the fields, so every path below is sized to the inset area rather
		// than the full size.
		int width = this.width - hspace;
		int height = this.height - vspace;

		if (style == 5) {
			if (this.figurePath == null) {
				this.figurePath = new GeneralPath();
				this.figurePath.moveTo(16.0F, 49.0F);
				this.figurePath.curveTo(16.0F, 49.0F, 11.0F, 45.0F, 16.0F, 39.0F);
				this.figurePath.curveTo(16.0F, 39.0F, 27.0F, 49.0F, 16.0F, 61.0F);
				this.figurePath.curveTo(16.0F, 61.0F, 0.0F, 46.0F, 16.0F, 28.0F);
				this.figurePath.curveTo(16.0F, 28.0F, 23.0F, 15.0F, 16.0F, 0.0F);
				this.figurePath.lineTo(16.0F, 74.0F);
				this.figurePath.curveTo(16.0F, 74.0F, 13.0F, 80.0F, 10.0F, 74.0F);
				this.figurePath.lineTo(10.0F, 70.0F);

				for (int i = 0; i < 5; ++i) {
					this.figurePath.moveTo(0.0F, 15 + i * 12);
					this.figurePath.lineTo(width, 15 + i * 12);
				}

				float hinterval = (float) width / 4.0F;

				for (int i = 1; i < 5; ++i) {
					this.figurePath
							.moveTo((float) i * hinterval, 15.0F);
					this.figurePath.lineTo((float) i * hinterval, 63.0F);
				}
			}

			// Repeats the figure down the area. With height 480 and bounds 80 high, repeats is 530
			// / 130 = 4 and vinterval is (480 - 320) / 3 + 80 = 133.3, so the last copy ends at
			// the bottom. Math.max avoids dividing by zero when only one copy fits.
			Rectangle r = this.figurePath.getBounds();
			int repeats = (height + 50) / (r.height + 50);
			float vinterval = ((float) height - (float) repeats * r.height)
					/ (float) Math.max(repeats - 1, 1) + r.height;
			// hspace / 2 is integer-divided before scaling. The offset is in device units because
			// translate comes before scale.
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);
			g.setStroke(solidStroke);
			g.setColor(Color.black);

			for (int i = 0; i < repeats; ++i) {
				// Each copy is shifted and then shifted back, so the transform returns to the base
				// after every draw.
				g.translate(0.0D, (double) (vinterval * (float) i));
				g.draw(this.figurePath);
				g.translate(0.0D, (double) (-vinterval * (float) i));
			}

			// Undoing the scale before the translation restores the caller's transform, apart from
			// floating-point rounding.
			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 6) {
			// The frame path uses fixed coordinates and ignores the area size. It holds an outer
			// 800 x 520 rectangle, a middle line with a circle at x 440, and mirrored nested boxes
			// and arcs on both short sides.
			if (this.framePath == null) {
				this.framePath = new GeneralPath();
				this.framePath.moveTo(40.0F, 50.0F);
				this.framePath.lineTo(840.0F, 50.0F);
				this.framePath.lineTo(840.0F, 570.0F);
				this.framePath.lineTo(40.0F, 570.0F);
				this.framePath.closePath();
				this.framePath.moveTo(40.0F, 280.0F);
				this.framePath.lineTo(20.0F, 280.0F);
				this.framePath.lineTo(20.0F, 335.0F);
				this.framePath.lineTo(40.0F, 335.0F);
				this.framePath.moveTo(40.0F, 240.0F);
				this.framePath.lineTo(80.0F, 240.0F);
				this.framePath.lineTo(80.0F, 375.0F);
				this.framePath.lineTo(40.0F, 375.0F);
				this.framePath.moveTo(40.0F, 155.0F);
				this.framePath.lineTo(165.0F, 155.0F);
				this.framePath.lineTo(165.0F, 465.0F);
				this.framePath.lineTo(40.0F, 465.0F);
				this.framePath.moveTo(165.0F, 255.0F);
				this.framePath.curveTo(165.0F, 255.0F, 195.0F, 310.0F, 165.0F,
						365.0F);
				this.framePath.moveTo(440.0F, 50.0F);
				this.framePath.lineTo(440.0F, 570.0F);
				Ellipse2D.Float ellipse = new Ellipse2D.Float(370.0F, 240.0F,
						140.0F, 140.0F);
				this.framePath.append(ellipse, false);
				this.framePath.moveTo(840.0F, 280.0F);
				this.framePath.lineTo(860.0F, 280.0F);
				this.framePath.lineTo(860.0F, 335.0F);
				this.framePath.lineTo(840.0F, 335.0F);
				this.framePath.moveTo(840.0F, 240.0F);
				this.framePath.lineTo(795.0F, 240.0F);
				this.framePath.lineTo(795.0F, 375.0F);
				this.framePath.lineTo(840.0F, 375.0F);
				this.framePath.moveTo(840.0F, 465.0F);
				this.framePath.lineTo(710.0F, 465.0F);
				this.framePath.lineTo(710.0F, 155.0F);
				this.framePath.lineTo(840.0F, 155.0F);
				this.framePath.moveTo(710.0F, 255.0F);
				this.framePath.curveTo(710.0F, 255.0F, 680.0F, 310.0F, 710.0F,
						365.0F);
			}

			Rectangle r = this.framePath.getBounds();
			// gr pads the path bounds by 20 on the left and right and by 50 on the top and bottom.
			// It is filled green behind the black outline.
			Rectangle gr = new Rectangle(r.x - 20, r.y - 50, r.width + 40,
					r.height + 100);
			// Centres gr in the inset area. If gr is wider than the area, the centring term goes
			// negative and the frame overflows both sides equally.
			double sx = tp.getX()
					+ (hspace / 2 + (width - gr.width) / 2) * scaleX;
			double sy = tp.getY()
					+ (vspace / 2 + (height - gr.height) / 2) * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);
			g.setStroke(solidStroke);
			g.setColor(greenColor);
			g.fill(gr);
			g.setColor(Color.black);
			g.draw(this.framePath);
			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 7) {
			if (this.placeholderPath == null) {
				this.placeholderPath = new GeneralPath();
			}
		} else if (style == 1) {
			// Each staff group has black lines at 0, 30 and 90 and a red line at 60, so one group
			// is 90 high.
			float vinterval = 80.0F;
			int vstart = 30;
			if (this.staffPaths == null) {
				this.staffPaths = new Vector();
				GeneralPath g1 = new GeneralPath();
				g1.moveTo(0.0F, 0.0F);
				g1.lineTo((float) width, 0.0F);
				g1.moveTo(0.0F, (float) vstart);
				g1.lineTo((float) width, (float) vstart);
				g1.moveTo(0.0F, (float) (vstart * 3));
				g1.lineTo((float) width, (float) (vstart * 3));
				this.staffPaths.add(g1);
				GeneralPath g2 = new GeneralPath();
				g2.moveTo(0.0F, (float) (vstart * 2));
				g2.lineTo((float) width, (float) (vstart * 2));
				this.staffPaths.add(g2);
			}

			// Counts the groups that fit when every group but the last is followed by a gap of at
			// least 80. For height 480 this is (480 + 80) / 170 = 3. The next statement spreads
			// the rest as (480 - 270) / 2 = 105, so groups start at 0, 195 and 390 and the last
			// ends at 480.
			int vspacing = (int) (((float) height + vinterval)
					/ (vinterval + vstart * 3));
			// 整数除法求组间距
			vinterval = (height - vstart * 3 * vspacing) / Math.max(vspacing - 1, 1);
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);

			for (int i = 0; i < vspacing; ++i) {
				// Colour and stroke are set again for each group because the red draw changes the
				// colour.
				g.translate(0.0D, (double) ((vinterval + vstart * 3) * (float) i));
				g.setStroke(solidStroke);
				g.setColor(Color.black);
				g.draw((GeneralPath) this.staffPaths.get(0));
				g.setColor(Color.red);
				g.draw((GeneralPath) this.staffPaths.get(1));
				g.translate(0.0D, (double) (-(vinterval + vstart * 3)
						* (float) i));
			}

			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 0) { // 水平格线
			// Allows one gap per 72 units, rounded down, and then spreads the gaps evenly. Height
			// 480 gives 6 gaps of 80, so 7 lines from 0 to 480.
			int vspacing = (int) ((float) height / 72.0F);
			float vinterval = (float) height / (float) vspacing;
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);
			g.setStroke(solidStroke);
			g.setColor(Color.black);

			for (int i = 0; i < vspacing + 1; ++i) {
				g.drawLine(0, (int) (vinterval * (float) i), width,
						(int) (vinterval * (float) i));
			}

			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 3) { // 矩形格线
			// Grid style: bands 45 high, vertical dividers about 35 apart, and gaps of at least 15
			// between bands.
			int cellWidth = 35;
			int rowHeight = 45;
			int rowGap = 15;
			// columns rounds down, so interval stretches the cells to fill the width exactly:
			// width 640 gives 18 columns of 35.6.
			int columns = width / cellWidth;
			float interval = (float) width / (float) columns;
			if (this.gridPath == null) {
				this.gridPath = new GeneralPath();
				this.gridPath.moveTo(0.0F, 0.0F);
				this.gridPath.lineTo((float) width, 0.0F);
				this.gridPath.moveTo(0.0F, (float) rowHeight);
				this.gridPath.lineTo((float) width, (float) rowHeight);

				// Dividers start at i = 1; the left edge comes from the drawRect border.
				for (int i = 1; i < columns + 1; ++i) {
					this.gridPath.moveTo((float) i * interval, 0.0F);
					this.gridPath.lineTo((float) i * interval,
							(float) rowHeight);
				}
			}

			// For height 480, rows = 465 / 60 = 7, and the next statement gives vinterval = 165 /
			// 8 + 45 = 20 + 45 = 65.
			int rows = (height - rowGap) / (rowHeight + rowGap);
			// 整数除法求行距
			float vinterval = (height - rowHeight * rows) / (rows + 1)
					+ rowHeight;
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);
			g.setStroke(solidStroke);
			g.setColor(Color.red);

			// Draws rows - 1 bands at offsets of one, two and more vintervals, never at 0. With
			// the numbers above, that is six bands from 65 to 390, the last ending at 435, all
			// inside the border.
			for (int i = 0; i < rows - 1; ++i) {
				g.translate(0.0D, (double) (vinterval * (float) (i + 1)));
				g.draw(this.gridPath);
				g.translate(0.0D, (double) (-vinterval * (float) (i + 1)));
			}

			g.drawRect(0, 0, width, height);
			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 8) {
			if (this.blankPath == null) {
				this.blankPath = new GeneralPath();
			}
		} else if (style > 1000 || style == 2) { // 虚线格
			BasicStroke normal = new BasicStroke(1.5F, 1, 1);
			float[] dashPatterns = new float[] { 3.0F, 2.0F };
			BasicStroke dash = new BasicStroke(1.0F, 1, 0, 1.0F,
					dashPatterns, 0.0F);
			// 样式 2 每格 60，其余样式的格数为 style / 1000
			int columns = (int) ((float) width
					/ (style == 2 ? 60 : width / (style / 1000)));
			float interval = (float) width / (float) columns;
			// Rows of square cells, truncated: height 480 with interval 64 gives 7.
			int vspacing = (int) ((float) height / interval);

			// Style 2 and every style above 1000 share this cache, built again when the column
			// count differs from the one it was built for.
			if (this.dashedPaths == null || this.dashedColumns != columns) {
				this.dashedPaths = new Vector();
				this.dashedColumns = columns;
				GeneralPath g1 = new GeneralPath();
				GeneralPath g2 = new GeneralPath();
				// g1 is one row of solid square cells, including both outer vertical edges. g2 is
				// the dashed cross through the centre of each cell.
				g1.moveTo(0.0F, 0.0F);
				g1.lineTo((float) width, 0.0F);
				g1.moveTo(0.0F, interval);
				g1.lineTo((float) width, interval);
				g2.moveTo(0.0F, interval / 2.0F);
				g2.lineTo((float) width, interval / 2.0F);
				for (int i = 0; i < columns + 1; ++i) {
					g1.moveTo((float) i * interval, 0.0F);
					g1.lineTo((float) i * interval, interval);
					// The last edge gets no centre line because no cell lies to its right.
					if (i < columns) {
						g2.moveTo(
								interval * (float) i + interval / 2.0F,
								0.0F);
						g2.lineTo(
								interval * (float) i + interval / 2.0F,
								interval);
					}
				}
				this.dashedPaths.add(g1);
				this.dashedPaths.add(g2);
			}

			GeneralPath g1 = (GeneralPath) this.dashedPaths.get(0);
			GeneralPath g2 = (GeneralPath) this.dashedPaths.get(1);
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);

			// Stroke and colour are set before each draw because the two paths alternate between
			// them.
			for (int i = 0; i < vspacing; ++i) {
				g.translate(0.0D, (double) (interval * (float) i));
				g.setStroke(normal);
				g.setColor(Color.red);
				g.draw(g1);
				g.setColor(new Color(80, 0, 0));
				g.setStroke(dash);
				g.draw(g2);
				g.translate(0.0D, (double) (-interval * (float) i));
			}

			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		} else if (style == 4) { // 坐标格
			BasicStroke normal = new BasicStroke(1.0F, 1, 1);
			float cellWidth = 45.0F;
			float cellHeight = 55.0F;
			// Both counts are rounded up to even so the axes at width / 2 and height / 2 fall on
			// grid lines. Width 640 and height 480 give 14 columns of 45.7 and 8 rows of 60.
			int columns = (int) ((float) width / cellWidth);
			int rows = (int) ((float) height / cellHeight);
			columns = (columns % 2 == 0) ? columns : columns + 1;
			rows = (rows % 2 == 0) ? rows : rows + 1;
			Color color = new Color(195, 20, 20, 255);
			float interval = (float) width / (float) columns;
			float vinterval2 = (float) height / (float) rows;
			// g1 is one row band with only its inner vertical lines; the outer edges at 0 and
			// width are not drawn.
			if (this.rulerPaths == null) {
				this.rulerPaths = new Vector();
				GeneralPath g1 = new GeneralPath();
				g1.moveTo(0.0F, 0.0F);
				g1.lineTo((float) width, 0.0F);
				g1.moveTo(0.0F, vinterval2);
				g1.lineTo((float) width, vinterval2);

				for (int i = 0; i < columns; ++i) {
					float x = interval * (float) (i + 1);
					if (i != columns - 1) {
						g1.moveTo(x, 0.0F);
						g1.lineTo(x, vinterval2);
					}
				}

				int arrow = 5;
				// g2 is the horizontal axis through height / 2 with a 5-unit arrowhead at its
				// right end, then the vertical axis through width / 2 with its arrowhead at the
				// top.
				GeneralPath g2 = new GeneralPath();
				g2.moveTo(0.0F, (float) (height / 2));
				g2.lineTo((float) width, (float) (height / 2));
				g2.lineTo((float) (width - arrow), (float) (height / 2)
						- arrow);
				g2.lineTo((float) (width - arrow), (float) (height / 2)
						+ arrow);
				g2.lineTo((float) width, (float) (height / 2));
				g2.moveTo((float) (width / 2), 0.0F);
				g2.lineTo((float) (width / 2 - arrow), (float) arrow);
				g2.lineTo((float) (width / 2 + arrow), (float) arrow);
				g2.lineTo((float) (width / 2), 0.0F);
				g2.lineTo((float) (width / 2), (float) height);
				this.rulerPaths.add(g1);
				this.rulerPaths.add(g2);
			}

			GeneralPath g1 = (GeneralPath) this.rulerPaths.get(0);
			GeneralPath g2 = (GeneralPath) this.rulerPaths.get(1);
			double sx = tp.getX() + hspace / 2 * scaleX;
			double sy = tp.getY() + vspace / 2 * scaleY;
			g.translate(sx, sy);
			g.scale(scaleX, scaleY);

			if (solidStroke == null) {
				solidStroke = new BasicStroke(2.0F, 1, 1);
			}

			// The band is drawn at each row offset, while the axes and labels use the area's own
			// coordinates.
			for (int i = 0; i < rows; ++i) {
				g.translate(0.0D, (double) (vinterval2 * (float) i));
				g.setStroke(normal);
				g.setColor(color);
				g.draw(g1);
				g.translate(0.0D, (double) (-vinterval2 * (float) i));
				g.setColor(Color.black);
				g.setStroke(solidStroke);
				g.draw(g2);

				// Row labels step by 5 away from the centre line, and neither the centre line nor
				// the bottom edge gets a label. With 8 rows, the lines at 60, 120 and 180 read 15,
				// 10 and 5 to the right of the vertical axis. The lines at 300, 360 and 420 read
				// -5, -10 and -15, shifted 30 to the left.
				if (i != rows - 1) {
					if (i < rows / 2 - 1) {
						g.drawString(
								"  " + (rows / 2 - i - 1) * 5, width / 2,
								vinterval2 * (float) (i + 1) + 5.0F);
					} else if (i > rows / 2 - 1) {
						g.drawString(
								"  " + (rows / 2 - i - 1) * 5, width / 2
										- 30, vinterval2
										* (float) (i + 1) + 5.0F);
					}
				}
			}

			for (int i = 0; i < columns; ++i) {
				if (i != columns - 1) {
					if (i < columns / 2 - 1) {
						g.drawString(
								String.valueOf((i + 1 - columns / 2) * 5),
								interval * (float) (i + 1) - 5.0F, height
										/ 2 - 10);
					} else if (i == columns / 2 - 1) {
						g.drawString("0", interval * (float) (i + 1) + 5.0F
								+ 0.0F, height / 2 + 20);
					} else {
						g.drawString(
								String.valueOf((i + 1 - columns / 2) * 5),
								interval * (float) (i + 1) - 5.0F, height
										/ 2 + 20);
					}
				}
			}

			g.scale(1.0D / scaleX, 1.0D / scaleY);
			g.translate(-sx, -sy);
		}

		// Only the stroke is put back; the colour stays as the branch left it.
		g.setStroke(savedStroke);
	}

	/**
	 * Empties and drops every cache so the next draw of each style builds it again. dashedColumns
	 * is left unchanged, which has no effect because a null dashedPaths already forces a rebuild.
	 */
	public void releasePaths() {
		if (this.figurePath != null) {
			this.figurePath.reset();
			this.figurePath = null;
		}

		if (this.framePath != null) {
			this.framePath.reset();
			this.framePath = null;
		}

		if (this.placeholderPath != null) {
			this.placeholderPath.reset();
			this.placeholderPath = null;
		}

		if (this.staffPaths != null) {
			this.staffPaths.clear();
			this.staffPaths = null;
		}

		if (this.gridPath != null) {
			this.gridPath.reset();
			this.gridPath = null;
		}

		if (this.blankPath != null) {
			this.blankPath.reset();
			this.blankPath = null;
		}

		if (this.dashedPaths != null) {
			this.dashedPaths.clear();
			this.dashedPaths = null;
		}

		if (this.rulerPaths != null) {
			this.rulerPaths.clear();
			this.rulerPaths = null;
		}
	}

	/**
	 * Returns the live dashed cache, or null before the first dashed draw or after releasePaths.
	 */
	public Vector getDashedPaths() {
		return this.dashedPaths;
	}

	/**
	 * A Vector set here is drawn as long as the computed column count matches dashedColumns. It
	 * must hold GeneralPaths at indices 0 and 1, and null forces a rebuild.
	 */
	public void setDashedPaths(Vector ds) {
		this.dashedPaths = ds;
	}
}
