package emo.chart.control;

import app.chart.geometry.ProjectionUtil;
import app.chart.render.ChartDrawing;
import app.chart.render.DataLabel;
import app.chart.render.DataModel;
import app.drawing.style.LineFormat;
import app.ui.DocumentMenu;
import app.doors.shape.FormatState;
import app.editor.toolstate.AppLookup;
import app.ui.ThemeManager;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import app.view.core.ChartComponent;
import app.view.core.ChartConstants;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public class AxisGrid implements ChartConstants, ChartComponent {

	private int areaY;
	private int areaHeight;
	public int displayMode;
	public int labelOffset;
	protected int decimals = 1;
	protected boolean dirty;
	private boolean drawEnabled = true;
	private double savedStep;

	private boolean enabled = true;
	private boolean autoRange = true;
	private boolean stacked = true;
	private boolean hidden = true;

	protected boolean reversed;
	private int side = 1;
	private int count;
	public int columnCount;
	public int gap;
	public int axisOffset;
	public int padding = 8;
	public double barWidth = 1;
	private double maxValue, minValue, baseValue2;

	public AxisGrid parentAxis;
	public AxisGrid axis;
	/**
	 * Rotation of the labels in degrees.
	 */
	private int angle;

	/**
	 * Labels of the axis.
	 */
	public Vector labels = new Vector();

	private DataModel range;
	public ChartControl chart;
	private LineFormat formatter;
	protected int baseOffset;

	public void layoutLabels(boolean isInitialLayout) {
		// Each offset starts at half padding, so an axis that returns early still reserves that
		// much space.
		int halfPad = padding / 2;
		axisOffset = halfPad;
		gap = halfPad;
		columnCount = halfPad;
		if (!isAutoLayout() || !isVisibleOnScreen() || getLabelSide() == 0 || labels == null
				|| labels.size() == 0) {
			return;
		}
		int fontID = getDigits(true);
		// get labels position
		int catsNum = labels.size();
		int caI = 0;
		int caL = labels.size() - 1;
		int total = labels.size();
		// For a multi-line axis that is not fixed, only the last catsNum labels get a bounded
		// layout. catsNum is capped at (int) maxValue + 1. For example, a data table 10 wide with
		// maxValue 4.0 gives catsNum 5, and with 12 labels the range is caI 7 to caL 11.
		boolean valueAxis = isMultiLine() && !isFixedRange();
		if (valueAxis) {
			int cateNum = chart.getDataTable()[0].length;
			catsNum = cateNum - 1 > (int) maxValue ? (int) maxValue + 1 : cateNum;
			// only the last catsNum labels are laid out in full
			caI = total - catsNum;
			caL = total - 1;
		}
		// With more than one category, axis type 1 uses one slot fewer. For example, catsNum 5
		// gives 4. labelsNum is used below as the divisor for slot sizes.
		int labelsNum = (catsNum > 1) ? (getAxisType() == 1 ? catsNum - 1 : catsNum)
				: catsNum;
		int maxWidth = 0;
		int maxHeight = 0;
		if (!isInitialLayout) {
			angle = 0;
		}
		// This local shadows the field this.angle, which the line above may have reset to 0. The
		// loop further down reads the field, not this local.
		double angle = getLabelAngle();
		boolean overlay = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072, displayMode, 26, -149) == 1;
		if (isOverlayMode() && overlay) {
			double[] os = ProjectionUtil.getViewAngles(chart, displayMode);
			angle = os[1];
		}
		// Only a horizontal category axis with the rotation flag set measures its widest label.
		// That width decides whether a rotated relayout is needed.
		boolean directionV = !isVertical() && getAxisType() == 0 && overlay;
		boolean isReDraw = true;
		float textWidth = 0.0f;
		if (directionV) {
			FontDescriptor fd = ChartDrawing.getFontMetrics(fontID, chart.book);
			FormatState format = ChartDrawing.resolveFormat(DocumentMenu.buildFontAttributes(fontID,
					chart.book.getDocumentSettings().getTextAttributes(), ChartConstants.DEFAULT_FORMAT));
			EmoFont font = (EmoFont) fd.getFont();
			DataLabel gridLabel;
			for (int i = caI; i <= caL; i++) {
				gridLabel = (DataLabel) labels.elementAt(i);
				if (gridLabel.text != null) {
					float labelWidth = ChartDrawing.measureText(gridLabel.text.toCharArray(), format, fd,
							false, font.scale);
					textWidth = (labelWidth > textWidth) ? labelWidth : textWidth;
				}
			}
		}
		// Labels drawn inside the plot get no size limit.
		if (isLabelInside()) {
			maxWidth = Integer.MAX_VALUE;
			maxHeight = Integer.MAX_VALUE;
		} else if (isVertical()) {
			if (isFixedRange()) {
				maxWidth = Integer.MAX_VALUE;
			} else
				maxWidth = chart.getPlotView().getChartBounds().width / 2;
			if (getAxisType() == 1) {
				maxHeight = chart.getPlotView().getPlotArea().height / labelsNum;
			} else
				maxHeight = chart.getPlotView().getPlotArea().height;
		} else {
			maxHeight = chart.getPlotView().getChartBounds().height / 2;
			int typeNum = getAxisType();
			if (angle == 0 && typeNum != 2) {
				int slotWidth = chart.getPlotView().getPlotArea().width / labelsNum;
				// A relayout is skipped only in this unrotated branch, and only when no label is
				// wider than its slot. For example, a 600-pixel plot with 4 slots gives 150, so a
				// 170-wide label forces isReDraw. isReDraw stays true in every other branch.
				isReDraw = directionV && (textWidth > slotWidth);
				maxWidth = typeNum == 0 ? chart.getPlotView().getPlotArea().width : slotWidth;
			} else if (typeNum == 1) {
				maxWidth = chart.getPlotView().getPlotArea().width / labelsNum;
			} else
				maxWidth = chart.getPlotView().getPlotArea().width;
		}

		double r = Math.toRadians(angle);
		int textDirection = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072, displayMode, 26, -256);
		// Text goes through the rotated text renderer unless it is both unrotated and in direction
		// 0. The renderer is prepared with the font before any label is laid out.
		boolean isDraw = angle == 0.0 && textDirection == 0;
		if (!isDraw) {
			chart.getFontState().setFont(fontID, chart.book);
			chart.getTextRenderer().prepareRotated(chart.getFontState(), -1.0F, -1.0F, 0.0, false);
			if (textDirection == 1)
				chart.getTextRenderer().setTextDirection(5);
			else
				chart.getTextRenderer().setTextDirection(0);
		}

		// axisOffset becomes the largest label extent across the axis: the width on a vertical
		// axis, the height on a horizontal one. Half padding is added unless the labels sit
		// inside.
		for (int i = caI; i <= caL; i++) {
			DataLabel current = (DataLabel) labels.elementAt(i);
			current.layout(maxWidth, maxHeight, r, isDraw);
			halfPad = isVertical() ? current.getWidth() : current.getHeight();
			halfPad = isLabelInside() ? halfPad : halfPad + padding / 2;
			axisOffset = (halfPad > axisOffset) ? halfPad : axisOffset;
		}
		DataLabel label = null;
		DataLabel lastLabel = null;
		// A value axis keeps half padding here. Otherwise a vertical axis uses half heights of the
		// end labels and a horizontal axis uses full heights.
		if (!valueAxis) {
			label = (DataLabel) labels.elementAt(caI);
			lastLabel = (DataLabel) labels.elementAt(caL);
			if (isVertical()) {
				gap = lastLabel.getHeight() / 2;
				columnCount = label.getHeight() / 2;
			} else {
				gap = label.getHeight();
				columnCount = lastLabel.getHeight();
			}
		}
		// The second pass runs only when this.angle has changed and is neither 0 nor 90. Otherwise
		// the loop breaks, so a value axis gets at most one pass and other axes at most two.
		int angle1 = this.angle;
		for (int i = 0, count = valueAxis ? 1 : 2; i < count; i++) {
			if (isReDraw && !isInitialLayout && !isFixedRange() && overlay
					&& needsRotatedLabels(valueAxis, labelsNum)) {
				isDraw = this.angle == 0 && textDirection == 0;
				if (!isDraw) {
					chart.getFontState().setFont(fontID, chart.book);
					chart.getTextRenderer().prepare(chart.getFontState(), 0.0);
					if (textDirection == 1)
						chart.getTextRenderer().setTextDirection(5);
					else
						chart.getTextRenderer().setTextDirection(0);
				}

				// Offsets from the first pass were measured at the old angle, so they are reset to
				// half padding before everything is laid out again.
				halfPad = padding / 2;
				axisOffset = halfPad;
				gap = halfPad;
				columnCount = halfPad;
				r = Math.toRadians(this.angle);
				if (isVertical()) {
					maxWidth = chart.getPlotView().getChartBounds().width / 2;
					if (getAxisType() == 1) {
						maxHeight = chart.getPlotView().getPlotArea().height / labelsNum;
					} else
						maxHeight = chart.getPlotView().getPlotArea().height;
				} else {
					maxHeight = chart.getPlotView().getChartBounds().height / 2;
					int axisType = getAxisType();
					if (this.angle == 0 && axisType != 2) {
						maxWidth = chart.getPlotView().getPlotArea().width / labelsNum;
					} else if (axisType == 1) {
						maxWidth = chart.getPlotView().getPlotArea().width / labelsNum;
					} else
						maxWidth = chart.getPlotView().getPlotArea().width;
				}
				if (!valueAxis) {
					label.layout(maxWidth, maxHeight, r, isDraw);
					lastLabel.layout(maxWidth, maxHeight, r, isDraw);
					if (isVertical()) {
						gap = lastLabel.getHeight() / 2;
						columnCount = label.getHeight() / 2;
					} else {
						gap = label.getHeight();
						columnCount = lastLabel.getHeight();
					}
				}
				for (int j = caI; j <= caL; j++) {
					DataLabel current = (DataLabel) labels.elementAt(j);
					current.layout(maxWidth, maxHeight, r, isDraw);
					halfPad = isVertical() ? current.getWidth() : current.getHeight();
					halfPad = halfPad + padding / 2;
					axisOffset = (halfPad > axisOffset) ? halfPad : axisOffset;
				}
				if (angle1 != this.angle && this.angle != 90 && this.angle != 0)
					angle1 = this.angle;
				else
					break;
			}
		}
		// Labels before caI are laid out unbounded. On a vertical axis they are turned 90 degrees
		// through the text renderer, and on a horizontal one they stay flat.
		if (valueAxis) {
			// labels before the visible range
			int ii = caI - 1;
			maxWidth = Integer.MAX_VALUE;
			maxHeight = Integer.MAX_VALUE;
			if (isVertical()) {
				r = Math.toRadians(90.0);
				isDraw = false;
				chart.getFontState().setFont(fontID, chart.book);
				chart.getTextRenderer().prepare(chart.getFontState(), 0.0);
				chart.getTextRenderer().setTextDirection(0);
			} else {
				r = 0.0;
				isDraw = true;
			}
			for (int j = 0; j <= ii; j++) {
				((DataLabel) labels.elementAt(j)).layout(maxWidth, maxHeight, r, isDraw);
			}
			int levels = getLabelLevelCount();
			FontDescriptor fd = ChartDrawing.getFontMetrics(fontID, chart.book);
			// baseOffset keeps the offset of the first label level. Each further level adds one
			// font line plus half padding plus labelOffset. For example, height 12, padding 8,
			// labelOffset 2 and 3 levels add (12 + 4 + 2) * 2 = 36.
			baseOffset = axisOffset + labelOffset;
			axisOffset += (fd.getHeight() + padding / 2 + labelOffset) * (levels - 1);
		}
		// gap and columnCount were taken from the first and last label. On a reversed axis those
		// ends swap places, so the values swap too.
		if (reversed) {
			int temp = gap;
			gap = columnCount;
			columnCount = temp;
		}
	}

	public int getDirection() {
		// When the parent axis is reversed, side 1 maps to 2 and every other side maps to 1.
		// Otherwise side is returned unchanged.
		return parentAxis != null && parentAxis.reversed ? side == 1 ? 2 : 1 : side;
	}

	public void paintAll(Graphics g, boolean printing, int clipX, float xScale, float yScale) {
		// Bit 1 of attribute -190 switches gridlines on. paintRange checks the same bit.
		if (isTrimmed()
				|| (CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, -190) >> 1 & 1) == 0) {
			return;
		}
		if (isLabelInside()) {
			return;
		}

		boolean isScale = false;
		Graphics2D g2d = (Graphics2D) g;
		float fa = 1, fb = 1;
		// For printing, the graphics are scaled by 1/fa and the scale factors by fa. The transform
		// is undone with scale(fa, fb) at the end.
		if (printing && ThemeManager.osType != 1) {
			fa = 72 / AppLookup.resolution[0];
			fb = fa;
			isScale = true;
		}
		int lineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, 71);
		isScale = ChartDrawing.needsScaling(chart.book, lineSty, isScale);
		if (isScale) {
			g2d.scale(1 / fa, 1 / fb);
			xScale *= fa;
			yScale *= fb;
		}
		// Labels drive the tick marks when enabled; otherwise marks are spaced by a fixed step.
		if (enabled) {
			paintTickMarks(g, false, Double.MAX_VALUE, Double.MAX_VALUE, printing, clipX, xScale,
					yScale);
		} else {
			paintStepped(g, false, Double.MAX_VALUE, Double.MAX_VALUE, printing, clipX, xScale,
					yScale);
		}
		if (isScale) {
			g2d.scale(fa, fb);
		}
	}

	/**
	 * Attempt to draw an axis' line and ticks
	 * 
	 * @param g
	 *            Graphics device in which to draw object
	 * @param printing
	 *            true if printing
	 */
	public void paintTicks(Graphics g, boolean printing, int clipX, float xScale, float yScale) {
		if (!drawEnabled || g == null || isTrimmed()) {
			return;
		}
		// Display modes 2 and 3 skip drawing when isSameAlignment() holds. paintBands also skips
		// them when they overlap a neighbor.
		if ((displayMode == 2 || displayMode == 3) && isSameAlignment()) {
			return;
		}
		boolean isScale = false;
		Graphics2D g2d = (Graphics2D) g;
		float fa = 1, fb = 1;
		if (printing && ThemeManager.osType != 1) {
			fa = 72 / AppLookup.resolution[0];
			fb = fa;
			isScale = true;
		}
		int lineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, 70);
		isScale = ChartDrawing.needsScaling(chart.book, lineSty, isScale);
		if (isScale) {
			g2d.scale(1 / fa, 1 / fb);
			xScale *= fa;
			yScale *= fb;
		}
		// paintBands draws labels only while dirty is true, so this must run before paintBands in
		// the same paint. A false result from drawing suppresses the labels.
		dirty = false;
		// A fixed-range axis always counts as drawn. It paints the radial placeholder unless its
		// labels sit inside.
		if (isFixedRange()) {
			dirty = true;
			if (!isLabelInside()) {
				drawRadialGridPlaceholder(g, printing, clipX, xScale, yScale);
			}
			return;
		}
		if (isVertical()) {
			dirty = paintPrimaryTick(g, printing, clipX, xScale, yScale);
		} else {
			dirty = drawAxisLine(g, printing, clipX, xScale, yScale);
		}
		if (isScale) {
			g2d.scale(fa, fb);
		}
	}

	public void paintBands(Graphics g, boolean printing, int clipX, float xScale, float yScale) {
		if (!drawEnabled || isTrimmed()) {
			return;
		}
		if (labels == null || labels.size() < 1) {
			return;
		}
		if (!isVisibleOnScreen() || getLabelSide() == 0) {
			return;
		}
		if ((isLabelInside() && CellAttributeUtil.getGroupAttribute(chart.book, chart.sheet, 196608,
				displayMode != 0 && displayMode != 1 ? 59 : 58, -460) == 0)) {
			return;
		}
		if ((displayMode == 2 || displayMode == 3) && (isSameAlignment() || overlapsNeighbor())) {
			return;
		}
		if (dirty) {
			if (isMultiLine() && !isFixedRange()) {
				paintDividers(g, printing, clipX, xScale, yScale);
			}
			int flag = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072, displayMode, 26, -256);
			int angle = 0;
			// Rotation applies only for text direction 0. The angle computed in layoutLabels is
			// used when the rotation flag is set, otherwise attribute -255.
			if (flag == 0) {
				if (CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072, displayMode, 26, -149) == 1)// rotation
					angle = this.angle;
				else
					angle = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072, displayMode, 26, -255);
			}
			drawLabels(g, flag, angle, printing, clipX, xScale, yScale);
		}
	}

	private void paintTickMarks(Graphics g, boolean shading, double shadingStart, double shadingEnd,
			boolean printing, int clipX, float xScale, float yScale) {
		int lineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, 71);// get chart axis
																		// line style
		int majStyle = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, lineSty, -155);
		// A major style of 1 means no line is drawn.
		if (majStyle == 1) {
			return;
		}
		int tickPos = CellAttributeUtil.getLineMode(chart.book, chart.sheet);
		int lineCol = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, lineSty, -154);
		float lineStyCol = ChartDrawing.getLineWidth(chart.book, -1, lineSty);
		Color clrGray = ChartDrawing.getLineColor(chart.book, -1, lineSty, majStyle);
		// With no line style and a line mode set, a fixed gray replaces the style color.
		if (lineSty < 0 && tickPos >= 0) {
			clrGray = ColorUtil.toDisplayColor(new Color(0x86, 0x86, 0x86));
		}
		double val = getOrigin();
		int maxDivision = labels.size();
		int tniDiv = this.getAxisType();
		if (tniDiv == 0) {
			if (maxDivision < 1) {
				return;
			}
			double step = ChartDrawing.decimalUnit(decimals);
			double divisionUnit = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 131072,
					displayMode, 29, -136);
			int crossLineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, 1, 70);
			int crossStyle = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, crossLineSty, -155);
			// skip the line lying on the visible crossing axis
			boolean needContinue = parentAxis != null && parentAxis.isAutoLayout() && crossStyle != 1;
			// Starting at -barWidth / 2 puts lines between categories. With barWidth 1 and
			// divisionUnit 1 they fall at -0.5, 0.5, 1.5 and so on. The bound is widened by one
			// decimal unit so a line at the top is not lost to accumulated rounding. divisionUnit
			// must be positive or the loop never ends.
			for (double divisionUnitCount = -barWidth / 2; divisionUnitCount <= step + maxValue; divisionUnitCount += divisionUnit) {
				int coord = toPixel(divisionUnitCount);
				if (needContinue && coord == toPixel(val) && !isOverlayMode()) {
					continue;
				}
				if (shading) {
					// A shadingStart of Double.MAX_VALUE disables the range filter. Otherwise only
					// values within [shadingStart, shadingEnd] are drawn.
					if (shadingStart == Double.MAX_VALUE || (divisionUnitCount >= shadingStart
							&& divisionUnitCount <= shadingEnd)) {
						drawSecondaryTick(lineSty, g, divisionUnitCount, lineStyCol, lineCol,
								clrGray, majStyle, printing, clipX, xScale, yScale);
					}
				} else {
					drawGridLine(lineSty, g, coord, lineStyCol, lineCol, clrGray, majStyle,
							printing, clipX, xScale, yScale);
				}
			}
			return;
		}
		if (tniDiv == 1) {
			int crossLineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, 0, 70);
			int crossStyle = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, crossLineSty, -155);
			boolean needContinue = parentAxis != null && parentAxis.isAutoLayout() && crossStyle != 1;

			for (int i = 0; i < maxDivision; i++) {
				// This local shadows the labels field.
				DataLabel labels = (DataLabel) this.labels.elementAt(i);
				int coord = toPixel(labels.value);
				if (needContinue && coord == toPixel(val) && !isOverlayMode()) {
					continue;
				}
				if (shading) { // shading
					if (shadingStart == Double.MAX_VALUE || (labels.value >= shadingStart
							&& labels.value <= shadingEnd)) {
						drawSecondaryTick(lineSty, g, labels.value, lineStyCol, lineCol, clrGray,
								majStyle, printing, clipX, xScale, yScale);
					}
				} else {
					if (!isFixedRange()) {
						drawGridLine(lineSty, g, coord, lineStyCol, lineCol, clrGray, majStyle,
								printing, clipX, xScale, yScale);
					} else if (!isLabelInside()) {
						paintPolygon(lineSty, g, coord, lineStyCol, lineCol, clrGray, majStyle,
								printing, clipX, xScale, yScale);
					}
				}
			}
			return;
		}
		drawTicks(g, -1, 1, lineSty, lineStyCol, lineCol, clrGray, majStyle, false, shading,
				printing, clipX, xScale, yScale);
	}

	private void drawGridLine(int lineSty, Graphics g, int coord, float lineStyCol, int lineCol,
			Color clrGray, int majStyle, boolean printing, int clipX, float xScale, float yScale) {
		Rectangle rect = chart.getPlotView().getPlotArea();
		int xShift, yShift;
		xShift = chart.getPlotView().getDepthX();
		yShift = chart.getPlotView().getDepthY();
		int tickPos = CellAttributeUtil.getLineMode(chart.book, chart.sheet);
		if (isVertical()) {
			// In overlay mode the line is shifted by the plot depth. When not hidden, the shift
			// along the line's own axis is dropped. A negative depth shortens the far end, and a
			// positive one moves the start.
			if (isOverlayMode()) {
				if (!hidden) {
					yShift = 0;
				}
				if (xShift < 0) {
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, rect.x, coord + yShift, rect.x + rect.width - 1
								+ xShift, coord + yShift, xScale, yScale, clipX, tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, rect.x, coord + yShift,
								rect.x + rect.width - 1 + xShift, coord + yShift, printing, clipX,
								xScale, yScale);
					}
				} else {
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, rect.x + xShift, coord + yShift, rect.x
								+ rect.width - 1, coord + yShift, xScale, yScale, clipX, tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, rect.x + xShift, coord + yShift,
								rect.x + rect.width - 1, coord + yShift, printing, clipX, xScale,
								yScale);
					}
				}
			} else {
				// The far end stops at width - 1, which keeps the line inside the plot area.
				if (lineSty == -1) {
					ChartDrawing.drawLine(g, rect.x, coord, rect.x + rect.width - 1, coord, xScale,
							yScale, clipX, tickPos);
				} else {
					ChartDrawing.drawStyledLine(chart.book, lineSty, g, rect.x, coord, rect.x + rect.width
							- 1, coord, printing, clipX, xScale, yScale);
				}
			}
		} else {
			if (isOverlayMode()) {
				if (!hidden) {
					xShift = 0;
				}
				if (yShift < 0) {
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, coord + xShift, rect.y,
								coord + xShift, rect.y + rect.height - 1 + yShift, xScale, yScale,
								clipX, tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, coord + xShift, rect.y,
								coord + xShift, rect.y + rect.height - 1 + yShift, printing, clipX, xScale,
								yScale);
					}
				} else {
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, coord + xShift, rect.y + yShift,
								coord + xShift, rect.y + rect.height - 1, xScale, yScale, clipX,
								tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, coord + xShift, rect.y + yShift,
								coord + xShift, rect.y + rect.height - 1, printing, clipX, xScale,
								yScale);
					}
				}
			} else {
				if (lineSty == -1) {
					ChartDrawing.drawLine(g, coord, rect.y, coord, rect.y + rect.height
							- 1, xScale, yScale, clipX, tickPos);
				} else {
					ChartDrawing.drawStyledLine(chart.book, lineSty, g, coord, rect.y, coord, rect.y + rect.height
							- 1, printing, clipX, xScale, yScale);
				}
			}
		}
	}

	private void drawSecondaryTick(int lineSty, Graphics g, double divisionUnitCount,
			float lineStyCol, int lineCol, Color clrGray, int majStyle, boolean printing,
			int clipX, float xScale, float yScale) {
		int coord = toPixel(divisionUnitCount);
		int xShift, yShift;
		xShift = chart.getPlotView().getDepthX();
		yShift = chart.getPlotView().getDepthY();

		int tickPos = CellAttributeUtil.getLineMode(chart.book, chart.sheet);
		if (isVertical()) {
			// Depth lines exist only in shared overlay mode with a nonzero depth. They run from
			// the base position to that position shifted by the depth.
			if (isOverlayMode() && isShared()) {
				if (xShift != 0) {
					int xOrigin = getBasePosition();
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, xOrigin, coord, xOrigin + xShift, coord
								+ yShift, xScale, yScale, clipX, tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, xOrigin, coord, xOrigin
								+ xShift, coord + yShift, printing, clipX, xScale, yScale);
					}

				}
			}
		} else {
			if (isOverlayMode() && isShared()) {
				if (yShift != 0) {
					int yOrigin = getBasePosition();
					if (lineSty == -1) {
						ChartDrawing.drawLine(g, coord, yOrigin, coord + xShift, yOrigin
								+ yShift, xScale, yScale, clipX, tickPos);
					} else {
						ChartDrawing.drawStyledLine(chart.book, lineSty, g, coord, yOrigin, coord + xShift,
								yOrigin + yShift, printing, clipX, xScale, yScale);
					}
				}
			}
		}
	}

	private void paintStepped(Graphics g, boolean shading, double shadingStart, double shadingEnd,
			boolean printing, int clipX, float xScale, float yScale) {
		double step = enabled ? savedStep : CellAttributeUtil.getDoubleAttribute(
				chart.book, chart.sheet, 131072, displayMode, 137);
		double delStep = step / 2;
		delStep = (delStep < 0 ? -delStep : delStep);
		// A zero or negative step would never advance the loop below.
		if (step <= 0) {
			return;
		}
		double value = maxValue - minValue;
		double maxDivNum = 500.0;
		// Ticks are capped at 500. For example, a range of 0 to 1000 with step 1 becomes step 2. A
		// zero-width range still returns early.
		if ((value / step) > maxDivNum) { // 500 max number of tick marks
			step = (maxValue - minValue) / maxDivNum;
			if (step <= 0) {
				return;
			}
		}

		int lineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, 71);
		int majStyle = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, lineSty, -155);
		if (majStyle == 1) {
			return;
		}
		int lineCol = CellAttributeUtil.getStyleAttribute(chart.book, 268435487, lineSty, -154);
		float lineStyCol = ChartDrawing.getLineWidth(chart.book, -1, lineSty);
		Color clrGray = ChartDrawing.getLineColor(chart.book, -1, lineSty, majStyle);
		double divisionUnitCount = alignedTickStart(step);
		// Ticks start at alignedTickStart(step) and include maxValue itself.
		while (divisionUnitCount <= maxValue) {
			if (shading) {
				if (shadingStart == Double.MAX_VALUE || (divisionUnitCount >= shadingStart
						&& divisionUnitCount <= shadingEnd)) {
					drawSecondaryTick(lineSty, g, divisionUnitCount, lineStyCol, lineCol, clrGray,
							majStyle, printing, clipX, xScale, yScale);
				}
			} else {
				int coord = toPixel(divisionUnitCount);
				if (!isFixedRange()) {
					drawGridLine(lineSty, g, coord, lineStyCol, lineCol, clrGray, majStyle,
							printing, clipX, xScale, yScale);
				} else if (!isLabelInside()) {
					paintPolygon(lineSty, g, coord, lineStyCol, lineCol, clrGray, majStyle,
							printing, clipX, xScale, yScale);
				}
			}
			divisionUnitCount += step;
		}
	}

	/**
	 * Draws the depth lines of the grid for the values between imin and imax
	 * 
	 * @param g
	 *            Graphics device in which to draw object
	 * @param printing
	 *            true if printing
	 * @param imin
	 *            minimum to draw
	 * @param imax
	 *            maximum to draw
	 */
	public void paintRange(Graphics g, double imin, double imax, boolean printing, int clipX,
			float xScale, float yScale) {
		// This draws only depth lines whose value lies in [imin, imax].
		if (0 == ((CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, -190) >> 1) & 1)) {
			return;
		}
		if (enabled) {
			paintTickMarks(g, true, imin, imax, printing, clipX, xScale, yScale);
		} else {
			paintStepped(g, true, imin, imax, printing, clipX, xScale, yScale);
		}
	}

	/**
	 * Attempt to draw an axis' line and ticks
	 * 
	 * @param g
	 *            graphics device on which to paint
	 */
	private boolean paintPrimaryTick(Graphics g, boolean printing, int clipX, float xScale,
			float yScale) {
		int len1 = areaHeight;
		int start = areaY;
		int origin = getBasePosition();
		if ((side == 5 || side == 4)
				&& (origin > chart.getPlotView().getPlotArea().x + chart.getPlotView().getPlotArea().width
						|| origin < chart.getPlotView().getPlotArea().x)) {
			// Returning false leaves dirty false, so no labels are drawn for a side 4 or 5 axis
			// whose origin lies horizontally outside the plot area.
			return false;
		}
		int lineSty = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 131072, displayMode, 70);
		int tickPos = CellAttributeUtil.getLineMode(chart.book, chart.sheet);
		if (lineSty == -1) {
			ChartDrawing.drawLine(g, origin, start, origin, start + len1, xScale, yScale, clipX, tickPos);
		} else {
			ChartDrawing.drawStyledLine(chart.book, lineSty, g, origin, start, origin, start
					+ len1, printing, clipX, xScale, yScale);
		}
		// A centered overlay axis also gets a line at the pixel of the other axis's minimum.
		if (isOverlayMode() && isCentered()) {
			int frozenMinimum = axis.toPixel(axis.getMin());
			if (lineSty == -1) {
				ChartDrawing.drawLine(g, frozenMinimum, start, frozenMinimum, start + len1, xScale, yScale,
						clipX, tickPos);
			} else {
				ChartDrawing.drawStyledLine(chart.book, lineSty, g, frozenMinimum, start, frozenMinimum, start
						+ len1, printing, clipX, xScale, yScale);
			}
		}
		drawTickMarks(g, printing, clipX, xScale, yScale);
		return true;
	}

}
