package emo.chart.control;

import app.chart.core.ChartDrawing;
import app.chart.core.DataLabel;
import app.chart.core.DataModel;
import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.DataAccess;
import app.chart.axis.AxisSettingsPanel2;
import app.doors.shape.FormatState;
import app.ui.DocumentMenu;
import b.g.format.NumberFormatter;
import app.sheet.AttributeUtil;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import app.view.control.LayoutTarget;
import app.view.control.ShapeQueryHandler;

import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Vector;

/**
 * 图表坐标轴控件
 **/
public class AxisGrid implements ShapeQueryHandler, LayoutTarget {

	// 布局区域
	private int areaWidth;
	private int areaHeight;
	private int areaX;
	private int areaY;

	public int displayMode;
	protected int decimals = 1;

	private boolean dirtyFlag;
	private boolean enabled = true;
	private double tickSpacing;
	private double stepSize;

	private boolean autoMin = true;
	private boolean autoMax = true;
	private boolean autoStep = true;
	private boolean autoDecimals = true;

	private boolean isActive = true;
	public int flags = 0;
	// 小数位数的上限
	private int fontSize = 14;
	private boolean autoRange = true;

	private boolean stacked = true;
	private boolean hidden = true;
	protected boolean reversed;
	public int baseDigit = 0;
	// 标签显示在坐标轴的哪一侧
	private int side = 1;
	private int placement = 3;
	// 为0时文字横排，否则宽高互换
	private int count;
	public int columnCount;
	public int gap;

	public int axisOffset;
	private double maxValue;
	private double minValue;
	private double scale = 1.0;
	private double baseValue2;

	//主坐标轴
	public AxisGrid parentAxis;
	public AxisGrid axis;
	public Vector labels = new Vector();
	//数据集
	private DataModel range;
	public ChartControl chart;
	private int contextId;
	private String fontName;

	private int layoutPass = 1;

	private int currentOffset;
	private int minOffset;
	private int maxExtent;
	private double endDate;
	private double beginDate;
	private double dataMax;
	private Calendar calendar;
	protected byte[][] cellFlags;
	private byte[] byteBuffer;
	protected int cellCount;
	boolean dirty2;

	/**
	 * Returns true only when both bounds are fixed and min >= max. In that case autoMax is
	 * switched back on, and the assignment itself yields the true.
	 */
	private boolean settleRangeLimit() {
		if (!autoMin && !autoMax) {
			if (minValue >= maxValue) {
				return (autoMax = true);
			}
		}
		return false;
	}

	/**
	 * 计算交叉点的值
	 */
	private double selectBoundValue(double x, double max) {
		double baseValue = 0;
		if (isActive) {
			// When the axis is not active, and for any flags value other than 0–3, the crossing
			// value is 0.
			switch (flags) {
				case 0: // 自动
					// In automatic mode, a range that spans zero crosses at 0, an all-negative
					// range crosses at max, and otherwise at x. For example, -5..10 gives 0,
					// -5..-1 gives -1, and 3..9 gives 3.
					if (x <= 0 && max >= 0)
						baseValue = 0;// 0
					else if (x < 0 && max < 0)
						baseValue = max;// 负值
					else baseValue = x;// 正值
					break;
				case 1: // min
					baseValue = x;
					break;
				case 2: // max
					baseValue = max;
					break;
				case 3:
					baseValue = 0;
					break;
			}
		}
		return baseValue;
	}

	/**
	 * 获得最大和最小值对应标签的最大长度
	 */
	private int labelExtent(double minVal, double maxVal) {
		int dec = decimals;
		//暂存区域
		Dimension ext = new Dimension();
		// ext only ever grows, so measuring both ends leaves the larger label of the two. If no
		// font metrics are found it stays 0 and the extent is 0.
		growToFitText(ext, maxVal, dec);
		growToFitText(ext, minVal, dec);
		return isVertical() ? ext.height : ext.width;
	}

	/**
	 * 获得文本的维数
	 */
	private void growToFitText(Dimension ext, double value, int decimals) {
		ChartControl chart = this.chart;
		int fontDescId = AttributeUtil.getInt(chart.document, chart.chartStore, 131072, displayMode, 10);
		if (fontDescId == -1) {
			fontDescId = AttributeUtil.getDefaultFontIndex(chart.document);
		}
		FontDescriptor fontDesc = ChartDrawing.getFontMetrics(fontDescId, chart.document);
		if (fontDesc == null) {
			return;
		}
		String nstr = ChartDrawing.formatValue(value, decimals);
		int nstrWidth = fontDesc.stringWidth(nstr);
		Dimension ext2 = new Dimension(nstrWidth, fontDesc.getHeight());
		if (count == 0) {
			if (ext.width < ext2.width) {
				ext.width = ext2.width;
			}
			if (ext.height < ext2.height) {
				ext.height = ext2.height;
			}
		} else {
			if (ext.width < ext2.height) {
				ext.width = ext2.height;
			}
			if (ext.height < ext2.width) {
				ext.height = ext2.width;
			}
		}
	}

	/**
	 * 获得坐标轴标签字串的最大小数个数或内部显示的小数个数
	 */
	private void updateDecimals() {
		int type = getAxisType();
		if (autoDecimals) {
			if (type > 1 || range == null) {
				decimals = 0;
			} else if (!autoStep) {
				decimals = ChartDrawing.decimalPlaces(stepSize);
			} else {
				double max, min;
				min = autoMin ? range.minimum : minValue;
				max = autoMax ? range.maximum : maxValue;
				// A fixed, non-negative min that is not below the data max doubles max, so the
				// span stays positive. For example, min 5 and data max 3 give max 10 and a span of
				// 5. The next branch mirrors this for a fixed, non-positive max.
				if (!autoMin && min >= 0 && min >= max)
					max = 2 * min;
				else if (!autoMax && max <= 0 && min >= max)
					min = 2 * max;
				// An all-zero range is widened to a span of 1: -1..0 when max is fixed, otherwise
				// 0..1.
				if (max == min && max == 0) {
					if (!autoMax)
						min = -1;
					else max = 1;
				}

				// If the span is still not positive, the decimals are taken from max alone.
				if (max <= min) {
					decimals = ChartDrawing.decimalPlacesForSpan(max);
				}
				else {
					decimals = ChartDrawing.decimalPlacesForSpan(max - min);
				}
			}
		}

		// Fixed bounds never show fewer decimals than they were entered with. For example, a fixed
		// max of 2.25 forces at least 2 decimals.
		if (!autoMax)
			decimals = Math.max(decimals, ChartDrawing.decimalPlaces(maxValue));
		if (!autoMin)
			decimals = Math.max(decimals, ChartDrawing.decimalPlaces(minValue));
		// The result may be negative and is kept within ±fontSize, which is 14 by default.
		decimals = ChartDrawing.clamp(decimals, -fontSize, fontSize);
	}

	/**
	 * 更新标签的位置
	 */
	public void updateLabelAlignment() {
		if (isFixedRange() || isLabelInside()) {
			return;
		}
		if (isTrimmed()) {
			placement = 5;
			return;
		}
		if (parentAxis != null) {
			int value2 = AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, parentAxis.displayMode, 29, -140);
			// Flag 0x8 on the parent axis forces the labels to side 2, whatever baseDigit holds.
			boolean reversedSide = AttributeUtil.hasFlag(value2, 0x00000008);
			if (reversedSide) {
				side = 2;
			} else {
				side = baseDigit;
			}
		} else {
			side = baseDigit;
		}
		// A side of 0 is treated as side 1.
		if (side == 0) {
			side = 1;
		}

		if (isVertical()) {
			if (isOuterPlacement()) {
				placement = 5;
			} else {
				placement = 4;
			}
		} else if (isInnerPlacement()) {
			placement = 1;
		} else {
			placement = 3;
		}
	}

	/**
	 * 如果在绘图区域与坐标重合的情况下，则修剪坐标轴区域
	 */
	public void clipToVisibleLabel() {
		if (!enabled) {
			return;
		}
		// Only sides other than 1 and 2 are clipped. Nothing happens when the crossing point lies
		// outside the linked axis's span.
		if (side == 1 || side == 2) {
			return;
		}
		if (axis == null) {
			return;
		}
		Rectangle clipBounds = this.chart.view().clipBounds();
		Rectangle rect = this.chart.view().contentBounds();
		int debtX, debtY;
		if (isVertical()) {
			if (side == 4) {
				debtX = axis.pointX(baseValue2);
			} else {
				debtX = axis.pointX(axis.originValue);
			}
			if (debtX < axis.getX() || debtX > axis.getX() + axis.getWidth()) {
				return;
			}
			// When the crossing is closer to the left edge than axisOffset, the clip is narrowed
			// by the shortfall. For example, an axisOffset of 40 and a crossing at 25 move x right
			// by 15 and reduce the width by 15.
			if (debtX < axisOffset) {
				if (this.chart.view().scrollPolicy().canTrimLeft()) {
					clipBounds.width = clipBounds.width - (axisOffset - debtX);
					clipBounds.x = clipBounds.x + (axisOffset - debtX);
				}
				setSize(axisOffset, getHeight2());
			} else if (rect.width - debtX < axisOffset) {
				if (this.chart.view().scrollPolicy().canTrimRight()) {
					clipBounds.width = clipBounds.width - (axisOffset - (rect.width - debtX));
				}
				setSize(axisOffset, getHeight2());
			}
		} else {
			if (side == 4) {
				debtY = axis.pointX(baseValue2);
			} else {
				debtY = axis.pointX(axis.originValue);
			}
			if (debtY < axis.getY() || debtY > axis.getY() + axis.getHeight2()) {
				return;
			}
			if (rect.height - debtY < axisOffset) {
				if (this.chart.view().scrollPolicy().canTrimBottom()) {
					clipBounds.height = clipBounds.height - (axisOffset - (rect.height - debtY));
				}
				setSize(getWidth(), axisOffset);
			} else if (debtY < axisOffset) {
				if (this.chart.view().scrollPolicy().canTrimTop()) {
					clipBounds.height = clipBounds.height - (axisOffset - debtY);
					clipBounds.y = clipBounds.y + (axisOffset - debtY);
				}
				setSize(getWidth(), axisOffset);
			}
		}
	}

	public void layoutAtLinkedAxis(boolean mode)
	{
		if (isLabelInside()) return;
		if (isTrimmed()) {
			if (!isFixedRange()) {
				Rectangle clip = this.chart.view().clipBounds();
				int w = clip.width;
				int h = clip.height;
				// The trimmed layout takes half the shorter side of the clip as its height. For
				// example, a 400x300 clip gives a height of 150 and x = clip.x + 200 - getWidth().
				int x1 = (w / 2 - getWidth());
				int width;
				if (w <= h) {
					width = w / 2;
				} else {
					width = h / 2;
				}
				setBounds(clip.x + x1, clip.y, getWidth(), width);
				updateScale();
			}
			return;
		}
		// baseX and baseY hold only the part of a negative scroll offset, and are 0 otherwise.
		int baseX = Math.max(-chart.view().getHorizontalOffset(), 0);
		int baseY = Math.max(-chart.view().getVerticalOffset(), 0);
		int horizontalOffset = chart.view().getHorizontalOffset();
		int verticalOffset = chart.view().getVerticalOffset();
		// mode decides whether the scroll offsets shift the axis (1) or are ignored (0).
		int m = mode ? 1 : 0;
		// From here on parentAxis must be non-null, because its max is read right away.
		axis = parentAxis;
		double max = axis.getMax();

		if (isVertical()) {
			if (!isOverlayMode()) {
				//非坐标轴重叠模式
				setBounds(axis.pointX(max) - getWidth(),
						chart.view().clipBounds().y,
						getWidth(),
						chart.view().clipBounds().height);
			} else {
				if (isShared()) {
					setBounds(chart.view().clipBounds().x - getWidth(),
							chart.view().clipBounds().y + baseY,
							getWidth(),
							chart.view().clipBounds().height - Math.abs(verticalOffset));
				} else {
					int y = Math.max(chart.view().getVerticalOffset(), 0);
					if (getX() <= chart.view().clipBounds().x) {
						int x = Math.max(chart.view().getHorizontalOffset(), 0);
						setBounds(chart.view().clipBounds().x + x * m - getWidth(),
								chart.view().clipBounds().y + y,
								getWidth(),
								chart.view().clipBounds().height - Math.abs(verticalOffset));
					} else {
						setBounds(chart.view().clipBounds().x + chart.view().clipBounds().width - baseX * m,
								chart.view().clipBounds().y + y,
								getWidth(),
								chart.view().clipBounds().height - Math.abs(verticalOffset));
					}
				}
			}
		} else {
			if (!isOverlayMode()) {
				//非坐标轴重叠模式
				setBounds(chart.view().clipBounds().x,
						axis.pointX(max),
						chart.view().clipBounds().width,
						getHeight2());
			} else {
				if (isShared()) {
					setBounds(chart.view().clipBounds().x + baseX,
							chart.view().clipBounds().y + chart.view().clipBounds().height,
							chart.view().clipBounds().width - Math.abs(horizontalOffset),
							getHeight2());
				} else {
					int x = Math.max(chart.view().getHorizontalOffset(), 0);
					if (getY() <= chart.view().clipBounds().y) {
						int y = Math.max(chart.view().getVerticalOffset(), 0);
						setBounds(chart.view().clipBounds().x + x,
								chart.view().clipBounds().y + y * m - getHeight2(),
								chart.view().clipBounds().width - Math.abs(horizontalOffset),
								getHeight2());
					} else {
						setBounds(chart.view().clipBounds().x + x,
								chart.view().clipBounds().y + chart.view().clipBounds().height - baseY * m,
								chart.view().clipBounds().width - Math.abs(horizontalOffset),
								getHeight2());
					}
				}
			}
		}

	}


	/**
	 * 把坐标轴放到与它连接的轴的最大值处
	 */
	public void alignToLinkedAxis()
	{
		if (isTrimmed() || isLabelInside()) {
			return;
		}
		axis = parentAxis;
		if (axis == null) {
			return;
		}

		double value2 = axis.getMax();
		int position = axis.pointX(value2);
		if (isVertical()) {
			// Placement 4 puts a vertical axis to the right of the linked axis's max point, and
			// otherwise its right edge ends there. For a horizontal axis, placement 3 puts the
			// bottom edge at that point.
			if (placement == 4) {
				setPosition(position, getY());
			} else {
				setPosition(position - getWidth(), getY());
			}
		} else {
			if (placement == 3) {
				setPosition(getX(), position - getHeight2());
			} else {
				setPosition(getX(), position);
			}
		}
	}

	public void buildLabelEntries()
	{
		// With inside labels, or in display modes 2 and 3 without auto layout, the labels are
		// emptied and the cross-axis area offset is reset.
		if (isLabelInside() || ((
				displayMode == 2 || displayMode == 3)
				&& !isAutoLayout())
		) {
			if (labels != null) {
				labels.clear();
				if (isVertical()) {
					areaX = 0;
				} else {
					areaY = 0;
				}
			}
			return;
		} else {
			int axisType = getAxisType();
			if (axisType == 0) {
				int pd;
				if (displayMode == 0 || displayMode == 1) {
					pd = 58;
				} else {
					pd = 59;
				}
				if (isTrimmed() && isFixedRange()) {
					ChartControl cc = chart;
					int k = AttributeUtil.getSharedInt(cc.document, cc.chartStore, 196608, pd, -460);
					// A shared value of 0 on a trimmed, fixed-range axis means no category labels.
					if (k == 0) {
						if (labels != null) {
							labels.clear();
						}
						return;
					}
				}
				labels = new Vector();
				String[][] saTxt = this.chart.getCategoryValues();
				String[][] saFmt = this.chart.getCategoryTexts();
				if (saTxt == null || saFmt == null) {
					return;
				}
				int labelCount = saTxt[0].length;
				if (labelCount <= 0) {
					return;
				}
				int baseRow = 0;
				int step = 0;
				//获取当前坐标轴的刻度显示方式
				boolean flag = AttributeUtil.hasFlag(AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, displayMode, 29, -140), 0x00000005);
				if (flag) {
					step = 1;
				} else {
					step = AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, displayMode, 29, -139);
				}
				stepSize = step;
				if (this.dirty2) {
					buildLines(saTxt, saFmt);
					return;
				}
				// The label count is capped at (int) maxValue + 1. For example, 20 categories with
				// maxValue 9 give 10 labels.
				labelCount = (labelCount - 1 > (int) maxValue) ? (int) maxValue + 1 : labelCount;
				resolveLabelFormat();

				int fontDescId = AttributeUtil.getInt(chart.document, chart.chartStore, 131072, displayMode, 10);
				if (fontDescId == -1) {
					fontDescId = AttributeUtil.getDefaultFontIndex(chart.document);
				}
				EmoFont fontDesc = FontUtil.getFont(fontDescId, chart.document.getSettings());
				layoutPass = 1;
				if (flag && !isTrimmed()) {
					FontDescriptor fontDesc2 = ChartDrawing.getFontMetrics(fontDescId, this.chart.document);
					int width = fontDesc2.charWidth('m');
					int spanLen;
					if (isVertical()) {
						spanLen = getHeight2();
					} else {
						spanLen = getWidth();
					}
					// Labels are thinned when a slot is narrower than one 'm'. For example, a span
					// of 200, an 'm' width of 10 and 50 labels give 200 / 10 = 20 fitting labels,
					// so the step is 50 / 20 = 2. Both divisions are kept at least 1.
					if (spanLen / labelCount < width) {
						step = spanLen / width;
						if (step == 0) {
							step = 1;
						}
						step = labelCount / step;
						if (step == 0) {
							step = 1;
						}
					}
				}
				stepSize = step;
				for (int i = 0; i < labelCount; i += step) {
					if (saTxt[baseRow][i] != null) {
						DataLabel label = new DataLabel();
						label.setIndex(i);
						if (!chart.usesSourceText()) {
							FormatResult fr = Formatter.formatText(3, saTxt[baseRow][i], contextId, fontName, fontDesc, 5000, false);
							String strFmt = fr.getFormatCode();
							// A null format result or one starting with "#" is skipped. Every kept
							// text ends with exactly one line break, which is added unless the
							// text already ends in CR or LF.
							if (strFmt == null || strFmt.startsWith("#")) {
								continue;
							}
							strFmt = strFmt.trim();
							if (!strFmt.endsWith("\r") && !strFmt.endsWith("\n")) {
								strFmt += "\n";
							}
							label.setText(strFmt);
							label.setAxis(AxisGrid.this);
							// A label is highlighted only when the format gives red.
							label.setHighlighted(fr.getColor() != null && fr.getColor().equals(Color.RED));
						} else {
							String str;
							if (saFmt[baseRow][i] != null) {
								str = saFmt[baseRow][i];
							} else {
								str = saTxt[baseRow][i];
							}
							if (!str.endsWith("\r") && !str.endsWith("\n")) {
								str += "\n";
							}
							label.setText(str);
							label.setAxis(AxisGrid.this);
						}
						labels.addElement(label);
					}
				}
				return;
			}

			if (axisType == 1) {
				labels = new Vector();
				// Numeric labels carry the current decimal count as their precision.
				double step = decimals;
				double stepValue = ChartDrawing.toleranceFor((int) step);
				// 刻度宽度
				double tickSize = stepSize;
				double maxValue2 = maxValue;
				// 开始位置
				double debtx = minValue;
				double d2;
				if (tickSize <= 0) {
					return;
				}
				d2 = (maxValue2 - debtx) / tickSize;
				// The number of numeric ticks is capped at 500. For example, a range of 0 to 10000
				// with step 1 gives a tick size of 20.
				if (d2 > 500) {
					tickSize = ((maxValue2 - debtx) / 500.0D);
					if (tickSize <= 0) {
						return;
					}
				}
				resolveLabelFormat();

				int fontDescId = AttributeUtil.getInt(chart.document, chart.chartStore, 131072, displayMode, 10);
				if (fontDescId == -1) {
					fontDescId = AttributeUtil.getDefaultFontIndex(chart.document);

				}
				EmoFont fontDesc = FontUtil.getFont(fontDescId, this.chart.document.getSettings());
				FormatState formatState = ChartDrawing.toFormatState(DocumentMenu.fontStyleOf(fontDescId, this.chart.document.getSettings().getLanguageId(), ShapeQueryHandler.DEFAULT_FONT_STYLE));
				double dRate = 1;
				// The unit divisor is 100 when isReversedUnit holds and the axis is not shown.
				// Otherwise the stored unit index is clamped to 0..9 and looked up in the unit
				// factors.
				if (isReversedUnit() && !isAxisShown()) {
					dRate = 100;
				} else if (!isReversedUnit()) {
					int k = AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, displayMode, 29, -138);
					if (k > 9) {
						k = 9;
					} else if (k < 0) {
						k = 0;
					}
					dRate = AxisSettingsPanel2.unitFactors[k];
				}
				debtx = firstTickAt(tickSize);
				// Values closer to zero than 1e-15 of the smaller of the first tick and the step
				// are snapped to 0 below, so a tick at the origin prints as 0 and not as a tiny
				// residue such as 1e-17.
				double n = Math.min(Math.abs(debtx), tickSize) * 1e-15;
				double firstTick = debtx;
				int offset = 0;
				// stepValue is a tolerance derived from the decimal count, so a tick that lands on
				// maxValue is still labelled despite rounding.
				while (debtx <= maxValue2 + stepValue) {
					if (Math.abs(debtx) < n) {
						debtx = 0;
					}
					DataLabel label = new DataLabel(this, debtx, (int) step);
					FormatResult fr = Formatter.formatNumber(contextId, label.value / dRate, fontName, fontDesc, formatState, 5000, false);
					String strFmt = fr.getFormatCode();
					//以#开头表示出错
					if (strFmt != null && !strFmt.startsWith("#")) {
						label.setText(strFmt.trim().concat("\n"));
						label.setHighlighted(fr.getColor() != null && fr.getColor().equals(Color.RED));
						labels.addElement(label);
					}
					offset++;
					// Each tick is recomputed as firstTick + offset * tickSize rather than by
					// adding tickSize over and over, so floating-point error does not build up
					// across hundreds of ticks.
					debtx = firstTick + offset * tickSize;
				}
				return;
			}
			//日期轴
			if (axisType == 2) {
				buildLabels(false);
				//分类轴
			} else {
				int fontDescId;
				EmoFont fontDesc;
				int[] indexes = DataAccess.getCategoryIndexes(chart.document, chart.chartStore, 0);
				if (indexes == null || indexes.length == 0) {
					return;
				}
				int step = AttributeUtil.hasFlag(AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, displayMode, 29, -140), 0x00000005)
						? 1 : AttributeUtil.getIndexedInt(chart.document, chart.chartStore, 131072, displayMode, 29, -139);
				stepSize = step;
				layoutPass = 1;
				labels = new Vector();
				resolveLabelFormat();

				fontDescId = AttributeUtil.getInt(chart.document, chart.chartStore, 131072, displayMode, 10);
				if (fontDescId == -1) {
					fontDescId = AttributeUtil.getDefaultFontIndex(chart.document);
				}
				fontDesc = FontUtil.getFont(fontDescId, this.chart.document.getSettings());
				int labelCount = indexes.length;
				// Each index goes through getCategoryValue. Results that are null, or whose text
				// is null or starts with "#", produce no label.
				for (int i = 0; i < labelCount; i += step) {
					DataLabel label = new DataLabel();
					label.setAxis(this);
					label.setIndex(i);
					FormatResult fmtResult = Formatter.formatText(3, chart.getCategoryValue(indexes[i]), contextId, fontName, fontDesc, 5000, false);
					if (fmtResult == null) {
						continue;
					}
					String out = fmtResult.getFormatCode();
					if (out == null || out.startsWith("#")) {
						continue;
					}
					out = out.trim();
					if (!out.endsWith("\r") && !out.endsWith("\n")) {
						out = out + "\n";
					}
					label.setText(out);
					labels.addElement(label);
				}

			}
		}
	}

	/**
	 * 获取文本格式
	 */
	private void resolveLabelFormat() {
		int fmt = AttributeUtil.getInt(this.chart.document, this.chart.chartStore, 131072, displayMode, 25);
		// The stored format index is used unless flag 0x4 is set or the index is -1.
		if (!AttributeUtil.hasFlag(AttributeUtil.getInt(chart.document, chart.chartStore, 131072, displayMode, -190), 0x00000004)
				&& fmt != -1) {
			contextId = AttributeUtil.getFormatType(this.chart.document, 268435485,
					fmt, -260);
			fontName = AttributeUtil.getFormatPattern(this.chart.document, 268435485,
					fmt, 124);
		} else if (isReversedUnit() && getAxisType() == 1) {
			contextId = 6;
			// The percent fallback uses two decimals whenever decimals is positive.
			fontName = (decimals <= 0) ? "0%" : "0.00%";
		} else //日期轴
		{
			if (getAxisType() == 2) {
				contextId = 11;
				fontName = getDatePattern();
			} else {
				NumberFormatter fmtter = CellValues.getNumberFormat(chart.document,
						chart.chartStore, displayMode == 1 || displayMode == 3,
						displayMode == 1 || displayMode == 0 || displayMode == 4
						, -1, false, false, displayMode == 4
				);
				if (fmtter != null) {
					contextId = fmtter.formatType;
					fontName = fmtter.pattern;
				} else {
					// With no number format found, the context is 0 and the pattern is null.
					contextId = 0;
					fontName = null;
				}
			}
		}
	}

	public void layoutLabelsDefault() {
		layoutLabels(false);
	}

}
