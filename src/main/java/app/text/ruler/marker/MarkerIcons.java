/*
 * Static painters for ruler marker glyphs, each drawing at a point (x, y) of the caller's
 * Graphics. Every painter translates the origin to that point, draws with small fixed offsets, and
 * translates back; the tab painters also restore the previous color. Tab glyphs are
 * two-pixel-thick line shapes in rows y + 6 to y + 11. The indent glyphs are five-sided polygons,
 * either filled flat or clipped to a gradient.
 */
package app.text.ruler.marker;

import app.ui.PaintUtil;
import app.ui.ThemeManager;
import app.util.DisplayScale;

import emo.commonkit.font.FontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

/*
 * Paints the small marker glyphs; a mode of 1 uses the flat
 * selection colors, any other mode the gradient look.
 */
public final class MarkerIcons {
	public static void paintLeftTab(Graphics g, int x, int y, int mode) {
		Color oldColor = g.getColor();
		if (mode == 1) {
			g.setColor(ThemeManager.mdiBackgroundColor);
		} else {
			g.setColor(Color.black);
		}
		// y moves down first and the same shifted y is used for both translations, so
		// translate(-x, -y) undoes the shift exactly; the foot lands on rows y + 10 and y + 11
		// from x + 1 to x + 6, with the upright at x + 1 and x + 2 rising to y + 6.
		y += 12;
		g.translate(x, y);
		g.drawLine(1, -1, 6, -1);
		g.drawLine(1, -1, 1, -6);
		g.drawLine(2, -2, 6, -2);
		g.drawLine(2, -2, 2, -6);
		g.setColor(oldColor);
		g.translate(-x, -y);
	}

	public static void paintRightTab(Graphics g, int x, int y, int mode) {
		Color oldColor = g.getColor();
		if (mode == 1) {
			g.setColor(ThemeManager.mdiBackgroundColor);
		} else {
			g.setColor(Color.black);
		}
		y += 12;
		g.translate(x, y);
		// Mirror of the left tab: the foot runs left from x - 1 to x - 6 and the upright sits at x
		// - 1 and x - 2.
		g.drawLine(-1, -1, -1, -6);
		g.drawLine(-1, -1, -6, -1);
		g.drawLine(-2, -2, -2, -6);
		g.drawLine(-2, -2, -6, -2);
		g.setColor(oldColor);
		g.translate(-x, -y);
	}

	public static void paintCenterTab(Graphics g, int x, int y, int mode) {
		Color oldColor = g.getColor();
		if (mode == 1) {
			g.setColor(ThemeManager.mdiBackgroundColor);
		} else {
			g.setColor(Color.black);
		}
		y += 12;
		((Graphics2D) g).rotate(0.0);
		g.translate(x, y);
		// Stem on columns x - 1 and x from y + 6 to y + 11, over a base spanning x - 4 to x + 3 on
		// rows y + 10 and y + 11.
		g.drawLine(0, -1, 0, -6);
		g.drawLine(-1, -1, -1, -6);
		g.drawLine(-4, -2, 3, -2);
		g.drawLine(-4, -1, 3, -1);
		g.setColor(oldColor);
		g.translate(-x, -y);
		((Graphics2D) g).rotate(0.0);
	}

	public static void paintDecimalTab(Graphics g, int x, int y, int mode) {
		Color oldColor = g.getColor();
		if (mode == 1) {
			g.setColor(ThemeManager.mdiBackgroundColor);
		} else {
			g.setColor(Color.black);
		}
		y += 12;
		((Graphics2D) g).rotate(0.0);
		g.translate(x, y);
		g.drawLine(0, -1, 0, -6);
		g.drawLine(-1, -1, -1, -6);
		g.drawLine(-4, -2, 3, -2);
		g.drawLine(-4, -1, 3, -1);
		// Same as the center tab plus a two-by-two dot at columns x + 2 to x + 3, rows y + 7 to y
		// + 8.
		g.drawLine(2, -4, 3, -4);
		g.drawLine(2, -5, 3, -5);
		g.setColor(oldColor);
		g.translate(-x, -y);
		((Graphics2D) g).rotate(0.0);
	}

	public static void paintBarTab(Graphics g, int x, int y, int mode) {
		Color oldColor = g.getColor();
		if (mode == 1) {
			g.setColor(ThemeManager.mdiBackgroundColor);
		} else {
			g.setColor(Color.black);
		}
		y += 12;
		((Graphics2D) g).rotate(0.0);
		g.translate(x, y);
		g.drawLine(-2, -1, -2, -6);
		g.drawLine(-1, -1, -1, -6);
		g.setColor(oldColor);
		g.translate(-x, -y);
		((Graphics2D) g).rotate(0.0);
	}

	public static void paintFirstLineIndent(Graphics g, int x, int y, int mode) {
		g.translate(x, y);
		Color topColor = ThemeManager.gradientTopColor;
		Color bottomColor = ThemeManager.gradientBottomColor;
		Color centerColor = ThemeManager.gradientCenterColor;
		int width = 9;
		int height = 9;
		int left = -5;
		int top = -4;
		// The points close back on the start, giving a pentagon that points down with its tip at y
		// + 4 and its flat top at y - 3, spanning x - 4 to x + 4.
		int[] xPoints = {0, 4, 4, -4, -4, 0};
		int[] yPoints = {4, 0, -3, -3, 0, 4};
		Shape clip = g.getClip();
		if (mode == 1) {
			Color oldColor = g.getColor();
			g.setColor(ThemeManager.markerFillColor);
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.setColor(ThemeManager.mdiBackgroundColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
			g.setColor(oldColor);
		} else {
			// The gradient box is painted through a clip of the polygon so only the glyph is
			// colored; the saved clip is put back before the outline, and the color is left at
			// markerBorderColor afterwards.
			g.setClip(new Polygon(xPoints, yPoints, xPoints.length));
			PaintUtil.paintGradient((Graphics2D) g, left, top, width, height, height / 2, topColor, centerColor, bottomColor, centerColor);
			g.setClip(clip);
			g.setColor(ThemeManager.markerBorderColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
		}
		g.translate(-x, -y);
	}

	public static void paintLeftIndent(Graphics g, int x, int y, int mode) {
		g.translate(x, y);
		int[] xPoints = {0, 4, 4, -4, -4, 0};
		// Tip at y + 4 and shoulders at y + 8 match the hanging indent, but the shape continues to
		// y + 17; the line at y + 11 falls on the hanging glyph's bottom edge, so the two glyphs
		// line up when drawn at one point.
		int[] yPoints = {4, 8, 17, 17, 8, 4};
		Color topColor = ThemeManager.gradientTopColor;
		Color bottomColor = ThemeManager.gradientBottomColor;
		Color centerColor = ThemeManager.gradientCenterColor;
		int width = 9;
		int height = 19;
		int left = -5;
		int top = -2;
		Shape clip = g.getClip();
		if (mode == 1) {
			Color oldColor = g.getColor();
			g.setColor(ThemeManager.markerFillColor);
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.setColor(ThemeManager.mdiBackgroundColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
			g.drawLine(-4, 11, 4, 11);
			g.setColor(oldColor);
		} else {
			g.setClip(new Polygon(xPoints, yPoints, xPoints.length));
			// With a 19-pixel box the extra argument is 19 / 2 + 2 = 11, the same row as the
			// divider line.
			PaintUtil.paintGradient((Graphics2D) g, left, top, width, height, height / 2 + 2, topColor, centerColor, bottomColor, centerColor);
			g.setClip(clip);
			g.setColor(ThemeManager.markerBorderColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
			g.drawLine(-4, 11, 4, 11);
		}
		g.translate(-x, -y);
	}

	public static void paintHangingIndent(Graphics g, int x, int y, int mode) {
		g.translate(x, y);
		int[] xPoints = {0, 4, 4, -4, -4, 0};
		int[] yPoints = {4, 8, 11, 11, 8, 4};
		Color topColor = ThemeManager.gradientTopColor;
		Color bottomColor = ThemeManager.gradientBottomColor;
		Color centerColor = ThemeManager.gradientCenterColor;
		int width = 9;
		int height = 7;
		int left = -5;
		int top = 5;
		if (mode == 1) {
			Color oldColor = g.getColor();
			g.setColor(ThemeManager.markerFillColor);
			g.fillPolygon(xPoints, yPoints, xPoints.length);
			g.setColor(ThemeManager.mdiBackgroundColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
			g.drawLine(-4, 11, 4, 11);
			g.setColor(oldColor);
		} else {
			Shape clip = g.getClip();
			g.setClip(new Polygon(xPoints, yPoints, xPoints.length));
			// The box starts at y + 5 with height 8, and the extra argument is 8 / 2 = 4; the clip
			// is saved only in this branch, the only one that changes it.
			PaintUtil.paintGradient((Graphics2D) g, left, top, width, height + 1, (height + 1) / 2, topColor, centerColor, bottomColor, centerColor);
			g.setClip(clip);
			g.setColor(ThemeManager.markerBorderColor);
			g.drawPolygon(xPoints, yPoints, xPoints.length);
		}
		g.translate(-x, -y);
	}

	public static Font getLabelFont() {
		Object o = null;
		// The third argument is 9 divided by DisplayScale.factor, so a factor of 1.5 gives 6.0.
		return FontFactory.getFont(ThemeManager.fontNames[2], 0, 9.0F / DisplayScale.factor);
	}

	public static void init(ComponentModel model) {
	}
}
