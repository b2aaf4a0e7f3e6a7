package emo.chart.control;

import app.editor.toolstate.AppLookup;
import app.graphics.chart.ChartDrawing;
import app.drawing.style.LineFormat;
import app.sheet.util.CellAttributeUtil;
import app.ui.ThemeManager;
import app.view.control.ChartElement;
import app.view.control.ChartShape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Calendar;

/**
 * 图表坐标轴的刻度线与网格线。
 */
public class AxisGrid implements ChartElement, ChartShape {
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int areaHeight;
    public int displayMode;
    protected int decimals = 1;
    private boolean axisEnabled = true;
    private double stepSize;
    private boolean labelInside = true;
    private boolean fixedRange = true;
    private boolean trimmed = true;
    public int columnCount;
    public double barWidth = 1.0;
    private double maxValue;
    private double minValue;
    public AxisGrid parentAxis;
    public ChartControl chart;
    private LineFormat formatter;
    private int unitType;
    private int currentOffset;
    private int maxExtent;
    private double endDate;
    private double beginDate;
    private Calendar calendar;

    public void paintTicks(Graphics g, boolean byValue, double rangeStart, double rangeEnd, boolean printing, int drawMode, float scaleX, float scaleY) {
        // Display modes 2 and 3 paint no ticks here. Neither do axes whose labels are inside.
        if (displayMode != 2 && displayMode != 3) {
            if (isLabelInside()) {
                return;
            }
            int flags = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, -190);
            // Bit 6 of the flags is the one isShown tests. Ticks are painted only when it is set
            // and the axis is not trimmed.
            if ((flags >> 6 & 1) != 0 && !isTrimmed()) {
                int lineStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 82);
                int dashType = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, lineStyle, -155);
                // A dash type of 1 is treated as "no line", the same way crossDash != 1 is treated
                // as visible below.
                if (dashType == 1) {
                    return;
                }
                int lineKind = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, lineStyle, -154);
                float lineWidth = ChartDrawing.getLineWidth(chart.sheet, -1, lineStyle);
                Color color = ChartDrawing.getLineColor(chart.sheet, -1, lineStyle, dashType);
                Graphics2D g2d = (Graphics2D) g;
                float resolutionScale = 1.0F;
                boolean adjustResolution = false;
                // When printing on any platform other than osType 1, lines are measured at 72 per
                // inch instead of the screen resolution.
                if (printing && ThemeManager.osType != 1) {
                    resolutionScale = 72.0F / AppLookup.screenResolution[0];
                    adjustResolution = true;
                }
                boolean rescale = ChartDrawing.isScaledStroke(chart.sheet, lineStyle, adjustResolution);
                float lineScaleX = scaleX;
                float lineScaleY = scaleY;
                if (rescale) {
                    // The graphics is scaled up by 1/resolutionScale, and the line scales are
                    // multiplied by resolutionScale to cancel it. At 96 dpi, resolutionScale is
                    // 72/96 = 0.75, so g2d is scaled by about 1.333 and a scaleX of 1.0 becomes
                    // 0.75. Any return added after this point must undo the scale the way the end
                    // of the method does.
                    g2d.scale(1.0F / resolutionScale, 1.0F / resolutionScale);
                    lineScaleX = scaleX * resolutionScale;
                    lineScaleY = scaleY * resolutionScale;
                }
                int originPixel = valueToPixel(getOrigin());
                int axisType = getAxisType();
                if (axisType == 0) {
                    double tolerance = ChartDrawing.getTolerance(decimals);
                    double interval = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -136);
                    // The crossing style is read with a fixed fourth argument of 1 here, not
                    // displayMode. The value-axis branch reads it with 0.
                    int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 1, 70);
                    int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
                    // 另一坐标轴线可见时，跳过与其重合的位置
                    boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
                    // The tolerance is added to maxValue so that a tick exactly at the maximum is
                    // not lost to floating-point error.
                    double end = tolerance + maxValue;
                    // Category positions are centred on whole numbers, so the first edge sits half
                    // a bar width below zero.
                    double start = -barWidth / 2.0;
                    double position = start;
                    if ((flags >> 1 & 1) == 1) {
                        int index = 1;
                        // With bit 1 set, ticks fall midway between categories, at start +
                        // interval/2 + k*interval. For barWidth 1 and interval 2, that gives -0.5
                        // + 1 = 0.5, then 2.5, 4.5, and so on. The index runs one ahead of k.
                        for (double value = start + interval / 2.0; value <= end; value = start + interval / 2.0 + (index - 1) * interval) {
                            int pixel = valueToPixel(value);
                            if (!skipOrigin || pixel != originPixel) {
                                if (byValue) {
                                    // Double.MAX_VALUE 表示不限范围
                                    if (rangeStart == Double.MAX_VALUE || value >= rangeStart && value <= rangeEnd) {
                                        drawSecondaryTick(lineStyle, g, value, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                    }
                                } else {
                                    drawGridLine(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                }
                            }
                            index++;
                        }
                    } else {
                        int index = 0;
                        // Without bit 1, ticks start at the category edge and advance by half an
                        // interval. For barWidth 1 and interval 2, that gives -0.5, 0.5, 1.5, and
                        // so on.
                        for (; position <= end; position = start + index * interval / 2.0) {
                            int pixel = valueToPixel(position);
                            if (!skipOrigin || pixel != originPixel) {
                                if (byValue) {
                                    if (rangeStart == Double.MAX_VALUE || position >= rangeStart && position <= rangeEnd) {
                                        drawSecondaryTick(lineStyle, g, position, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                    }
                                } else {
                                    drawGridLine(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                }
                            }
                            index++;
                        }
                    }
                } else if (axisType == 1) {
                    int unitFlags = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -140);
                    double majorUnit = stepSize;
                    double minorUnit;
                    if ((unitFlags >> 3 & 1) == 1) {
                        // When bit 3 is set, the minor unit is derived as a fifth of the major
                        // one. For example, a major unit of 10 gives a minor unit of 2.
                        minorUnit = majorUnit / 5.0;
                    } else {
                        minorUnit = CellAttributeUtil.getAxisDoubleAttribute(chart.sheet, chart.chartId, 131072, displayMode, 138);
                    }
                    // 最多绘制 500 条次刻度线
                    if ((maxValue - minValue) / minorUnit > 500.0) {
                        minorUnit = (maxValue - minValue) / 500.0;
                    }
                    // A negative or zero unit reaches here (for example, when the range is zero)
                    // and would never advance the loop, so nothing is drawn.
                    if (minorUnit <= 0.0) {
                        return;
                    }
                    // With bit 1 set, a minor unit equal to the major step puts every minor tick
                    // on a major one, so there is nothing left to draw.
                    if ((flags >> 1 & 1) == 1 && minorUnit == stepSize) {
                        return;
                    }
                    int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 0, 70);
                    int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
                    boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
                    // For a fixed range with labels outside, each tick is drawn as a polygon
                    // through paintPolygon instead of a straight grid line.
                    boolean polar = isFixedRange() && !isLabelInside();
                    double tolerance = ChartDrawing.getTolerance(decimals);
                    // The step is floored at twice the tolerance so that a very small unit still
                    // moves the position forward by a visible amount.
                    double step = minorUnit < tolerance ? tolerance * 2.0 : minorUnit;
                    double first = firstTickAt(step);
                    double position = first;
                    double majorPosition = first;
                    double majorStep = stepSize;
                    if ((flags >> 1 & 1) == 1) {
                        int index = 0;
                        int majorIndex = 0;
                        // The position is recomputed from first + index * step rather than added
                        // up, so rounding error does not build up over hundreds of ticks.
                        for (; position <= maxValue + tolerance; position = first + index * step) {
                            int pixel = valueToPixel(position);
                            // A minor tick that lands on the same pixel as the pending major tick
                            // is skipped, and the major target moves to the next major step.
                            if (pixel == valueToPixel(majorPosition)) {
                                majorIndex++;
                                majorPosition = first + majorIndex * majorStep;
                            } else {
                                // A minor tick that passed the major target without sharing its
                                // pixel also moves the target on. Only one major step is taken per
                                // tick, which keeps up as long as the major step is no smaller
                                // than step.
                                if (position > majorPosition) {
                                    majorIndex++;
                                    majorPosition = first + majorIndex * majorStep;
                                }
                                if (!skipOrigin || pixel != originPixel) {
                                    if (byValue) {
                                        if (rangeStart == Double.MAX_VALUE || position >= rangeStart && position <= rangeEnd) {
                                            drawSecondaryTick(lineStyle, g, position, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                        }
                                    } else if (polar) {
                                        paintPolygon(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                    } else {
                                        drawGridLine(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                    }
                                }
                            }
                            index++;
                        }
                    } else {
                        int index = 0;
                        for (; position <= maxValue + tolerance; position = first + index * step) {
                            int pixel = valueToPixel(position);
                            if (!skipOrigin || pixel != originPixel) {
                                if (byValue) {
                                    if (rangeStart == Double.MAX_VALUE || position >= rangeStart && position <= rangeEnd) {
                                        drawSecondaryTick(lineStyle, g, position, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                    }
                                } else if (polar) {
                                    paintPolygon(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                } else {
                                    drawGridLine(lineStyle, g, pixel, lineWidth, lineKind, color, dashType, printing, drawMode, lineScaleX, lineScaleY);
                                }
                            }
                            index++;
                        }
                    }
                } else {
                    // Axis types other than 0 and 1 are handed to drawTicks with kind 2.
                    drawTicks(g, flags, 2, lineStyle, lineWidth, lineKind, color, dashType, false, byValue, printing, drawMode, lineScaleX, lineScaleY);
                }
                // Reverses the scale applied above when rescale was set, so the caller's Graphics
                // gets back the transform it passed in.
                if (rescale) {
                    g2d.scale(resolutionScale, resolutionScale);
                }
            }
        }
    }

    /**
     * Reports bit 6 of the same flags word that paintTicks checks before drawing.
     */
    public boolean isShown() {
        if ((CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, -190) >> 6 & 1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true at the first tick position that hitTestTick or hitTestSector accepts for the
     * point. It returns false when parentAxis is null, for display modes 2 and 3, or when the axis
     * is trimmed or has its labels inside.
     */
    public boolean hitTestTicks(int hitIndex, Point point, float scaleX, float scaleY) {
        if (parentAxis != null && displayMode != 2 && displayMode != 3) {
            if (!isTrimmed() && !isLabelInside()) {
                int flags = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, -190);
                int originPixel = valueToPixel(getOrigin());
                boolean hit = false;
                Rectangle plotBounds = chart.getPlotArea().getPlotBounds();
                int extentX = (int) (chart.getPlotArea().getExtentX() * chart.getScaleX());
                int extentY = (int) (chart.getPlotArea().getExtentY() * chart.getScaleY());
                boolean vertical = isVertical();
                int scaledOrigin;
                // The origin is scaled the same way each tick is, so the two can be compared after
                // the same int truncation.
                if (vertical) {
                    scaledOrigin = (int) (originPixel * scaleY);
                } else {
                    scaledOrigin = (int) (originPixel * scaleX);
                }
                // The polar centre is the bottom-right corner of the area, and the radius is the
                // area height, all in scaled units.
                int centerX = (int) ((areaX + areaWidth) * scaleX);
                int centerY = (int) ((areaY + areaHeight) * scaleY);
                int radius = (int) (areaHeight * scaleY);
                int axisType = getAxisType();
                if (axisType == 0) {
                    double tolerance = ChartDrawing.getTolerance(decimals);
                    double interval = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -136);
                    int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 1, 70);
                    int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
                    boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
                    double end = tolerance + maxValue;
                    double start = -barWidth / 2.0;
                    double position = start;
                    if ((flags >> 1 & 1) == 1) {
                        int index = 1;
                        for (double value = start + interval / 2.0; value <= end; value = start + interval / 2.0 + (index - 1) * interval) {
                            int pixel = valueToPixel(value);
                            int scaled;
                            if (vertical) {
                                scaled = (int) (pixel * scaleY);
                            } else {
                                scaled = (int) (pixel * scaleX);
                            }
                            if (!skipOrigin || scaled != scaledOrigin) {
                                hit = hitTestTick(hitIndex, point, scaled, plotBounds, extentX, extentY);
                                if (hit) {
                                    return hit;
                                }
                            }
                            index++;
                        }
                        return hit;
                    }
                    int index = 0;
                    for (; position <= end; position = start + index * interval / 2.0) {
                        int pixel = valueToPixel(position);
                        int scaled;
                        if (vertical) {
                            scaled = (int) (pixel * scaleY);
                        } else {
                            scaled = (int) (pixel * scaleX);
                        }
                        if (!skipOrigin || scaled != scaledOrigin) {
                            hit = hitTestTick(hitIndex, point, scaled, plotBounds, extentX, extentY);
                            if (hit) {
                                return hit;
                            }
                        }
                        index++;
                    }
                    return hit;
                }
                if (axisType == 1) {
                    int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 0, 70);
                    int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
                    boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
                    // isLabelInside() was already ruled out on entry, so this matches the polar
                    // test used for painting.
                    boolean polar = isFixedRange();
                    int unitFlags = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -140);
                    double majorUnit = stepSize;
                    double minorUnit;
                    if ((unitFlags >> 3 & 1) == 1) {
                        minorUnit = majorUnit / 5.0;
                    } else {
                        minorUnit = CellAttributeUtil.getAxisDoubleAttribute(chart.sheet, chart.chartId, 131072, displayMode, 138);
                    }
                    if ((flags >> 1 & 1) == 1 && minorUnit == stepSize) {
                        return false;
                    }
                    double tolerance = ChartDrawing.getTolerance(decimals);
                    double step = minorUnit < tolerance ? tolerance * 2.0 : minorUnit;
                    double first = firstTickAt(step);
                    double position = first;
                    double majorPosition = first;
                    double majorStep = stepSize;
                    if ((flags >> 1 & 1) == 1) {
                        int index = 0;
                        int majorIndex = 0;
                        for (; position <= maxValue + tolerance; position = first + index * step) {
                            int pixel = valueToPixel(position);
                            if (pixel == valueToPixel(majorPosition)) {
                                majorIndex++;
                                majorPosition = first + majorIndex * majorStep;
                            } else {
                                if (position > majorPosition) {
                                    majorIndex++;
                                    majorPosition = first + majorIndex * majorStep;
                                }
                                int scaled;
                                if (vertical) {
                                    scaled = (int) (pixel * scaleY);
                                } else {
                                    scaled = (int) (pixel * scaleX);
                                }
                                if (!skipOrigin || scaled != scaledOrigin) {
                                    if (polar) {
                                        // The sector test scales by scaleY whatever the
                                        // orientation, because the radial distance is measured
                                        // along the area height.
                                        hit = hitTestSector(hitIndex, point, (int) (valueToPixel(position) * scaleY), centerX, centerY, radius);
                                    } else {
                                        hit = hitTestTick(hitIndex, point, scaled, plotBounds, extentX, extentY);
                                    }
                                    if (hit) {
                                        return hit;
                                    }
                                }
                            }
                            index++;
                        }
                        return hit;
                    }
                    int index = 0;
                    for (; position <= maxValue + tolerance; position = first + index * step) {
                        int pixel = valueToPixel(position);
                        int scaled;
                        if (vertical) {
                            scaled = (int) (pixel * scaleY);
                        } else {
                            scaled = (int) (pixel * scaleX);
                        }
                        if (!skipOrigin || scaled != scaledOrigin) {
                            if (polar) {
                                hit = hitTestSector(hitIndex, point, (int) (valueToPixel(position) * scaleY), centerX, centerY, radius);
                            } else {
                                hit = hitTestTick(hitIndex, point, scaled, plotBounds, extentX, extentY);
                            }
                            if (hit) {
                                return hit;
                            }
                        }
                        index++;
                    }
                    return hit;
                }
                // Any other axis type is tested as a calendar axis, with kind 2.
                hit = hitTestCalendarTicks(point, 2, scaleX, scaleY);
                return hit;
            }
            return false;
        }
        return false;
    }

    /**
     * Walks calendar tick indexes from index to lastIndex and returns true at the first one hit.
     * With currentOffset 0, the indexes are category numbers. For minValue 0.5, maxValue 10.5 and
     * barWidth 1, index is (int) 1.0 = 1 and lastIndex is (int) 10.0 + 1 = 11. Other offsets count
     * from zero up to the distance between beginDate and endDate in calendar units.
     */
    private boolean hitTestCalendarTicks(Point point, int kind, float scaleX, float scaleY) {
        int lastIndex;
        int index;
        if (currentOffset == 0) {
            lastIndex = (int) (maxValue - barWidth / 2.0) + 1;
            index = (int) (minValue + barWidth / 2.0);
        } else if (currentOffset == 1) {
            int beginMonth = ChartDrawing.toCalendarIndex(beginDate, currentOffset) + 1;
            int year = calendar.get(1);
            lastIndex = ChartDrawing.toCalendarIndex(endDate, currentOffset) + 1 + 12 * (calendar.get(1) - year) - beginMonth;
            index = 0;
        } else {
            int beginIndex = ChartDrawing.toCalendarIndex(beginDate, currentOffset);
            lastIndex = ChartDrawing.toCalendarIndex(endDate, currentOffset) - beginIndex;
            index = 0;
        }
        Calendar startCalendar = ChartDrawing.getCalendar();
        ChartDrawing.toCalendarIndex(beginDate, unitType);
        int startYear = startCalendar.get(1);
        int startMonth = startCalendar.get(2);
        double lastDate = this.endDate;
        int baseStep = getBaseUnitStep();
        // A step of zero or less would never move index forward, so the search stops here.
        if (baseStep <= 0) {
            return false;
        }
        boolean hit = false;
        int originPixel = valueToPixel(getOrigin());
        Rectangle plotBounds = chart.getPlotArea().getPlotBounds();
        int extentX = (int) (chart.getPlotArea().getExtentX() * chart.getScaleX());
        int extentY = (int) (chart.getPlotArea().getExtentY() * chart.getScaleY());
        boolean vertical = isVertical();
        int scaledOrigin;
        if (vertical) {
            scaledOrigin = (int) (originPixel * scaleY);
        } else {
            scaledOrigin = (int) (originPixel * scaleX);
        }
        if (kind == 1) {
            int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 1, 70);
            int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
            boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
            for (; index <= lastIndex; index += baseStep) {
                double time = tickTime(index, currentOffset, startYear, startMonth);
                // A tick past endDate ends the loop by pushing index beyond lastIndex.
                if (time > this.endDate) {
                    index = lastIndex + 1;
                } else {
                    // Positions are shifted down by half a bar width, matching the category edge
                    // used by the numeric branches.
                    int pixel = valueToPixel(tickPosition(index, currentOffset, startYear, startMonth, lastIndex, time) - barWidth / 2.0);
                    int scaled;
                    if (vertical) {
                        scaled = (int) (pixel * scaleY);
                    } else {
                        scaled = (int) (pixel * scaleX);
                    }
                    if (!skipOrigin || scaled != scaledOrigin) {
                        hit = hitTestTick(-1, point, scaled, plotBounds, extentX, extentY);
                        if (hit) {
                            return hit;
                        }
                    }
                }
            }
            return hit;
        }
        if (kind == 2) {
            int displayStep = getDisplayStep();
            int displayLevel = getDisplayLevel();
            int flags = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, -190);
            // Reads as (bit 1 set and the display level and step match the base ones) or
            // displayStep <= 0. In either case there is nothing to test.
            if ((flags >> 1 & 1) == 1 && currentOffset == displayLevel && baseStep == displayStep || displayStep <= 0) {
                return false;
            }
            int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 1, 70);
            int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
            boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
            if ((flags >> 1 & 1) == 1) {
                int baseIndex = index;
                double lastPosition = 0.0;
                double lastBasePosition = 0.0;
                for (; index <= lastIndex; index += displayStep) {
                    double time = tickTime(index, displayLevel, startYear, startMonth);
                    if (time > this.endDate) {
                        index = lastIndex + 1;
                    } else {
                        double position = tickPosition(index, displayLevel, startYear, startMonth, lastIndex, time);
                        double baseTime = tickTime(baseIndex, currentOffset, startYear, startMonth);
                        double basePosition = tickPosition(baseIndex, currentOffset, startYear, startMonth, lastIndex, baseTime);
                        // As in the numeric branch, a tick whose pixel matches the pending base
                        // tick is skipped and the base index moves on.
                        if (valueToPixel(position - barWidth / 2.0) == valueToPixel(basePosition - barWidth / 2.0)) {
                            baseIndex += baseStep;
                        } else {
                            // A tick that has passed the base position without sharing its pixel
                            // moves the base on by one step.
                            if (position > basePosition) {
                                baseIndex += baseStep;
                            }
                            int pixel = valueToPixel(position - barWidth / 2.0);
                            int scaled;
                            if (vertical) {
                                scaled = (int) (pixel * scaleY);
                            } else {
                                scaled = (int) (pixel * scaleX);
                            }
                            if (!skipOrigin || scaled != scaledOrigin) {
                                hit = hitTestTick(-1, point, scaled, plotBounds, extentX, extentY);
                                if (hit) {
                                    return hit;
                                }
                            }
                        }
                    }
                }
                return hit;
            }
            for (; index <= lastIndex; index += displayStep) {
                double time = tickTime(index, displayLevel, startYear, startMonth);
                if (time > this.endDate) {
                    index = lastIndex + 1;
                } else {
                    int pixel = valueToPixel(tickPosition(index, displayLevel, startYear, startMonth, lastIndex, time) - barWidth / 2.0);
                    int scaled;
                    if (vertical) {
                        scaled = (int) (pixel * scaleY);
                    } else {
                        scaled = (int) (pixel * scaleX);
                    }
                    if (!skipOrigin || scaled != scaledOrigin) {
                        hit = hitTestTick(-1, point, scaled, plotBounds, extentX, extentY);
                        if (hit) {
                            return hit;
                        }
                    }
                }
            }
            return hit;
        }
        return hit;
    }

    /**
     * Visits the same tick positions as paintTicks. At each one, it paints selection handles, or a
     * polar marker for a fixed range with labels outside. The position where the crossing axis
     * line is drawn is skipped.
     */
    public void paintGridLines(Graphics g) {
        float scaleX = chart.getScaleX();
        float scaleY = chart.getScaleY();
        Rectangle plotBounds = chart.getPlotArea().getPlotBounds();
        int extentX = (int) (chart.getPlotArea().getExtentX() * scaleX);
        int extentY = (int) (chart.getPlotArea().getExtentY() * scaleY);
        int marginX = chart.getPlotArea().getMarginX();
        int marginY = chart.getPlotArea().getMarginY();
        boolean vertical = isVertical();
        int originPixel = valueToPixel(getOrigin());
        int scaledOrigin;
        if (vertical) {
            scaledOrigin = (int) (originPixel * scaleY);
        } else {
            scaledOrigin = (int) (originPixel * scaleX);
        }
        int flags = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, -190);
        int axisType = getAxisType();
        if (axisType == 0) {
            double tolerance = ChartDrawing.getTolerance(decimals);
            double interval = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -136);
            int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 1, 70);
            int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
            boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
            double end = tolerance + maxValue;
            double start = -barWidth / 2.0;
            double position = start;
            // The midpoint and half-interval sequences here follow the same rules as in
            // paintTicks.
            if ((flags >> 1 & 1) == 1) {
                int index = 1;
                for (double value = start + interval / 2.0; value <= end; value = start + interval / 2.0 + (index - 1) * interval) {
                    int pixel = valueToPixel(value);
                    int scaled;
                    if (vertical) {
                        scaled = (int) (pixel * scaleY);
                    } else {
                        scaled = (int) (pixel * scaleX);
                    }
                    if (!skipOrigin || scaled != scaledOrigin) {
                        paintHandles(g, plotBounds, scaled, extentX, extentY, marginX, marginY);
                    }
                    index++;
                }
                return;
            }
            int index = 0;
            for (; position <= end; position = start + index * interval / 2.0) {
                int pixel = valueToPixel(position);
                int scaled;
                if (vertical) {
                    scaled = (int) (pixel * scaleY);
                } else {
                    scaled = (int) (pixel * scaleX);
                }
                if (!skipOrigin || scaled != scaledOrigin) {
                    paintHandles(g, plotBounds, scaled, extentX, extentY, marginX, marginY);
                }
                index++;
            }
            return;
        }
        if (axisType == 1) {
            int unitFlags = CellAttributeUtil.getAxisIntAttribute(chart.sheet, chart.chartId, 131072, displayMode, 29, -140);
            double majorUnit = stepSize;
            double minorUnit;
            if ((unitFlags >> 3 & 1) == 1) {
                minorUnit = majorUnit / 5.0;
            } else {
                minorUnit = CellAttributeUtil.getAxisDoubleAttribute(chart.sheet, chart.chartId, 131072, displayMode, 138);
            }
            if ((flags >> 1 & 1) == 1 && minorUnit == stepSize) {
                return;
            }
            int crossStyle = CellAttributeUtil.getIntAttribute(chart.sheet, chart.chartId, 131072, 0, 70);
            int crossDash = CellAttributeUtil.getStyleAttribute(chart.sheet, 268435487, crossStyle, -155);
            boolean skipOrigin = parentAxis != null && parentAxis.isAxisLineShown() && crossDash != 1;
            boolean polar = isFixedRange() && !isLabelInside();
            double tolerance = ChartDrawing.getTolerance(decimals);
            double step = minorUnit < tolerance ? tolerance * 2.0 : minorUnit;
            double first = firstTickAt(step);
            double position = first;
            double majorPosition = first;
            double majorStep = stepSize;
            if ((flags >> 1 & 1) == 1) {
                int index = 0;
                int majorIndex = 0;
                for (; position <= maxValue + tolerance; position = first + index * step) {
                    int pixel = valueToPixel(position);
                    if (pixel == valueToPixel(majorPosition)) {
                        majorIndex++;
                        majorPosition = first + majorIndex * majorStep;
                    } else {
                        if (position > majorPosition) {
                            majorIndex++;
                            majorPosition = first + majorIndex * majorStep;
                        }
                        // 极坐标标记使用未缩放的位置
                        if (!polar) {
                            if (vertical) {
                                pixel = (int) (pixel * scaleY);
                            } else {
                                pixel = (int) (pixel * scaleX);
                            }
                        }
                        if (!skipOrigin || pixel != scaledOrigin) {
                            if (polar) {
                                paintPolarMarker(g, pixel);
                            } else {
                                paintHandles(g, plotBounds, pixel, extentX, extentY, marginX, marginY);
                            }
                        }
                    }
                    index++;
                }
                return;
            }
            int index = 0;
            for (; position <= maxValue + tolerance; position = first + index * step) {
                int pixel = valueToPixel(position);
                if (!polar) {
                    if (vertical) {
                        pixel = (int) (pixel * scaleY);
                    } else {
                        pixel = (int) (pixel * scaleX);
                    }
                }
                if (!skipOrigin || pixel != scaledOrigin) {
                    if (polar) {
                        paintPolarMarker(g, pixel);
                    } else {
                        paintHandles(g, plotBounds, pixel, extentX, extentY, marginX, marginY);
                    }
                }
                index++;
            }
            return;
        }
        // The style arguments are -1 or null and the flag is true, so drawTicks is asked for
        // handles instead of styled lines.
        drawTicks(g, flags, 2, -1, -1.0F, -1, null, -1, true, false, false, 0, scaleX, scaleY);
    }

    /**
     * Draws a 6 by 6 square centred on the tick, on the spoke through the middle of the current
     * sector. XOR with white means drawing the same marker twice erases it.
     */
    private void paintPolarMarker(Graphics g, int pixel) {
        g.setXORMode(Color.white);
        float scaleX = chart.getScaleX();
        float scaleY = chart.getScaleY();
        int offsetX = chart.getPlotArea().getOffsetX();
        int offsetY = chart.getPlotArea().getOffsetY();
        int sectorCount = chart.getSectorCount();
        int centerX = areaX + areaWidth + offsetX;
        int centerY = areaY + areaHeight + offsetY;
        int sector = chart.getSectorIndex();
        int half = 3;
        int size = 6;
        int distance = pixel + getScaleSpan();
        // The distance from the centre is areaHeight - distance. It is multiplied by
        // cos(pi/sectorCount) to reach the middle of a polygon edge rather than a vertex. For 6
        // sectors, the factor is cos(30°), about 0.866.
        int radius = (int) Math.abs(Math.cos(6.283185307179586 / sectorCount * 0.5) * (areaHeight - distance));
        // The angle is (sector + 0.5) * 2π / sectorCount, measured from the top. The x offset uses
        // sin, and the y offset uses cos(π - angle), which equals -cos(angle), so y grows downward
        // on screen. For 4 sectors, sector 0 sits at 45°, up and to the right. The offset is
        // truncated to int before scaling, and half is then subtracted to centre the square.
        g.fillRect((int) (((int) (Math.sin(6.283185307179586 / sectorCount * (sector + 0.5)) * radius) + centerX) * scaleX) - half,
                (int) (((int) (Math.cos(3.141592653589793 - 6.283185307179586 / sectorCount * (sector + 0.5)) * radius) + centerY) * scaleY) - half,
                size, size);
        // Puts the Graphics back into normal paint mode so later drawing is not XORed.
        g.setPaintMode();
    }
}
