package emo.chart.control;

import app.chart.render.ChartDrawing;
import app.chart.render.DataLabel;
import app.formula.shared.StyleResolver;
import app.doors.shape.FormatState;
import app.sheet.util.CellAttributeUtil;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import app.view.control.AxisElement;
import app.view.control.ChartElement;

import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Vector;

/**
 * Date axis that lays out labels, gridlines and ticks at day, month or year level. currentOffset
 * and unitType use 0 for days, 1 for months and 2 for years, matching the patterns in
 * getDatePattern. Calendar fields are 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH and 6 DAY_OF_YEAR.
 */
public class AxisGrid implements ChartElement, AxisElement {
    private int layoutWidth;
    private int layoutHeight;
    protected int decimals = 1;
    public int columnCount;
    private boolean enabled = true;
    public int gap;
    public int padding = 8;
    private boolean autoStep = true;
    private double stepSize;
    public int flags = 0;
    private boolean autoRange = true;
    private double maxValue;
    private double minValue;
    public AxisGrid parentAxis;
    public int displayMode;
    private boolean stacked = true;
    public double barWidth = 1.0;
    private boolean hidden = true;
    public AxisGrid axis;
    public Vector labels = new Vector();
    public ChartView chart;
    private int contextId;
    private String fontName;
    private int layoutPass = 1;
    private int axisFlags = 1;
    private int unitType;
    private int currentOffset;
    private double endDate;
    private double beginDate;
    private double dataMax;
    private Calendar calendar;
    boolean updated;

    private void buildLabels(boolean buildLabels) {
        int size = 0;
        int step = 0;
        resolveLabelFormat();
        this.layoutPass = 1;
        int seriesFlags = getDigits(true);
        EmoFont font = FontUtil.getFont(seriesFlags, this.chart.document.getWorkbook());
        FormatState specs = ChartDrawing.toFormatState(StyleResolver.resolve(
                seriesFlags, this.chart.document.getWorkbook().getStyleTable(), ShapeQueryHandler.CHART_KEY));
        FontDescriptor fd = ChartDrawing.getFontDescriptor(seriesFlags, this.chart.document);
        Color color = null;
        this.labels = new Vector();
        // A zero-length range gets a single label. It sits at the date for day units, otherwise at
        // 0.
        if (this.endDate == this.beginDate) {
            FormatResult fs = Formatter.format(this.contextId, this.beginDate, this.fontName, font, specs, 5000, false);
            String str = fs.getFormatCode();
            // Formatted text starting with "#" produces no label.
            if (str != null && !str.startsWith("#")) {
                str.concat("\n");
                DataLabel dl = null;
                dl = this.unitType == 0 ? new DataLabel(this.beginDate, str, this) : new DataLabel(0.0, str, this);
                color = fs.getColor();
                dl.setRed(color != null && color.equals(Color.RED));
                this.labels.addElement(dl);
            }
        } else {
            double d;
            double curPoint;
            int start;
            int end;
            int off = 1;
            // Span between the centres of the first and last bar, clamped to 1 so the divisions
            // below never divide by zero.
            size = (int)(this.maxValue - this.barWidth / 2.0 - (this.minValue + this.barWidth / 2.0));
            if (size <= 0) {
                size = 1;
            }
            if (buildLabels) {
                step = (int)this.stepSize;
            } else if (this.autoStep) {
                int len = this.isVertical() ? this.getHeight2() : this.getWidth();
                int h = fd.getHeight();
                // Labels one font height apart don't fit. For example, len 300, size 100 and
                // height 12 give d2 = 25 and off = 4, which adjustStep turns into a day step of 7.
                if (len / size < h) {
                    int d2 = len / h;
                    off = size / (d2 == 0 ? 1 : d2);
                    if (off == 0) {
                        off = 1;
                    }
                }
                // adjustStep can change currentOffset, so it must run before start and end are
                // chosen below.
                this.stepSize = step = this.adjustStep(off);
            } else {
                step = (int)this.stepSize;
            }
            // Caps the label count near 500. A span of 2000 with step 1 becomes step 4. A step of
            // 0 makes the ratio infinite; then a span under 500 gives a new step of 0, and the
            // method returns with labels left empty.
            if ((this.maxValue - this.minValue) / (double)step > 500.0) {
                step = (int)((this.maxValue - this.minValue) / 500.0);
                if (step <= 0) {
                    return;
                }
                this.stepSize = (double)step;
            }
            // start and end count units of the current level. Day level uses bar-centre values,
            // and the month and year levels count from 0 at the begin date.
            if (this.currentOffset == 0) {
                end = (int)(this.maxValue - this.barWidth / 2.0);
                start = (int)(this.minValue + this.barWidth / 2.0);
            } else if (this.currentOffset == 1) {
                int first = ChartDrawing.unitIndex(this.beginDate, this.currentOffset) + 1;
                int year = this.calendar.get(1);
                // Operands evaluate left to right, so year is read after the begin-date call and
                // the second get(1) after the end-date call. Reordering these calls changes end.
                end = ChartDrawing.unitIndex(this.endDate, this.currentOffset) + 1 + 12 * (this.calendar.get(1) - year) - first;
                start = 0;
            } else {
                int first = ChartDrawing.unitIndex(this.beginDate, this.currentOffset);
                end = ChartDrawing.unitIndex(this.endDate, this.currentOffset) - first;
                start = 0;
            }
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.unitIndex(this.beginDate, this.unitType);
            int orgYear = cal.get(1);
            int orgMonth = cal.get(2);
            double orgDate = this.endDate;
            // Each tick is offset by i units from the original year, month or day, and the loop
            // ends at the first date after endDate.
            for (int i = start; i <= end; i += step) {
                if (this.currentOffset == 0) {
                    ChartDrawing.unitIndex(2.0, this.currentOffset);
                    cal.set(6, i - 1);
                } else if (this.currentOffset == 1) {
                    ChartDrawing.unitIndex(this.beginDate, this.unitType);
                    cal.set(2, orgMonth + i);
                    if (this.unitType == 1 && (this.beginDate < 2.0 && orgMonth + i > 11)) {
                        cal.set(5, 1);
                    }
                } else {
                    cal.set(1, orgYear + i);
                    if (this.unitType == 2 && (this.beginDate < 2.0 && orgYear + i > 1899)) {
                        cal.set(6, 1);
                    }
                }
                d = ChartDrawing.toSerialDate(cal.get(1), cal.get(2) + 1, cal.get(5));
                if (d > this.endDate) break;
                // Position on the axis: i when the label level equals the unit type, the serial
                // date for day units, otherwise a month count from the original month.
                if (this.currentOffset != this.unitType) {
                    if (this.unitType == 0) {
                        curPoint = d;
                    } else {
                        curPoint = ChartDrawing.unitIndex(d, this.unitType) + 1 + 12 * (cal.get(1) - orgYear) - orgMonth - 1;
                    }
                } else {
                    curPoint = i;
                }
                FormatResult fs = Formatter.format(this.contextId, d, this.fontName, font, specs, 5000, false);
                String str = fs.getFormatCode();
                if (str == null || str.startsWith("#")) continue;
                str.concat("\n");
                DataLabel dl = new DataLabel(curPoint, str, this);
                color = fs.getColor();
                dl.setRed(color != null && color.equals(Color.RED));
                this.labels.addElement(dl);
            }
        }
    }

    // Sets the calendar to the given day, month or year index and returns it as a serial date.
    private double tickDate(int index, int unit, int year, int month) {
        if (unit == 0) {
            ChartDrawing.unitIndex(2.0, unit);
            this.calendar.set(6, index - 1);
        } else if (unit == 1) {
            ChartDrawing.unitIndex(this.beginDate, this.unitType);
            this.calendar.set(2, month + index);
        } else {
            this.calendar.set(1, year + index);
        }
        return ChartDrawing.toSerialDate(this.calendar.get(1), this.calendar.get(2) + 1, this.calendar.get(5));
    }

    /**
     * Converts a tick date into an axis value, using the same rules as the label loop in
     * buildLabels.
     */
    private double tickValue(int index, int unit, int year, int month, int end, double date) {
        double value;
        if (unit != this.unitType) {
            if (this.unitType == 0) {
                value = date;
            } else {
                value = ChartDrawing.unitIndex(date, this.unitType) + 1 + 12 * (this.calendar.get(1) - year) - month - 1;
            }
        } else {
            value = index;
        }
        return value;
    }

    /**
     * Maps a raw step onto a level and step. At day level: 0 to 1 gives 1, 2 gives 2, 3 to 7 give
     * 7, 8 to 27 give 14, 28 to 363 switch to months with step 1, and 364 or more switch to years
     * with step 1. At month level, steps up to 6 are kept. 7 to 12 switch to years with step 1.
     * Larger steps become years, for example 24 gives 2 and 30 gives round(2.5 + 0.5) = 3. At year
     * level the step is returned unchanged.
     */
    private int adjustStep(int preStep) {
        int d;
        int tempStep = preStep;
        switch (this.currentOffset) {
            case 0: {
                if (preStep >= 28 && preStep < 364) {
                    this.currentOffset = 1;
                    tempStep = 1;
                    break;
                }
                if (preStep >= 364) {
                    this.currentOffset = 2;
                    tempStep = 1;
                    break;
                }
                if (preStep > 7) {
                    tempStep = 14;
                    break;
                }
                if (preStep > 2 && preStep <= 7) {
                    tempStep = 7;
                    break;
                }
                if (preStep > 1) {
                    tempStep = 2;
                    break;
                }
                tempStep = 1;
                break;
            }
            case 1: {
                if (preStep <= 6) break;
                this.currentOffset = 2;
                if (preStep > 12) {
                    if (preStep % 12 == 0) {
                        tempStep = preStep / 12;
                        break;
                    }
                    d = preStep;
                    tempStep = (int)Math.round((double)d / 12.0 + 0.5);
                    break;
                }
                tempStep = 1;
            }
        }
        return tempStep;
    }

    public String getDatePattern() {
        switch (this.unitType) {
            case 1: {
                return "yyyy\"年\"m\"月\"";
            }
            case 2: {
                return "yyyy\"年\"";
            }
        }
        return "yyyy\"年\"m\"月\"d\"日\"";
    }

    /**
     * 0, 1, 2 and negative numbers count as prime here. For 9 the loop reaches 3 and returns
     * false.
     */
    private boolean isPrime(int step) {
        if (step > 2 && step % 2 == 0) {
            return false;
        }
        if (step <= 2) {
            return true;
        }
        int sqrt = (int)Math.ceil(Math.sqrt(step));
        for (int i = 2; i <= sqrt; ++i) {
            if (step % i != 0) continue;
            return false;
        }
        return true;
    }

    /**
     * Returns 1 when no factor is found, as for 2 or 3, where max is 1.
     */
    private int smallestFactor(int step) {
        int max = step / 2;
        for (int i = 2; i <= max; ++i) {
            if (step % i != 0) continue;
            return i;
        }
        return 1;
    }

    public void setLabelStep(int pStep) {
        this.axisFlags = pStep;
    }

    public int getMinValue() {
        return (int)this.beginDate;
    }

    public int getMaxValue() {
        return (int)this.endDate;
    }

    public int getUnitType() {
        return this.unitType;
    }

    public int getLevel() {
        return this.currentOffset;
    }

    /**
     * With bit 14 of the attribute set, the level follows the axis, except that a yearly step of 1
     * reports month level. getDisplayStep pairs this with 6, giving half-year minor units.
     */
    public int getDisplayLevel() {
        int isDisplay = (CellAttributeUtil.getAttribute(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -140) >> 14 & 1) == 1 ? 1 : 0;
        if (isDisplay != 0) {
            if (this.currentOffset == 2 && this.getStep2() == 1) {
                return 1;
            }
            return this.currentOffset;
        }
        int level = CellAttributeUtil.getAttribute(
                this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -473);
        return level;
    }

    public int getStep2() {
        return (int)this.stepSize;
    }

    /**
     * Automatic minor step: stepSize divided by its smallest factor, for example 14 gives 7 and 9
     * gives 3. A prime step gives 1.
     */
    public int getDisplayStep() {
        int isDisplay = (CellAttributeUtil.getAttribute(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -140) >> 14 & 1) == 1 ? 1 : 0;
        if (isDisplay != 0) {
            if (this.currentOffset == 2 && this.getStep2() == 1) {
                return 6;
            }
            if (this.isPrime((int)this.stepSize)) {
                return 1;
            }
            return (int)this.stepSize / this.smallestFactor((int)this.stepSize);
        }
        int step = CellAttributeUtil.getAttribute(
                this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -474);
        return step;
    }

    public int getOffset2() {
        return (int)this.dataMax;
    }

    /**
     * type 1 draws major gridlines, type 2 draws minor gridlines, and any other type draws major
     * and minor tick marks. drawRect paints handles instead of lines, and secondary routes each
     * line to drawSecondaryTick.
     */
    private void drawTicks(Graphics g, int flags, int type, int lineType, float scale, int compact, Color color, int stroke, boolean drawRect, boolean secondary, boolean labelRotate, int seriesCount, float f1, float f2) {
        int curPoint;
        int start;
        int end;
        if (this.currentOffset == 0) {
            end = (int)(this.maxValue - this.barWidth / 2.0);
            start = (int)(this.minValue + this.barWidth / 2.0);
        } else if (this.currentOffset == 1) {
            int first = ChartDrawing.unitIndex(this.beginDate, this.currentOffset) + 1;
            int year = this.calendar.get(1);
            end = ChartDrawing.unitIndex(this.endDate, this.currentOffset) + 1 + 12 * (this.calendar.get(1) - year) - first;
            start = 0;
        } else {
            int first = ChartDrawing.unitIndex(this.beginDate, this.currentOffset);
            end = ChartDrawing.unitIndex(this.endDate, this.currentOffset) - first;
            start = 0;
        }
        Calendar cal = ChartDrawing.getCalendar();
        ChartDrawing.unitIndex(this.beginDate, this.unitType);
        int orgYear = cal.get(1);
        int orgMonth = cal.get(2);
        double orgDate = this.endDate;
        int step = this.getStep2();
        // A step of 0 or less would never advance the loops, so nothing is drawn.
        if (step <= 0) {
            return;
        }
        Rectangle plotInfo = this.chart.getPlotArea().getScaledBounds(f1, f2);
        int xs = (int)(this.chart.getPlotArea().getLeft() * f1);
        int ys = (int)(this.chart.getPlotArea().getTop() * f2);
        int widths = this.chart.getPlotArea().getScaledWidth(f1);
        int heights = this.chart.getPlotArea().getScaledHeight(f2);
        boolean vertical = this.isVertical();
        int origin = this.toPixel(this.getOrigin());
        origin = vertical ? (int)((float)origin * f2) : (int)((float)origin * f1);
        if (type == 1) {
            int id = CellAttributeUtil.getAttributeId(this.chart.document, this.chart.sheetId, 131072, 1, 70);
            int vl2 = CellAttributeUtil.getStyleAttribute(this.chart.document, 268435487, id, -155);
            boolean crossAt = this.parentAxis != null && this.parentAxis.isAutoLayout() && vl2 != 1;
            for (int i = start; i <= end; i+=step) {
                double currentDate2 = this.tickDate(i, this.currentOffset, orgYear, orgMonth);
                // Setting i past end and continuing ends the loop, because the increment keeps i
                // above end.
                if (currentDate2 > this.endDate) {
                    i = end + 1;
                    continue;
                }
                double previousVal = this.tickValue(i, this.currentOffset, orgYear, orgMonth, end, currentDate2);
                curPoint = this.toPixel((previousVal - this.barWidth / 2.0));
                // A line on the crossing axis's origin is skipped unless in overlay mode, so it is
                // not drawn over the axis.
                if (crossAt && (curPoint == origin && !this.isOverlayMode())) continue;
                if (drawRect) {
                    int drawOrigin = vertical ? (int)((float)curPoint * f2) : (int)((float)curPoint * f1);
                    this.paintHandles(g, plotInfo, drawOrigin, xs, ys, widths, heights);
                    continue;
                }
                if (secondary) {
                    this.drawSecondaryTick(lineType, g, previousVal - this.barWidth / 2.0, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
                    continue;
                }
                this.drawGridLine(lineType, g, curPoint, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
            }
        } else if (type == 2) {
            int minorStep = this.getDisplayStep();
            int minunit = this.getDisplayLevel();
            boolean showDate2 = (flags >> 1 & 1) == 1;
            // Minor gridlines are skipped when they would repeat the major ones at the same level
            // and step. A non-positive minor step also returns early, so the loop cannot stall.
            if (showDate2 && this.currentOffset == minunit && step == minorStep || minorStep <= 0) {
                return;
            }
            int id = CellAttributeUtil.getAttributeId(this.chart.document, this.chart.sheetId, 131072, 1, 70);
            int vl = CellAttributeUtil.getStyleAttribute(this.chart.document, 268435487, id, -155);
            boolean crossAt = this.parentAxis != null && this.parentAxis.isAutoLayout() && vl != 1;
            if ((flags >> 1 & 1) == 1) {
                int priv = start;
                double priPoint = 0.0;
                double priVal = 0.0;
                // priv follows the next major position. A minor line landing on the same pixel as
                // that major line is skipped, and priv moves on by one major step.
                for (int i = start; i <= end; i+=minorStep) {
                    double curVal = this.tickDate(i, minunit, orgYear, orgMonth);
                    if (curVal > this.endDate) {
                        i = end + 1;
                        continue;
                    }
                    priPoint = this.tickValue(i, minunit, orgYear, orgMonth, end, curVal);
                    double priDate = this.tickDate(priv, this.currentOffset, orgYear, orgMonth);
                    priVal = this.tickValue(priv, this.currentOffset, orgYear, orgMonth, end, priDate);
                    if (this.toPixel((priPoint - this.barWidth / 2.0)) == this.toPixel((priVal - this.barWidth / 2.0))) {
                        priv+=step;
                        continue;
                    }
                    // Once the minor position has passed the tracked major one, the next major
                    // position becomes the reference.
                    if (priPoint > priVal) {
                        priv += step;
                    }
                    curPoint = this.toPixel((priPoint - this.barWidth / 2.0));
                    if (crossAt && (curPoint == origin && !this.isOverlayMode())) continue;
                    if (drawRect) {
                        int drawOrigin = vertical ? (int)((float)curPoint * f2) : (int)((float)curPoint * f1);
                        this.paintHandles(g, plotInfo, drawOrigin, xs, ys, widths, heights);
                        continue;
                    }
                    if (secondary) {
                        this.drawSecondaryTick(lineType, g, priPoint - this.barWidth / 2.0, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
                        continue;
                    }
                    this.drawGridLine(lineType, g, curPoint, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
                }
                return;
            }
            for (int i = start; i <= end; i+=minorStep) {
                double preVal = this.tickDate(i, minunit, orgYear, orgMonth);
                if (preVal > this.endDate) {
                    i = end + 1;
                    continue;
                }
                double preDate = this.tickValue(i, minunit, orgYear, orgMonth, end, preVal);
                curPoint = this.toPixel((preDate - this.barWidth / 2.0));
                if (crossAt && (curPoint == origin && !this.isOverlayMode())) continue;
                if (drawRect) {
                    int drawOrigin = vertical ? (int)((float)curPoint * f2) : (int)((float)curPoint * f1);
                    this.paintHandles(g, plotInfo, drawOrigin, xs, ys, widths, heights);
                    continue;
                }
                if (secondary) {
                    this.drawSecondaryTick(lineType, g, preDate - this.barWidth / 2.0, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
                    continue;
                }
                this.drawGridLine(lineType, g, curPoint, scale, compact, color, stroke, labelRotate, seriesCount, f1, f2);
            }
        } else {
            int preVal3 = this.getBasePosition();
            int minorStart = start;
            Rectangle plotBounds = this.chart.getPlotArea().getBounds();
            float yBottom = (float)(plotBounds.y + plotBounds.height) * f2;
            int subLen = this.padding;
            // A horizontal axis whose base lies below the plot bottom is pinned to the bottom.
            // subLen is scaled here, and f2 becomes 1 so the tick code does not scale it again.
            if (!this.isVertical() && (float)preVal3 * f2 > yBottom) {
                preVal3 = (int)yBottom;
                subLen = (int)((float)subLen * f2);
                f2 = 1.0f;
            }
            // Bit 4 of flags suppresses major ticks and bit 8 suppresses minor ticks. Bit 1
            // selects the minor gridline mode above.
            if ((flags >> 4 & 1) != 1) {
                for (int i = start; i <= end; i+=step) {
                    double curVal = this.tickDate(i, this.currentOffset, orgYear, orgMonth);
                    // Major tick marks allow one day past endDate, while labels and gridlines stop
                    // at endDate.
                    if (curVal > this.endDate + 1.0) {
                        i = end + 1;
                        continue;
                    }
                    double tickPos = this.tickValue(i, this.currentOffset, orgYear, orgMonth, end, curVal);
                    curPoint = this.toPixel((tickPos - this.barWidth / 2.0));
                    this.drawMajorTick(g, preVal3, curPoint, lineType, scale, compact, color, stroke, flags, (int)yBottom, subLen, f1, f2, labelRotate, seriesCount);
                }
            }
            if ((flags >> 8 & 1) != 1) {
                int minorStep = this.getDisplayStep();
                int minunit = this.getDisplayLevel();
                for (int i = minorStart; i <= end; i+=minorStep) {
                    double tickDate = this.tickDate(i, minunit, orgYear, orgMonth);
                    if (tickDate > this.endDate) {
                        i = end + 1;
                        continue;
                    }
                    double preVal4 = this.tickValue(i, minunit, orgYear, orgMonth, end, tickDate);
                    curPoint = this.toPixel((preVal4 - this.barWidth / 2.0));
                    this.drawMinorTick(g, preVal3, curPoint, lineType, scale, compact, color, stroke, flags, (int)yBottom, subLen, f1, f2, labelRotate, seriesCount);
                }
            }
        }
    }

    public void reset() {
        this.addFlags(0);
        this.setAutoLayout(false);
        this.setLabelStep(1);
    }

    /**
     * In mode 2, this axis is compared with the Y axis origin when it and the X axis are both
     * shown or both hidden, otherwise with the X axis origin. Mode 3 swaps the two. In any other
     * mode the origin is compared with 0.
     */
    private boolean isSameAlignment() {
        AxisGrid cha = this.chart.getPlotArea().getXAxis(0);
        if (cha.isTrimmed() || cha.isFixedRange() || this.axis == null) {
            return false;
        }
        AxisGrid axis2 = this.chart.getPlotArea().getYAxis(0);
        int temp = 0;
        if (this.displayMode == 2) {
            if (cha.isAxisShown() && this.isAxisShown() || !cha.isAxisShown() && !this.isAxisShown()) {
                temp = axis2.toPixel(axis2.getOrigin());
            } else if (!cha.isAxisShown() && this.isAxisShown() || cha.isAxisShown() && !this.isAxisShown()) {
                temp = cha.toPixel(cha.getOrigin());
            }
        } else if (this.displayMode == 3) {
            if (axis2.isAxisShown() && this.isAxisShown() || !axis2.isAxisShown() && !this.isAxisShown()) {
                temp = cha.toPixel(cha.getOrigin());
            } else if (!axis2.isAxisShown() && this.isAxisShown() || axis2.isAxisShown() && !this.isAxisShown()) {
                temp = axis2.toPixel(axis2.getOrigin());
            }
        }
        if (this.axis.toPixel(this.axis.getOrigin()) == temp) {
            return true;
        }
        return false;
    }

    // True unless one of the two non-empty rectangles lies entirely beside or above the other.
    private boolean isSeparated(int x2, int y2, int w2, int h2, int x3, int y3, int w3, int h3) {
        if (w2 <= 0 || h2 <= 0 || w3 <= 0 || h3 <= 0) {
            return false;
        }
        int r2 = w2 + x2;
        int b2 = h2 + y2;
        int r3 = w3 + x3;
        int b3 = h3 + y3;
        // Touching edges count as beside or above, so rectangles sharing only a border give false.
        if (r2 >= x2 && r2 <= x3 || b2 >= y2 && b2 <= y3 || r3 >= x3 && r3 <= x2 || b3 >= y3 && b3 <= y2) {
            return false;
        }
        return true;
    }
}
