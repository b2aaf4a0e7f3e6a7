/*
 * Draws a small preview box in one of four modes, chosen by the last setter called. The modes are
 * a plain paint fill (setFillPaint), a bar three quarters wide with an optional outline
 * (setOutlinedFill), a row of icons (setIconCodes), or, while mode is still 0, a cell-style sample
 * with shading, pattern fill, text, diagonals and borders (setChartModel). The setters only store
 * state, and paint() reads it on each repaint. For the style sample, setChartModel builds the side
 * lines, corners and diagonals once, so paint() only lays them out at the current size.
 */
package app.format.condition;

import emo.ss1.Sheet;
import app.find.FindReplacePanel;
import app.sheet.util.AttrReader;
import app.sheet.util.LengthUnits;
import app.draw.border.BorderBox;
import app.draw.border.BorderLine;
import app.draw.border.LineFactory;
import app.solid.image.CellStyle;
import app.widget.text.TextPanel;

import emo.doors.AttrStore;
import emo.sheet.AttributeTable;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;

public class ChartPanel extends TextPanel {

	/**
	 * Margin in pixels between the component edge and the style sample's fill and border; 7 by
	 * default, 2 when the constructor turns the border off.
	 */
	private int inset = 7;
	private CellStyle chartModel;
	private Paint fillPaint;
	private int[] iconCodes;
	
	private AttributeTable paintFactory;
	private AttrStore context;
	private Sheet book;
	
	private BorderBox shapeBuilder;
	private BorderLine shadowEffect, glowEffect;
	
	/**
	 * 0 draws the style sample, 1 the plain fill, 2 the outlined bar and 3 the icons; set only by
	 * the three mode setters and never reset by setChartModel.
	 */
	private int mode;
	/**
	 * In mode 2, the value 1 puts the bar against the right side; any other value leaves it on the
	 * left.
	 */
	private int selectedIndex = -1;
	private Color outlineColor;
	private boolean reverseFill;

	public ChartPanel(Sheet page, String text) {
		this(page, text, 15);
	}

	public ChartPanel(Sheet page, String text, int gap) {
		this(page, text, gap, true);
	}

	/**
	 * The style table and attribute store are read from the sheet's workbook once here and later
	 * used by paintBackground to build the pattern fill. Without a border the inset shrinks to 2,
	 * so the sample covers nearly the whole area.
	 */
	public ChartPanel(Sheet page, String text, int gap, boolean showBorder) {
		super(gap, text);
		setFocusEnabled(false);
		book = page;
		paintFactory = (AttributeTable) page.getWorkbook().getStyleTable();
		context = page.getWorkbook().getAttrStore();

		if (!showBorder) {
			setBorder(null);
			inset = 2;
		}
	}

	@Override
	public Cursor getCursor() {
		return Cursor.getDefaultCursor();
	}

	@Override
	public void paint(Graphics g) {
		Color temp;
		int sx1, sy1, sx2, sy2;
		// The colour is saved here and restored at the end, because every branch changes it.
		temp = g.getColor();
		sx2 = getWidth();
		sy2 = getHeight();
		if (mode == 1) {
			super.paint(g);
			if (fillPaint != null) {
				// The fill is painted after super.paint, over whatever that drew, with the same
				// margin on every side: 3 pixels, or the inset when reverseFill is set.
				sx1 = reverseFill ? inset : 3;
				sy1 = reverseFill ? inset : 3;
				((Graphics2D) g).setPaint(fillPaint);
				((Graphics2D) g).fillRect(sx1, sy1, sx2 - sx1 * 2, sy2 - sy1 * 2);
			}
		} else if (mode == 2) {
			super.paint(g);
			sx1 = reverseFill ? 4 : 5;
			sy1 = reverseFill ? 4 : 5;
			// The bar is three quarters of the width less both margins; a width of 100 with margin
			// 5 gives 75 - 10 = 65.
			int width = (int) (sx2 * 0.75) - sx1 * 2;
			int height = sy2 - sy1 * 2;
			g.setColor(Color.lightGray);
			// Light gray frame drawn 2 pixels outside the margins around the whole area, whichever
			// side the bar is on.
			g.drawRect(sx1 - 2, sy1 - 2, sx2 - sx1 * 2 + 3, sy2 - sy1 * 2 + 3);
			if (selectedIndex == 1) {
				// Right-aligns the bar so it ends one margin from the right edge: with width 100,
				// margin 5 and bar 65, x becomes 100 - 10 - 65 + 5 = 30, so the bar spans 30 to
				// 95.
				sx1 = sx2 - sx1 * 2 - width + sx1;
			}
			if (fillPaint != null) {
				((Graphics2D) g).setPaint(fillPaint);
				((Graphics2D) g).fillRect(sx1, sy1, width, height);
			}
			if (outlineColor != null) {
				g.setColor(outlineColor);
				g.drawRect(sx1, sy1, width - 1, height - 1);
			}
		} else if (mode == 3) {
			super.paint(g);
			paintIcons(g, sx2, sy2);
		} else {
			// Style sample order: white ground first, then the pattern fill when fillIndex is
			// positive, else the plain shading colour, then the text through super.paint so it
			// lies on top of the fill.
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (chartModel != null) {
				if (chartModel.fillIndex > 0) {
					paintBackground(g, sx2, sy2);
				} else if (chartModel.fillColor != null) {
					// the shading colour of the style (the pattern dialog's colour)
					g.setColor(chartModel.fillColor);
					g.fillRect(inset, inset, sx2 - 2 * inset, sy2 - 2 * inset);
				}
			}
			super.paint(g);

			// Diagonals are painted before the border box, so the border lines are drawn over
			// them. shapeBuilder is non-null here because setChartModel builds it under the same
			// hasBorders check.
			if (chartModel != null) {
				if (chartModel.hasBorders()) {
					Shape clip = g.getClip();
					sx1 = inset;
					sy1 = inset;
					if (shadowEffect != null) {
						shadowEffect.paint(g, sx1, sy1, sx2 - sx1 * 2, sy2 - sy1 * 2, 1, clip);
					}

					if (glowEffect != null) {
						glowEffect.paint(g, sx1, sy1, sx2 - sx1 * 2, sy2 - sy1 * 2, 1, clip);
					}
					
					shapeBuilder.paint(g, sx1, sy1, sx2 - sx1 * 2, sy2 - sy1 * 2, 1, clip);
				}
			}
		}
		g.setColor(temp);
	}

	private int computeInset(int ls, float ss) {
		if (ss < 1) {
			ss = 1;
		}
		float width = LineFactory.getLineWidth(ls, LengthUnits.scale * ss);
		return (int) (width > 0 ? (width < 1 ? 1 : width - width / 2) + 0.5 : 0);
	}

	private void paintBackground(Graphics g, int sx2, int sy2) {
		// Nothing is drawn unless the attribute store holds an entry for this fill index under
		// that key.
		if (!AttrReader.hasAttribute(context, 268435479, chartModel.fillIndex)) {
			return;
		}

		Rectangle rect;
		// When the style has a bottom border, each side is pulled in by that side's computeInset
		// and then widened by 1 pixel each way so the fill meets the lines; otherwise the fill
		// covers the whole inset area.
		if (chartModel.hasBottomBorder) {
			rect = new Rectangle(inset + computeInset(chartModel.leftStyle, chartModel.leftWidth) - 1,
					inset + computeInset(chartModel.topStyle, chartModel.topWidth) - 1, sx2 - 2 * inset
							- computeInset(chartModel.rightStyle, chartModel.rightWidth) - computeInset(chartModel.leftStyle, chartModel.leftWidth) + 2,
					sy2 - 2 * inset - computeInset(chartModel.bottomStyle, chartModel.bottomWidth)
							- computeInset(chartModel.topStyle, chartModel.topWidth) + 2);
		} else {
			rect = new Rectangle(inset, inset, sx2 - 2 * inset, sy2 - 2 * inset);
		}
		Paint paint;
		// The paint is created for this exact rectangle; a null result means nothing is drawn.
		if ((paint = paintFactory.getFill(chartModel.fillIndex).createPaint(
				context, 268435479, chartModel.fillIndex, rect)) == null)
			return;
		
		Graphics2D g2 = (Graphics2D) g;
		// The previous paint is saved and put back after the fill, so later drawing is not done
		// with the pattern.
		Paint defaultPaint = g2.getPaint();
		
		g2.setPaint(paint);
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		g2.setPaint(defaultPaint);
	}

	private void paintIcons(Graphics g, int sx2, int sy2) {
		int len;
		// A null or empty code array draws nothing.
		if (iconCodes == null || (len = iconCodes.length) <= 0) {
			return;
		}
		int gap = 10;
		Icon icon;
		int x = 5;
		// Icons are centred vertically as if 16 pixels high, so a height of 30 gives y = 7; each
		// icon sits 10 pixels after the previous one.
		int y = (sy2 - 16) / 2;
		for (int i = 0; i < len; i++) {
			icon = IconLoader.getIcon(iconCodes[i]);
			if (icon != null) {
				icon.paintIcon(this, g, x, y);
				x += gap + icon.getIconWidth();
			} else {
				// A code with no icon still takes a 16-pixel slot, so the icons after it keep
				// their places.
				x += gap + 16;
			}
		}
	}

	/**
	 * Each of the three mode setters makes the panel non-opaque and switches mode, but none of
	 * them calls repaint, unlike setChartModel.
	 */
	public void setFillPaint(Paint paint, boolean rev) {
		setOpaque(false);
		mode = 1;
		fillPaint = paint;
		reverseFill = rev;
	}

	public void setOutlinedFill(Paint p, Color c, int select, boolean rev) {
		setOpaque(false);
		mode = 2;
		fillPaint = p;
		selectedIndex = select;
		outlineColor = c;
		reverseFill = rev;
	}

	public void setIconCodes(int[] codes) {
		setOpaque(false);
		mode = 3;
		iconCodes = codes;
	}

	/**
	 * Reuses the existing box after reset, or creates one, then offsets all four sides by half a
	 * pixel and makes all four visible.
	 */
	private void initShapeBuilder() {
		if (shapeBuilder == null) {
			shapeBuilder = new BorderBox();
		} else {
			shapeBuilder.reset();
		}
		shapeBuilder.setOffsets(-0.5f, -0.5f, -0.5f, -0.5f);
		shapeBuilder.setVisibleSides(true, true, true, true);
	}

	/** Gives the preview its size (width and height in pixels) as its bounds and preferred size. */
	public void setPreviewSize(int width, int height) {
		setSize(width, height);
		setPreferredSize(new java.awt.Dimension(width, height));
	}

	public void setChartModel(CellStyle model) {
		setOpaque(false);
		setBackground(Color.white);
		// Works on a clone of the given style, or on a new style for the sheet when null, and
		// always forces the font size to 12 before deriving the display font.
		chartModel = model == null ? new CellStyle(book) : (CellStyle) model.clone();
		chartModel.fontSize = 12;
		setDisplayFont(FindReplacePanel.applyFontStyle(null, chartModel));
		// Text falls back to black when the style has no font colour.
		setForeground(chartModel.fontColor != null ? chartModel.fontColor : Color.black);
		if (chartModel.hasBorders()) {
			initShapeBuilder();
			BorderLine tb, lb, rb, bb;
			// Each side that is present becomes a line, black when it has no colour, with its
			// width scaled by LengthUnits.scale. Absent sides stay null so the corner builders
			// below treat them as missing.
			if (chartModel.hasTopBorder) {
				tb = LineFactory.createLine(chartModel.topStyle, chartModel.topColor == null ? Color.black
						: chartModel.topColor, chartModel.topWidth * LengthUnits.scale);
				shapeBuilder.setTop(tb);
			} else {
				tb = (BorderLine) null;
			}
			if (chartModel.hasBottomBorder) {
				bb = LineFactory.createLine(chartModel.bottomStyle, chartModel.bottomColor == null ? Color.black : chartModel.bottomColor, chartModel.bottomWidth * LengthUnits.scale);
				shapeBuilder.setBottom(bb);
			} else {
				bb = (BorderLine) null;
			}
			if (chartModel.hasLeftBorder) {
				lb = LineFactory.createLine(chartModel.leftStyle, chartModel.leftColor == null ? Color.black
								: chartModel.leftColor, chartModel.leftWidth * LengthUnits.scale);
				shapeBuilder.setLeft(lb);
			} else {
				lb = (BorderLine) null;
			}
			if (chartModel.hasRightBorder) {
				rb = LineFactory.createLine(chartModel.rightStyle, chartModel.rightColor == null ? Color.black
						: chartModel.rightColor, chartModel.rightWidth * LengthUnits.scale);
				shapeBuilder.setRight(rb);
			} else {
				rb = null;
			}
			// Each corner is built from the two side lines that meet there, with null passed for
			// the other positions.
			shapeBuilder.setTopLeft(LineFactory.createCorner(null, tb, lb, null));
			shapeBuilder.setTopRight(LineFactory.createCorner(null, null, rb, tb));
			shapeBuilder.setBottomLeft(LineFactory.createCorner(lb, bb, null, null));
			shapeBuilder.setBottomRight(LineFactory.createCorner(rb, null, null, bb));
			// The diagonals are kept outside the box and painted separately by paint(); each one
			// is cleared when the style lacks it.
			if (chartModel.hasFirstDiagonal) {
				Color color = chartModel.firstDiagonalColor != null ? chartModel.firstDiagonalColor
						: Color.black;
				shadowEffect = LineFactory.createLine(chartModel.firstDiagonalStyle, color, chartModel.firstDiagonalWidth);
				if (shadowEffect != null) {
					shadowEffect.setDirection(2);
				}
			} else {
				shadowEffect = null;
			}
			if (chartModel.hasSecondDiagonal) {
				Color color = chartModel.secondDiagonalColor != null ? chartModel.secondDiagonalColor : Color.black;
				glowEffect = LineFactory.createLine(chartModel.secondDiagonalStyle, color, chartModel.secondDiagonalWidth);
				if (glowEffect != null) {
					glowEffect.setDirection(3);
				}
			} else {
				glowEffect = null;
			}
		}
		repaint();
	}

	/**
	 * After this, paint's style branch skips the fill and borders, because chartModel is null.
	 */
	public void releaseResources() {
		super.dispose();
		shapeBuilder = null;
		shadowEffect = null;
		glowEffect = null;
		chartModel = null;
		paintFactory = null;
		context = null;
	}
}
