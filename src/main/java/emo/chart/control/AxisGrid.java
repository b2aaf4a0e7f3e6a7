package emo.chart.control;

import app.sheet.util.CellAttributeUtil;
import app.engine.geom.AxisMath;
import app.engine.geom.DataModel;
import app.engine.style.FillFormat;
import app.engine.style.FontFormat;
import app.drawing.style.LineFormat;
import app.engine.style.TextFormat;
import app.view.chart.AxisMetrics;
import app.view.chart.AxisSource;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Vector;
import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;
import app.drawing.style.TextBlock;
import b.g.format.NumberFormatter;
import app.view.chart.ChartElement;
import app.view.chart.ChartListener;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontUtil;
import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.DataAccess;
import app.chart.axis.ValueAxisScalePanel;
import app.doors.shape.FormatState;
import app.ui.DocumentMenu;
import app.sheet.AttributeUtil;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import app.view.control.LayoutTarget;
import app.view.control.ChartTextStyleKeys;
import emo.commonkit.font.FontDescriptor;
import java.awt.Color;
import java.awt.Dimension;
import app.chart.render.DataLabel;
import app.editor.toolstate.AppLookup;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import app.view.core.ChartComponent;
import app.view.core.ChartConstants;
import java.awt.Graphics;
import java.awt.Graphics2D;
import app.view.control.ViewItem;
import app.view.control.ViewObserver;
import app.chart.draw.ChartDrawing;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.solid.image.style.BorderStyle;
import app.formula.shared.DocumentSettings;
import app.text.style.StyleHelper;
import app.actions.StyleSet;
import app.editor.toolstate.TextDocumentView;
import app.view.chart.ChartPainter;
import emo.commonkit.font.EmoFontMetrics;
import emo.commonkit.font.FontGraphics;
import emo.doors.AttrStore;
import java.awt.Point;
import app.drawing.style.ShapeParams;
import app.drawing.style.ViewSettings;
import app.solid.image.SeriesItem;
import app.view.element.ChartObject;
import app.view.element.ChartPart;
import emo.doors.CellOps;
import java.util.Arrays;
import app.formula.shared.StyleResolver;
import app.view.control.AxisElement;
import app.view.control.ChartShape;
import app.solid.image.CellStyle;
import app.chart.base.axis.ScaleFactors;
import app.view.control.ViewElement;
import app.view.control.ViewSupport;
import java.awt.Stroke;
import app.formula.shared.TextRun;
import app.model.chart.AxisModel;
import app.model.chart.AxisSettings;
import app.model.chart.ChartStyle;
import app.model.chart.GridModel;
import app.model.chart.PageSetup;
import app.model.chart.TitleSettings;

// Builds the tick tables for the axis and refreshes its scale.
/**
 * 图表坐标轴控件
 **/
// 坐标轴，类型包括日期、数值、分类型
/**
 * Axis of a chart: holds the axis labels, maps screen positions back to values, works out how many
 * labels to skip so that drawn labels do not overlap, and paints labels and handles.
 */
/**
 * Date axis that lays out labels, gridlines and ticks at day, month or year level. currentOffset
 * and unitType use 0 for days, 1 for months and 2 for years, matching the patterns in
 * getDatePattern. Calendar fields are 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH and 6 DAY_OF_YEAR.
 */
/**
 * 图表坐标轴的刻度线与网格线。
 */
/**
 * Apart from labels and the numeric layout fields, settings live in document attributes under
 * group 131072 and this axis's displayMode. The getters rebuild their cached objects from there on
 * every call.
 */
/**
 * Axis layout and tick generation logic.
 */
public class AxisGrid implements AxisSource, AxisMetrics, ChartElement, ChartListener, ChartTextStyleKeys, LayoutTarget, ChartConstants, ChartComponent, ViewItem, ViewObserver, ChartPainter, ChartPart, ChartObject, AxisElement, ChartShape, ViewElement, ViewSupport, AxisModel, GridModel {
    private int x;
    private int y;
    private int width;
    private int height;
    public int displayMode;
    public int labelOffset;
    /**
     * Decimal places used to round the range ends and the steps, kept current by updateDecimals.
     */
    protected int decimals = 1;
    protected boolean changed;
    private boolean dirty2;
    private boolean keepLayout = true;
    private double savedMajorUnit;
    private boolean enabled = true;
    private double minorUnit;
    private double this_stepSize;
    private boolean autoMin = true;
    private boolean autoMax = true;
    private boolean autoStep = true;
    private boolean minorEnabled = true;
    private boolean labelsVisible = true;
    private boolean isActiveFlag = true;
    public int labelAngle = 0;
    private int fontSize = 14;
    private boolean autoRange = true;
    private boolean fixMaxFlag = true;
    private boolean stacked = true;
    private boolean fixMinorFlag = true;
    private boolean hidden = true;
    protected boolean reversed;
    public int labelMode = 0;
    private int crossMode = 1;
    private int tickMarkType = 3;
    private int textWidth;
    public int textHeight;
    public int titleWidth;
    public int titleHeight;
    public int padding = 8;
    public double unitWidth = 1.0;
    private double maxValue;
    private double minValue;
    private double scaleFactor = 1.0;
    private double offsetValue;
    public double tickSpacing;
    private double originValue;
    public AxisGrid axis;
    public AxisGrid parentAxis;
    private int labelInterval;
    public Vector labels = new Vector<>();
    private DataModel range;
    public ChartControl chart;
    private int formatIndex;
    private String formatCode;
    private int formatType = 1;
    private LineFormat lineFormat;
    private FillFormat fillFormat;
    private FontFormat fontFormat;
    private TextFormat titleFormat;
    private TextFormat labelFormat;
    private TextFormat unitFormat;
    private int placementFlags;
    private int forcedAxisType = 1;
    private int baseUnit;
    private boolean autoBaseUnit;
    private boolean autoMinorUnit;
    private int majorUnitScale;
    private int minorUnitScale;
    private int minorUnitSteps;
    private double dateMin;
    private double dateMax;
    private double dateCross;
    private Calendar calendar;
    protected byte[][] cellFlags;
    private byte[] flagBuffer;
    protected int flagCount;
    boolean categoryOnly;

    public AxisGrid(ChartControl chart, int displayMode) {
        this.chart = chart;
        this.displayMode = displayMode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public double getMax() {
        return maxValue;
    }

    public double getMin() {
        return minValue;
    }

    public double getCrossValue() {
        return getCrossValue(false);
    }

    /**
     * Returns 0 when no partner axis is set. The partner's crossMode 2 puts the crossing at this
     * axis's max outside 3D. In 3D a between-ticks or edge request picks max when reversed, else
     * min. Otherwise the stored crossing is used, shifted back half a unit for category axes.
     */
    public double getCrossValue(boolean atEdge) {
        if (axis == null) {
            return 0.0;
        }
        int axisType = getAxisType();
        double fallback = 0.0;
        double cross;
        if (axis.crossMode == 2) {
            if (isOverlayMode()) {
                if (!isBetweenTicks()) {
                    cross = minValue;
                } else if (isReversed()) {
                    cross = maxValue;
                } else {
                    cross = minValue;
                }
            } else {
                cross = maxValue;
            }
        } else if (isOverlayMode()) {
            if (!isBetweenTicks()) {
                if (atEdge) {
                    if (isReversed()) {
                        cross = maxValue;
                    } else {
                        cross = minValue;
                    }
                } else {
                    cross = tickSpacing;
                }
            } else if (isReversed()) {
                cross = maxValue;
            } else {
                cross = minValue;
            }
        } else if (axisType == 1) {
            cross = tickSpacing;
        } else {
            cross = tickSpacing - unitWidth / 2.0;
        }
        return cross;
    }

    public double getMajorUnit() {
        return this_stepSize;
    }

    public double getMinorTickStep() {
        // One fifth of the major unit, so 10 gives 2.
        return this_stepSize / 5.0;
    }

    public int getMajorUnitInt() {
        // Truncates toward zero, so 2.5 gives 2.
        return (int) this_stepSize;
    }

    public double getLastCategoryValue() {
        String format = ChartHelper.getCategoryFormat(chart);
        double fallback = 0.0;
        double value;
        if (format == null) {
            String[][] data = chart.getSeriesData();
            int length = data[0].length;
            // The first series row must hold at least one entry. A non-numeric last entry gives
            // 0.0, and an empty one falls back to max minus half a unit plus one.
            String last = data[0][length - 1];
            if (last != null && last.length() != 0) {
                try {
                    value = Double.parseDouble(last);
                } catch (NumberFormatException e) {
                    value = 0.0;
                }
            } else {
                value = maxValue - unitWidth / 2.0 + 1.0;
            }
        } else {
            value = maxValue - unitWidth / 2.0 + 1.0;
        }
        return value;
    }

    public void setLocation(int x, int y) {
        // Both go through setBounds so updateScale runs after every change.
        setBounds(x, y, width, height);
    }

    public void setSize(int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        updateScale();
    }

    private void layoutBounds() {
        if (isFixedRange() && !isLabelInside()) {
            Rectangle rectangle = chart.getPlot().getPlotBounds();
            int width = rectangle.width;
            int height = rectangle.height;
            // Fixed-range axes sit at the plot's horizontal center with half the shorter side as
            // height, so a 400x300 plot gives x + 200 and height 150.
            setBounds(rectangle.x + width / 2, rectangle.y, 0, width > height ? height / 2 : width / 2);
            return;
        }
        if (isVertical()) {
            setBounds(0, 0, 0, chart.getPlot().getPlotHeight());
        } else {
            setBounds(0, chart.getPlot().getPlotHeight() - 30, chart.getPlot().getPlotWidth(), 0);
        }
    }

    public DataModel getDataRange() {
        if (getAxisType() == 2) {
            // Date axes report their range without the half unit at each end, so 0.5 to 4.5 with
            // unitWidth 1 gives 1 to 4.
            return new DataModel(minValue + unitWidth / 2.0, maxValue - unitWidth / 2.0);
        }
        if (getAxisType() == 1 && range == null) {
            return new DataModel(0.0, 1.0);
        }
        // May be null after resetRange or after an empty union, and returns the field itself.
        return range;
    }

    public double getBaseValue() {
        return 0.0;
    }

    public double[] getTickValues() {
        return null;
    }

    public boolean isVertical() {
        // Bit 0 of the placement flags swaps orientation: modes 1 and 3 are vertical only when it
        // is clear, and modes 0 and 2 only when it is set.
        if ((displayMode != 1 && displayMode != 3 || (placementFlags & 1) == 1)
                && (displayMode != 0 && displayMode != 2 || (placementFlags & 1) != 1)) {
            return false;
        }
        return true;
    }

    public int getPlacementFlags() {
        return placementFlags;
    }

    // Merges the given placement bits into the current ones unless they conflict.
    public void setPlacementFlags(int flags) {
        // Passing 0, or setting bits while none are set, replaces the whole value. Bit 15 can
        // therefore only be set from an empty state.
        if (flags != 0 && placementFlags != 0
                && ((placementFlags >> 4 & 1) == 1 && (flags >> 2 & 1) == 1 || (flags >> 15 & 1) == 1)) {
            return;
        }
        if (flags != 0 && placementFlags != 0) {
            placementFlags |= flags;
        } else {
            placementFlags = flags;
        }
    }

    protected boolean isLabelInside() {
        if (placementFlags != 0 && (placementFlags >> 1 & 1) == 1 && (displayMode == 0 || displayMode == 2)) {
            return true;
        }
        return false;
    }

    public boolean isFlipped() {
        if (placementFlags != 0 && (placementFlags & 1) == 1) {
            return true;
        }
        return false;
    }

    public boolean isFixedRange() {
        if (placementFlags != 0 && (placementFlags >> 1 & 1) == 1) {
            return true;
        }
        return false;
    }

    protected boolean isForcedValueAxis() {
        if (placementFlags != 0 && (placementFlags >> 2 & 1) == 1) {
            return true;
        }
        return false;
    }

    protected boolean isTrimmed() {
        if (placementFlags != 0 && (placementFlags >> 3 & 1) == 1) {
            return true;
        }
        return false;
    }

    public boolean isFixedBaseline() {
        if (placementFlags != 0 && (placementFlags >> 15 & 1) == 1) {
            return true;
        }
        return false;
    }

    public boolean isAuxiliary() {
        if (placementFlags != 0 && (placementFlags >> 16 & 1) == 1) {
            return true;
        }
        return false;
    }

    public boolean isDeleted() {
        if ((CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, -190) >> 1 & 1) == 1) {
            return true;
        }
        return false;
    }

    public boolean isDisplayed() {
        return isVisible();
    }

    public boolean isKeepLayout() {
        return keepLayout;
    }

    public void setKeepLayout(boolean keepLayout) {
        this.keepLayout = keepLayout;
    }

    public boolean isDirty2() {
        return dirty2;
    }

    private boolean isOverlayMode() {
        return chart.getPlot().is3D();
    }

    public boolean usesHorizontalLabels() {
        // 0 when a 3D perspective view is rotated into [0,45), [135,224) or [315,360].
        int upright = 1;
        if (isOverlayMode()) {
            int rotation = chart.getPlot().getView3D().getRotation();
            if (chart.getPlot().getView3D().isPerspective()
                    && (rotation >= 0 && rotation < 45 || rotation >= 135 && rotation < 224 || rotation >= 315 && rotation <= 360)) {
                upright = 0;
            } else {
                upright = 1;
            }
        }
        // Given the first three tests, this is false in 2D only for a horizontal axis, and in 3D
        // only inside the perspective rotation bands.
        if (!isFlipped() && getAxisType() == 0 && chart.isVerticalLayout()
                && (!chart.isVerticalLayout() || getAxisType() != 0
                        || (isOverlayMode() || !isVertical()) && (!isOverlayMode() || upright == 0))) {
            return false;
        }
        return true;
    }

    public int getLabelPlacement() {
        int attr = CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, -189);
        // The first set bit among 12, 13 and 14 wins, and none set gives 3.
        if (CellAttributeUtil.isBitSet(attr, 12)) {
            return 0;
        }
        if (CellAttributeUtil.isBitSet(attr, 13)) {
            return 1;
        }
        if (CellAttributeUtil.isBitSet(attr, 14)) {
            return 2;
        }
        return 3;
    }

    // 0 and 3 are category axes, 1 a value axis, 2 a date axis.
    public int getAxisType() {
        if (categoryOnly) {
            if (displayMode != 0 && displayMode != 2) {
                return 3;
            }
            return 0;
        }
        if (displayMode == 4) {
            return 3;
        }
        int attr = CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, -189);
        // Bit 16 lets forcedAxisType override the type, and a date axis is reported only when bit
        // 16 is clear and the plot is not 3D.
        if ((attr >> 16 & 1) == 1 && forcedAxisType != 1) {
            return forcedAxisType;
        }
        if ((attr >> 16 & 1) != 1 && (attr >> 2 & 1) == 1 && !isOverlayMode()) {
            return 2;
        }
        if ((attr & 1) == 1 && !isForcedValueAxis() && displayMode != 0 && displayMode != 2
                || (attr & 1) == 1 && displayMode == 1 && displayMode == 3 || isForcedValueAxis()) {
            return 1;
        }
        return 0;
    }

    public Vector getLabels() {
        return labels;
    }

    public int getLabelMode() {
        return labelMode;
    }

    public double getOriginValue() {
        return originValue;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getFontSize(boolean ignoreZoom) {
        return getScaledFontSize(ignoreZoom, chart.getZoom());
    }

    public int getScaledFontSize(boolean ignoreZoom, float zoom) {
        float effectiveZoom = zoom;
        if (ignoreZoom) {
            effectiveZoom = 1.0F;
        }
        int size = CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, 10);
        // -1 means the axis has no size of its own. Thumbnails then ignore zoom and the font scale
        // mode.
        if (size == -1) {
            return chart.getDefaultFontSize(ignoreZoom, zoom);
        }
        if (chart.isThumbnail()) {
            return ChartHelper.scaleFontSize(chart, chart.getFontScale() * 0.7, size);
        }
        int scaled;
        if (getFontScaleMode() == 0) {
            scaled = ChartHelper.scaleFontSize(chart, effectiveZoom, size);
        } else {
            scaled = ChartHelper.scaleFontSize(chart, chart.getFontScale() * effectiveZoom, size);
        }
        return scaled;
    }

    public int getFontScaleMode() {
        return CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, -188);
    }

    public boolean isLabelOnLeft() {
        if (isOverlayMode() && displayMode == 1) {
            return true;
        }
        boolean crossReversed = false;
        if (axis != null) {
            crossReversed = axis.reversed;
        }
        // crossMode 1 with an unreversed partner puts labels on the left, and crossMode 2 or a
        // reversed partner swaps sides.
        if (isVertical() && (crossMode == 1 && !crossReversed || crossMode == 2 && crossReversed)) {
            return true;
        }
        return false;
    }

    public boolean isLabelOnRight() {
        if (isOverlayMode() && displayMode == 1) {
            return false;
        }
        boolean crossReversed = false;
        if (axis != null) {
            crossReversed = axis.reversed;
        }
        if (isVertical() && (crossMode == 2 && !crossReversed || crossMode == 1 && crossReversed)) {
            return true;
        }
        return false;
    }

    public boolean isLabelOnBottom() {
        if (isOverlayMode() && displayMode == 1) {
            return true;
        }
        boolean crossReversed = false;
        if (axis != null) {
            crossReversed = axis.reversed;
        }
        // crossMode 2 between ticks behaves like crossMode 1 here, and a reversed partner swaps
        // bottom and top.
        if (!isVertical() && ((crossMode == 1 || crossMode == 2 && isBetweenTicks()) && !crossReversed
                || crossMode == 2 && !isBetweenTicks() && crossReversed)) {
            return true;
        }
        return false;
    }

    public boolean isLabelOnTop() {
        if (isOverlayMode() && displayMode == 1) {
            return false;
        }
        boolean crossReversed = false;
        if (axis != null) {
            crossReversed = axis.reversed;
        }
        if (!isVertical() && (crossMode == 2 && !isBetweenTicks() && !crossReversed
                || (crossMode == 1 || crossMode == 2 && isBetweenTicks()) && crossReversed)) {
            return true;
        }
        return false;
    }

    public void resetRange() {
        range = null;
    }

    public void expandRange(DataModel other) {
        if (range == null) {
            range = new DataModel();
        }
        range.union(other);
        // A union that leaves min above max marks the range empty and resets it to null.
        if (range.min > range.max) {
            range = null;
        }
    }

    public void updateLayout(boolean relayout) {
        // Trimmed axes skip both layout and tick computation, keeping their previous scale.
        if (isTrimmed()) {
            return;
        }
        if (relayout) {
            layoutBounds();
            AxisGrid self = this;
            // Modes 0 and 1 share slot 0 and the others slot 1. The partner is the other axis of
            // the same slot, and dirty2 only changes when this axis is one of them.
            int index = displayMode != 0 && displayMode != 1 ? 1 : 0;
            if (chart.getPlot().getPrimaryAxis(index) == self) {
                axis = chart.getPlot().getSecondaryAxis(index);
                parentAxis = axis;
                dirty2 = chart.hasSecondaryAxes();
            }
            if (chart.getPlot().getSecondaryAxis(index) == self) {
                axis = chart.getPlot().getPrimaryAxis(index);
                parentAxis = axis;
                dirty2 = chart.hasSecondaryAxes();
            }
            if (!dirty2 && isOverlayMode()) {
                hidden = false;
            } else {
                hidden = true;
            }
        }
        float scale = 1.0F;
        if (chart.isThumbnail()) {
            scale = 0.7F;
        }
        // 8 pixels, or 5 in thumbnails after truncating 5.6.
        padding = (int) (8.0F * scale);
        if (keepLayout && chart.getPlot().containsAxis(this) && !chart.isCompactMode()) {
            // Integer math on half the padding, so padding 8 at 50 percent gives 4 * 50 / 100 = 2.
            labelOffset = padding / 2 * CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 26, -148) / 100;
            if (isOverlayMode()) {
                int rotation = chart.getPlot().getView3D().getRotation();
                if ((chart.getPlot().getView3D().isPerspective()
                        && (rotation >= 0 && rotation < 45 || rotation >= 135 && rotation < 224 || rotation >= 315 && rotation <= 360) ? 1 : 0)
                        == 0) {
                    labelOffset = padding / 2;
                }
            }
        } else {
            labelOffset = padding / 2;
        }
        reversed = CellAttributeUtil.isBitSet(CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -140), 7);
        computeTicks();
    }

    private void computeTicks() {
        loadRange();
        int axisType = getAxisType();
        if (axisType == 1) {
            updateTickScale();
            return;
        }
        if (axisType == 2) {
            normalizeDateRange();
            return;
        }
        double dataMin = minValue;
        double dataMax = maxValue;
        // Category positions start at 0, so a negative data minimum is clamped before rounding.
        if (dataMin < 0.0) {
            dataMin = 0.0;
        }
        double savedMax = dataMax;
        double savedMin = dataMin;
        double initialMin = dataMin;
        double major = this_stepSize;
        double minor = minorUnit;
        boolean radar = chart.isRadar();
        // A horizontal radar axis always spans 0 to 360, whatever the data range.
        if (radar && !isVertical()) {
            minValue = 0.0;
            maxValue = 360.0;
        }
        // updateDecimals runs repeatedly until settleRangeLimit returns false.
        do {
            updateDecimals();
        } while (settleRangeLimit());
        double keptMax = savedMax;
        double keptMin = savedMin;
        int precision = decimals;
        double roundedMin = AxisMath.floorTo(precision, dataMin);
        double roundedMax = AxisMath.ceilTo(precision, dataMax);
        // When rounding collapses the range, the moving end is pushed by 10^-digits, growing
        // tenfold per attempt until it passes the other end. With decimals 1 and both ends at 2.0,
        // the max becomes 2.1. Only the max moves when it is automatic; otherwise the min moves
        // down.
        if (roundedMax <= roundedMin) {
            int digits = decimals;
            if (autoMax) {
                do {
                    roundedMax = roundedMin + Math.pow(10.0, -digits);
                    digits--;
                } while (roundedMax <= roundedMin);
            } else {
                do {
                    roundedMin = roundedMax - Math.pow(10.0, -digits);
                    digits--;
                } while (roundedMax <= roundedMin);
            }
        }
        if (radar) {
            roundedMax = maxValue;
        }
        double lower = autoMin ? roundedMin : minValue;
        double upper = autoMax ? roundedMax : maxValue;
        double cross = crossingValue(lower, upper);
        double lowerLimit = autoMin ? Math.min(lower, cross) : lower;
        double upperLimit = autoMax ? Math.max(upper, cross) : upper;
        double spare = 0.0;
        int retry = 0;
        // Snaps both ends onto whole major units, giving a second pass a chance to tighten them.
        for (int pass = 0; pass < 2 && retry == 0; pass++) {
            // Values near the top of the double range are reset to 1.0 so the step arithmetic
            // below stays finite.
            if (upper > 1.6E308) {
                upper = 1.0;
            }
            double passMin = AxisMath.floorTo(decimals, lower);
            double passMax = AxisMath.ceilTo(decimals, upper);
            if (radar) {
                passMax = maxValue;
            }
            double candMin = autoMin ? passMin : minValue;
            double candMax = autoMax ? passMax : maxValue;
            double startLower = autoMin ? Math.min(candMin, cross) : candMin;
            double startUpper = autoMax ? Math.max(candMax, cross) : candMax;
            lower = startLower;
            upper = startUpper;
            // Half a unit in the next decimal place, so decimals 1 gives 0.005.
            double epsilon = 0.5 * Math.pow(10.0, -decimals - 1);
            major = this_stepSize;
            minor = minorUnit;
            int labelSize = maxLabelSize(lower, upper);
            if (autoStep && minorEnabled) {
                // The number of ticks is the axis length divided by the label size plus 2 pixels,
                // for example 300 / (28 + 2) = 10. A label size of 0 gives no ticks, and major and
                // minor become 0.
                int ticks = labelSize == 0 ? 0 : getAxisLength() / (labelSize + 2);
                double span = Math.abs(startUpper - startLower);
                if (ticks <= 0) {
                    major = 0.0;
                    minor = 0.0;
                } else if (radar) {
                    // Steps are a quarter of the per-tick span. Ticks are reduced until the step
                    // is a whole number that divides the span and is a multiple of 5, or until one
                    // tick is left. For a span of 360 and 10 ticks the step is 9, which is
                    // rejected; 9 ticks give a step of 10.
                    double step = span / (ticks * 4);
                    int stepInt = (int) step;
                    while ((step - stepInt != 0.0 || span % step != 0.0 || stepInt % 5 != 0 && stepInt % 10 != 0) && ticks > 1) {
                        ticks--;
                        step = span / (ticks * 4);
                        stepInt = (int) step;
                    }
                    minor = step;
                    // The major step groups minor steps by 3 for odd tick counts divisible by 3,
                    // by 4 for counts above 4 divisible by 4, and by 2 for other even counts.
                    // Counts below 4 and other odd counts use 1. With 9 ticks and a minor step of
                    // 10, the major step is 30.
                    int factor;
                    if (ticks < 4) {
                        factor = 1;
                    } else if (ticks % 2 == 1) {
                        if (ticks % 3 == 0) {
                            factor = 3;
                        } else {
                            factor = 1;
                        }
                    } else if (ticks > 4 && ticks % 4 == 0) {
                        factor = 4;
                    } else {
                        factor = 2;
                    }
                    major = minor * factor;
                } else {
                    double nice = AxisMath.niceStep(span / ticks, decimals);
                    minor = nice;
                    major = nice;
                }
            } else if (minorEnabled) {
                major = AxisMath.roundTo(decimals, major);
                minor = this_stepSize / 2.0;
            } else if (autoStep) {
                major = AxisMath.roundTo(decimals, 2.0 * minor);
            }
            if (major != 0.0) {
                // Lower is snapped down onto a whole number of major steps counted from the
                // crossing value, and a fractional count drops one extra step. With cross 0 and
                // major 10, a lower of 23 gives 2.3 steps and ends at 10, while a lower of 20
                // stays at 20.
                double lowerSteps = (lower - cross) / major;
                if (lowerSteps != Math.floor(lowerSteps)) {
                    lower = cross + Math.floor(lowerSteps - 1.0) * major;
                } else {
                    lower = cross + Math.floor(lowerSteps) * major;
                }
                // Upper is rounded up to the next whole step, so with cross 0 and major 10 an
                // upper of 47 becomes 50 and an upper of 50 stays.
                double upperSteps = (upper - cross) / major;
                if (upperSteps != Math.floor(upperSteps)) {
                    upper = cross + Math.floor(upperSteps + 1.0) * major;
                } else {
                    upper = cross + Math.floor(upperSteps) * major;
                }
                if (Math.abs(upper - lower) < epsilon) {
                    upper = lower + major;
                }
            } else if (Math.abs(upper - lower) < epsilon) {
                upper = lower + 1.0;
            }
            // When snapping moved either end by more than epsilon, each end is pulled back one
            // major step if it still covers its limit. The loop stops early only when both ends
            // could be pulled back. The upper end may already have moved when the lower end fails.
            if (Math.abs(lower - startLower) > epsilon || Math.abs(upper - startUpper) > epsilon) {
                retry = 1;
                if (upper - major >= upperLimit) {
                    upper -= major;
                } else {
                    retry = 0;
                }
                if (lower + major <= lowerLimit) {
                    lower += major;
                } else {
                    retry = 0;
                }
            }
        }
        double newMin = keptMin;
        double newMax = keptMax;
        // Automatic ends pad the data by half a unit width. Data from 1 to 5 with unitWidth 1
        // gives 0.5 to 5.5. The min/max with the kept values keeps the wider of the two.
        if (autoMin) {
            newMin = dataMin - unitWidth / 2.0;
        }
        if (autoMax) {
            newMax = dataMax + unitWidth / 2.0;
        }
        double min;
        double finalMin = min = Math.min(keptMin, newMin);
        double max;
        double finalMax = max = Math.max(keptMax, newMax);
        if (keepLayout) {
            if (autoMin) {
                minValue = finalMin;
            }
            if (autoMax) {
                maxValue = finalMax;
            }
        } else {
            if (autoMin) {
                minValue = finalMin;
            }
            if (autoMax) {
                maxValue = finalMax;
            }
        }
        // A range of exactly 0 to 0 is widened to 0 to 1 so the axis has a nonzero length.
        if (maxValue == minValue && maxValue == 0.0) {
            maxValue = 1.0;
        }
        // The crossing value is kept within half a unit past the maximum.
        if (tickSpacing > maxValue + unitWidth / 2.0) {
            tickSpacing = maxValue + unitWidth / 2.0;
        }
        // Computed steps are stored only when the matching automatic flag is set, so user-set
        // units survive recomputation.
        if (minorEnabled) {
            minorUnit = minor;
        }
        if (autoStep) {
            this_stepSize = major;
        }
        if (enabled) {
            savedMajorUnit = this_stepSize;
        }
    }

    public void loadRange() {
        int axisType = getAxisType();
        // With no accumulated range, the axis falls back to 0 to 100.
        maxValue = range == null ? 100.0 : range.max;
        minValue = range == null ? 0.0 : range.min;
        if (axisType == 1) {
            if (isFixedBaseline()) {
                // A 0-to-0 range becomes 0 to 1. Without a fixed baseline, equal nonzero ends
                // start from 0 instead, so 5 to 5 becomes 0 to 5.
                if (maxValue == 0.0 && minValue == 0.0) {
                    maxValue = 1.0;
                }
            } else if (maxValue == 0.0 && minValue == 0.0) {
                maxValue = 1.0;
            } else if (maxValue == minValue) {
                minValue = 0.0;
            }
            int flags = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -140);
            // Each bit set keeps the data-derived value, and a clear bit reads the stored value.
            // Bit 1 covers the max, bit 0 the min, bit 4 the crossing value and bit 2 the step. A
            // set step bit starts the step at 0 so computeTicks chooses it.
            autoRange = CellAttributeUtil.isBitSet(flags, 1);
            fixMaxFlag = CellAttributeUtil.isBitSet(flags, 0);
            stacked = CellAttributeUtil.isBitSet(flags, 2);
            fixMinorFlag = CellAttributeUtil.isBitSet(flags, 4);
            maxValue = autoRange ? maxValue : CellAttributeUtil.getDouble(chart.document, chart.chartObject, 131072, displayMode, 136);
            minValue = fixMaxFlag ? minValue : CellAttributeUtil.getDouble(chart.document, chart.chartObject, 131072, displayMode, 135);
            // The crossing value defaults to the minimum already chosen above, so this must follow
            // the min assignment.
            tickSpacing = fixMinorFlag ? minValue : CellAttributeUtil.getDouble(chart.document, chart.chartObject, 131072, displayMode, 139);
            this_stepSize = stacked ? 0.0 : CellAttributeUtil.getDouble(chart.document, chart.chartObject, 131072, displayMode, 137);
            autoMin = fixMaxFlag;
            autoMax = autoRange;
            minorEnabled = stacked;
            autoStep = stacked;
            isActiveFlag = fixMinorFlag;
            enabled = stacked;
        } else if (axisType != 0 && axisType != 3) {
            int flags = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -140);
            autoMin = CellAttributeUtil.isBitSet(flags, 10);
            autoMax = CellAttributeUtil.isBitSet(flags, 11);
            autoBaseUnit = CellAttributeUtil.isBitSet(flags, 12);
            autoStep = CellAttributeUtil.isBitSet(flags, 13);
            minorEnabled = autoStep;
            autoMinorUnit = CellAttributeUtil.isBitSet(flags, 14);
            isActiveFlag = CellAttributeUtil.isBitSet(flags, 15);
            // This is taken from the data minimum before any stored minimum below replaces
            // minValue.
            tickSpacing = minValue;
            baseUnit = 0;
            majorUnitScale = 0;
            minorUnitScale = 0;
            this_stepSize = 1.0;
            minorUnitSteps = 1;
            // Stored date limits below 0 fall back to the data range, or to 0 and 100 when there
            // is none.
            if (!autoMin) {
                minValue = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -468);
                if (minValue < 0.0) {
                    minValue = range == null ? 0.0 : range.min;
                }
            }
            if (!autoMax) {
                maxValue = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -469);
                if (maxValue < 0.0) {
                    maxValue = range == null ? 100.0 : range.max;
                }
            }
            if (!autoBaseUnit) {
                baseUnit = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -470);
                if (baseUnit < 0) {
                    baseUnit = 0;
                }
            }
            // A stored major unit of 0 or less becomes 1, and the minor unit follows the major
            // unit.
            if (!autoStep) {
                this_stepSize = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -472);
                if (this_stepSize <= 0.0) {
                    this_stepSize = 1.0;
                }
                minorUnit = this_stepSize;
                majorUnitScale = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -471);
                if (majorUnitScale < 0) {
                    majorUnitScale = 0;
                }
            }
            if (!autoMinorUnit) {
                minorUnitSteps = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -474);
                minorUnitScale = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -473);
                if (minorUnitSteps <= 0) {
                    minorUnitSteps = 1;
                }
                if (minorUnitScale < 0) {
                    minorUnitScale = 0;
                }
            }
            if (!isActiveFlag) {
                tickSpacing = CellAttributeUtil.getSubInt(chart.document, chart.chartObject, 131072, displayMode, 29, -475);
            }
        } else {
            // The stored crossing position is shifted down by one, so a stored 3 gives 2.0.
            // Category axes always auto-size their ends and never compute steps here.
            tickSpacing = CellAttributeUtil.getSubFloat(chart.document, chart.chartObject, 131072, displayMode, 29, -137) - 1.0F;
            isActiveFlag = false;
            autoMin = true;
            autoMax = true;
            autoStep = false;
            minorEnabled = false;
        }
    }
    private double stepSize;
    private boolean isActive = true;
    private TextBlock axisStyle;
    private LineFormat formatter;
    private LineFormat hoverPainter;
    private LineFormat dragPainter;
    private int axisFlags = 1;
    public double labelOffset2;
    private double baseValue2;
    private int kindOverride = 1;
    private int unitType;
    private boolean autoRange2;
    private boolean keepMax;
    private int minOffset;
    private double beginDate;

    /**
     * Fills up to four candidate rows, each with a larger step than the one before, then takes the
     * first row whose labels fit the available length. With autoStep off, only row 0 is filled and
     * used.
     */
    private void updateTickScale() {
        // Four candidate rows of five values each: step, step count, maximum, minimum, space needed.
        double[] tableData = new double[20];
        boolean fixed = isFixedRange();
        // Without a data model, the axis is scaled as if the data ran from 0 to 100.
        double maxV = range == null ? 100 : range.max;
        double minV = range == null ? 0 : range.min;
        this.updateDecimals();

        if (autoMax && autoMin && autoStep) {
            // A secondary axis with a maximum of 100 or less keeps its current minValue and
            // maxValue and only gets new steps.
            if (isSecondary() && maxV <= 100) {
                buildTableFromSpan(new int[2], tableData);
            } else {
                this.buildTableForRange(maxV, minV, fixed, tableData);
            }
        } else {
            this.buildTickTable(maxV, minV, fixed, tableData);
        }

        EmoFont f = FontUtil.getFont(this.getDigits(true), this.chart.attributes.getFontTable());
        int fontHeight = FontUtil.getFontMetrics(f).getHeight();
        int fontSize = f.getSize();
        // fontSize / 3 is integer division, so minSpacing is fontSize rounded down to a multiple
        // of 3. For 14 it is 12, and adjustedSpacing is then 12 - 2 = 10.
        int minSpacing = (int) NumberFormatter.roundUp(fontSize / 3, 0) * 3;
        int adjustedSpacing = (int) (minSpacing - NumberFormatter.roundDown(minSpacing / 6, 0));
        if (minSpacing - fontSize == 2) {
            adjustedSpacing -= 1;
        }
        int effectiveSpacing = adjustedSpacing;

        int directionIndex = autoStep ? 3 : 0;

        int rotationAngle = getLabelAngle();
        int isRot270 = CellAttributeUtil.getAttribute(this.chart.attributes, this.chart.attributeIndex, 131072, displayMode, 26, -149) == 1 ? 1 : 0;
        // In overlay mode the angle is taken from the projected axis.
        if (isOverlayMode() && isRot270 == 1) rotationAngle = ProjectionUtil.getRotation(this.chart, displayMode)[1];

        int labelOrientation = CellAttributeUtil.getAttribute(this.chart.attributes, this.chart.attributeIndex, 131072, displayMode, 26, -256);

        // Column 4 of row i holds the length needed by the labels of row i-1, whose tick count is
        // read from (i-1)*5+1. The selection below relies on this one-row shift.
        if (autoStep) {
            for (int i = 1; i < 4; i++) {
                if (fixed) {
                    // With fontHeight 12 and 10 ticks, k is 130 and the rounded term is 15 - 8 =
                    // 7, so 274 is needed.
                    double k = (fontHeight + 1) * tableData[i * 5 + 1 - 5];
                    tableData[i * 5 + 4] = (k + Math.round((tableData[i * 5 + 1 - 5] * fontHeight / 8.0 - fontHeight * 2 / 3))) * 2;
                } else if (labelOrientation == 1 || Math.abs(rotationAngle) == 90 || isAxisShown() || (isOppositeSide() && !isVertical())) {
                    // With effectiveSpacing 10 and 10 ticks: 10 * 10 * 6 - 2 = 598.
                    tableData[i * 5 + 4] = (effectiveSpacing * tableData[i * 5 + 1 - 5] * 2 * 3) - 2;
                } else {
                    // With fontHeight 12 and 10 ticks: 12 * 12 + 10 = 154.
                    tableData[i * 5 + 4] = (fontHeight * (tableData[i * 5 + 1 - 5] + 2)) + tableData[i * 5 + 1 - 5];
                }
            }
            int spaceForStep;
            if (isAxisShown() || (isOppositeSide() && !isVertical())) {
                spaceForStep = this.chart.getPlot().getWidth();
            } else if (isOverlayMode()) {
                Point3D[] points3d = ProjectionUtil.getAxisEnds(this.chart)[1];
                // In overlay mode, the length is the on-screen distance between the projected axis
                // ends.
                spaceForStep = (int) ChartDrawing.distance((float) points3d[0].getX(), (float) points3d[0].getY(), (float) points3d[1].getX(), (float) points3d[1].getY());
            } else {
                // The available length is the fixed bounds' height, the secondary area's height
                // when displayMode is 1, or the full layout height.
                spaceForStep = fixed ? this.chart.getPlot().getFixedBounds().height : displayMode == 1 ? this.chart.getPlot().getSecondaryBounds().height : this.chart.getPlot().getHeight();
            }

            // A fit at row i2 selects row i2-1, so the first row in order of growing step whose
            // labels fit is used, and i2 = 4 ends the loop. If nothing fits, row 3, the largest
            // step, stays selected.
            for (int i2 = 1; i2 < 4; i2++) {
                if (spaceForStep > tableData[i2 * 5 + 4]) {
                    directionIndex = i2 - 1;
                    i2 = 4;
                }
            }
        }

        stepSize = tableData[directionIndex * 5];
        tickSpacing = tableData[directionIndex * 5];
        maxValue = tableData[directionIndex * 5 + 2];
        minValue = tableData[directionIndex * 5 + 3];
        if (this.isActive) {
            labelOffset2 = this.selectBoundValue(minValue, maxValue);
        } else {
            // An inactive axis keeps its label offset, clamped into the new range.
            labelOffset2 = labelOffset2 > maxValue ? maxValue : (labelOffset2 < minValue ? minValue : labelOffset2);
        }
        this.updateScale();
    }

    /**
     * Scales the axis when at least one of minimum, maximum and step is fixed by the user. The
     * data sign picks the outer branch: all non-negative; mixed; or all negative, or ending at
     * zero with negative values. Computed values are written back into the fields and into row 0,
     * or into all four rows when the step is automatic.
     */
    private void buildTickTable(double maxV, double minV, boolean isFix, double[] tickMatrix) {
        double stepSize = this.stepSize;
        int[] index = new int[2];
        int totalSteps = 10;
        if (maxV >= 0 && minV >= 0) {
            if (!autoMin && autoMax && autoStep) {
                this.buildTableFromMin(maxV, index, tickMatrix, false, isFix);
            } else if (!autoMax && autoMin && autoStep) {
                this.buildTableFromMax(minV, index, tickMatrix, false, isFix);
            } else if (!autoMax && !autoMin && autoStep) {
                this.buildTableFromSpan(index, tickMatrix);
            } else if (!autoStep && autoMin && autoMax) {
                // The axis starts at zero unless the smallest value is at least 5/6 of the
                // largest; data 50..100 starts at zero because 50 < 83.3.
                if (minV < maxV * 5.0 / 6.0 || minV == maxV) {
                    minValue = 0;
                    if (!isFix && !isSecondary()) {
                        // With maxV 100 and step 20: 100 / 0.952380555555556 ≈ 105, which is 5.25
                        // steps, rounded up to 6, so the maximum is 120.
                        totalSteps = (int) NumberFormatter.roundUp(maxV / 0.952380555555556 / stepSize, 0);
                    } else {
                        totalSteps = (int) NumberFormatter.roundUp(maxV / stepSize, 0);
                    }
                    maxValue = totalSteps * stepSize;
                    maxValue = ChartDrawing.round(decimals, (maxValue));
                } else if (minV >= maxV * 5.0 / 6.0) {
                    if (isFix) {
                        minValue = ChartDrawing.round(decimals, (minValue));
                        totalSteps = (int) NumberFormatter.roundUp((maxV - minValue) / stepSize, 0);
                        maxValue = minValue + totalSteps * stepSize;
                        maxValue = ChartDrawing.round(decimals, (maxValue));
                    } else {
                        NumberFormatter.roundDown((3.0 * minValue - maxValue) / 2.0 / stepSize, 0);
                        // Works from the minValue and maxValue fields rather than the data bounds.
                        // The minimum drops by half the span, (3 * min - max) / 2, snapped down to
                        // a step multiple; for 90..100 that is 85 before snapping.
                        minValue = NumberFormatter.roundDown((3.0 * minValue - maxValue) / 2.0 / stepSize, 0) * stepSize;
                        maxValue = NumberFormatter.roundUp((maxV - minValue) / 0.952380555555556 / stepSize, 0) * stepSize + minValue;
                        int precision = decimals;
                        maxValue = ChartDrawing.round(precision, (maxValue));
                        minValue = ChartDrawing.round(precision, (minValue));
                        totalSteps = (int) (Math.round((maxValue - minValue) / stepSize));
                    }
                }
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            } else if (!autoStep && !autoMax && autoMin) {
                this.buildTableFromMaxStep(minV, stepSize, tickMatrix, false, isFix);
            } else if (!autoStep && !autoMin && autoMax) {
                this.buildTableFromMinStep(maxV, stepSize, tickMatrix, false, isFix);
            } else {
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            }
        } else if ((maxV > 0 && minV < 0)) {
            if (!autoMin && autoMax && autoStep) {
                this.buildTableFromMin(maxV, index, tickMatrix, false, isFix);
            } else if (!autoMax && autoMin && autoStep) {
                // The fixed maximum lies at or below every data value, so steps are sized from its
                // magnitude and the minimum is placed whole steps below it.
                if (maxValue <= minV) {
                    double currentStep = Math.abs(maxValue) / 10.0;
                    index[1] = (int) (Math.round(Math.log10(currentStep)));
                    for (int i = 0; i < 4; i++) {
                        currentStep = this.nextNiceStep(index, currentStep);
                        currentStep = ChartDrawing.round(decimals, currentStep);
                        totalSteps = (int) NumberFormatter.roundUp(Math.abs(maxValue) / currentStep, 0);
                        minValue = maxValue - totalSteps * currentStep;
                        minValue = ChartDrawing.round(decimals, (minValue));
                        tickMatrix[i * 5] = currentStep;
                        tickMatrix[i * 5 + 1] = totalSteps;
                        tickMatrix[i * 5 + 2] = maxValue;
                        tickMatrix[i * 5 + 3] = minValue;
                    }
                } else if (maxValue > minV) {
                    double precisionStep = isFix ? (maxValue - minV) / 10.0 : (maxValue - minV) / 10.0 / 0.952380555555556;
                    index[1] = (int) (Math.round(Math.log10(precisionStep)));
                    for (int i = 0; i < 4; i++) {
                        precisionStep = this.nextNiceStep(index, precisionStep);
                        precisionStep = ChartDrawing.round(decimals, (precisionStep));
                        totalSteps = isFix ? (int) NumberFormatter.roundUp((maxValue - minV) / precisionStep, 0) : (int) NumberFormatter.roundUp((maxValue - minV) / 0.952380555555556 / precisionStep, 0);
                        minValue = maxValue - totalSteps * precisionStep;
                        minValue = ChartDrawing.round(decimals, (minValue));
                        tickMatrix[i * 5] = precisionStep;
                        tickMatrix[i * 5 + 1] = totalSteps;
                        tickMatrix[i * 5 + 2] = maxValue;
                        tickMatrix[i * 5 + 3] = minValue;
                    }
                }
            } else if (!autoMax && !autoMin && autoStep) {
                this.buildTableFromSpan(index, tickMatrix);
            } else if (!autoStep && autoMax && autoMin) {
                if (isFix) {
                    maxValue = (int) (NumberFormatter.roundUp(maxV / stepSize, 0)) * stepSize;
                    totalSteps = (int) (NumberFormatter.roundUp(-minV / stepSize, 0));
                    double count = -1 * totalSteps * stepSize;
                    minValue = count;
                } else {
                    // Pads both ends slightly before rounding out to whole steps. With maxV 100,
                    // minV -50 and step 25, the minimum is -75 (2.3 steps rounded up to 3) and the
                    // maximum is 125 (4.3 steps rounded up to 5).
                    double count = -1 * (int) (NumberFormatter.roundUp((0.04761944444444399 * maxV - minV) / 0.952380555555556 / stepSize, 0)) * stepSize;
                    minValue = count;
                    totalSteps = (int) (NumberFormatter.roundUp((maxV - 0.04761944444444399 * minV) / 0.952380555555556 / stepSize, 0));
                    maxValue = totalSteps * stepSize;
                }
                int precision = decimals;
                maxValue = ChartDrawing.round(precision, (maxValue));
                minValue = ChartDrawing.round(precision, (minValue));
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            } else if (!autoStep && !autoMax && autoMin) {
                // Fixed maximum and step: only the step count is computed, at least one, and the
                // minimum is placed that many steps below the maximum.
                if (isFix) {
                    if (minV < maxValue) {
                        totalSteps = (int) NumberFormatter.roundUp((maxValue - minV) / stepSize, 0);
                    } else {
                        totalSteps = 1;
                    }
                } else {
                    if (maxV <= maxValue) {
                        double count = (int) NumberFormatter.roundUp(((maxV - minV) / 0.952380555555556 + maxValue - maxV) / stepSize, 0);
                        totalSteps = (int) count;
                    } else if (maxValue > minV && maxValue < maxV) {
                        double count = (int) NumberFormatter.roundUp((maxValue - minV) / 0.952380555555556 / stepSize, 0);
                        totalSteps = (int) count;
                    } else if (minV >= maxValue) {
                        totalSteps = 1;
                    }
                }
                minValue = maxValue - totalSteps * stepSize;
                minValue = ChartDrawing.round(decimals, (minValue));
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            } else if (!autoMin && !autoStep && autoMax) {
                // Fixed minimum and step: the maximum is placed a whole number of steps, at least
                // one, above the fixed minimum.
                if (isFix) {
                    if (maxV > minValue) {
                        totalSteps = (int) NumberFormatter.roundUp((maxV - minValue) / stepSize, 0);
                    } else {
                        totalSteps = 1;
                    }
                } else {
                    if (minV >= minValue) {
                        double count = (int) NumberFormatter.roundUp(((maxV - minV) / 0.952380555555556 + minV - minValue) / stepSize, 0);
                        totalSteps = (int) count;
                    } else if (minValue < maxV && minValue > minV) {
                        double count = (int) NumberFormatter.roundUp((maxV - minValue) / 0.952380555555556 / stepSize, 0);
                        totalSteps = (int) count;
                    } else if (maxV <= minValue) {
                        totalSteps = 1;
                    }
                }
                maxValue = minValue + totalSteps * stepSize;
                int precision = decimals;
                maxValue = ChartDrawing.round(precision, (maxValue));
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            } else {
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            }
        } else if ((maxV < 0 && minV < 0) || maxV == 0) {
            // A fixed positive minimum with non-positive data: the first guess is minValue / 10,
            // and the maximum is minValue plus whole steps.
            if (!autoMin && autoMax && autoStep && minValue > 0) {
                double currentStep = minValue / 10.0;
                index[1] = (int) (Math.round(Math.log10(currentStep)));
                for (int i = 0; i < 4; i++) {
                    currentStep = this.nextNiceStep(index, currentStep);
                    currentStep = ChartDrawing.round(decimals, currentStep);
                    totalSteps = (int) NumberFormatter.roundUp(minValue / currentStep, 0);
                    maxValue = minValue + totalSteps * currentStep;
                    maxValue = ChartDrawing.round(decimals, (maxValue));
                    tickMatrix[i * 5] = currentStep;
                    tickMatrix[i * 5 + 1] = totalSteps;
                    tickMatrix[i * 5 + 2] = maxValue;
                    tickMatrix[i * 5 + 3] = minValue;
                }
            } else if (!autoMax && !autoMin && autoStep) {
                this.buildTableFromSpan(index, tickMatrix);
            } else if (!autoMax && !autoMin && !autoStep) {
                tickMatrix[0] = stepSize;
                tickMatrix[1] = totalSteps;
                tickMatrix[2] = maxValue;
                tickMatrix[3] = minValue;
            } else {
                // The remaining cases work on magnitudes, so minV is now the largest magnitude.
                // Fixed bounds are negated into that mirrored space and the results are negated
                // back.
                double positiveMax = Math.abs(maxV);
                double positiveMin = Math.abs(minV);
                maxV = positiveMax;
                minV = positiveMin;
                double protection = maxV;
                if (!autoMin && autoMax && autoStep) {
                    if (minValue > 0) {
                        this.buildTableFromMin(minV, index, tickMatrix, false, isFix);
                    } else {
                        maxValue = -minValue;
                        this.buildTableFromMax(protection, index, tickMatrix, true, isFix);
                    }
                } else if (!autoMax && autoMin && autoStep) {
                    minValue = -maxValue;
                    this.buildTableFromMin(minV, index, tickMatrix, true, isFix);
                } else if (!autoStep && !autoMin && autoMax) {
                    maxValue = -minValue;
                    this.buildTableFromMaxStep(protection, stepSize, tickMatrix, true, isFix);
                } else if (!autoStep && !autoMax && autoMin) {
                    minValue = -maxValue;
                    this.buildTableFromMinStep(minV, stepSize, tickMatrix, true, isFix);
                } else {
                    if (protection < minV * 5.0 / 6.0 || protection == minV) {
                        minValue = 0;
                        totalSteps = isFix ? (int) NumberFormatter.roundUp(minV / stepSize, 0) : (int) NumberFormatter.roundUp(minV / 0.952380555555556 / stepSize, 0);
                        maxValue = totalSteps * stepSize;
                        maxValue = ChartDrawing.round(decimals, (maxValue));
                    } else if (protection >= minV * 5.0 / 6.0) {
                        if (isFix) {
                            minValue = ChartDrawing.round(decimals, (minValue));
                            totalSteps = (int) NumberFormatter.roundUp((minV - minValue) / stepSize, 0);
                            maxValue = minValue + totalSteps * stepSize;
                            int precision = decimals;
                            maxValue = ChartDrawing.round(precision, (maxValue));
                        } else {
                            maxValue = NumberFormatter.roundUp((minV - minValue) / 0.952380555555556 / stepSize, 0) * stepSize + minValue;
                            maxValue = ChartDrawing.round(decimals, (maxValue));
                            minValue = ChartDrawing.round(decimals, (minValue));
                            totalSteps = (int) (Math.round((maxValue - minValue) / stepSize));
                        }
                    }
                    tickMatrix[0] = stepSize;
                    tickMatrix[1] = totalSteps;
                    // Mirrored back: the stored maximum is -minValue and the minimum is -maxValue,
                    // so magnitudes 0..60 give -60..0.
                    tickMatrix[2] = -minValue;
                    tickMatrix[3] = -maxValue;
                }
            }
        }
    }

    /**
     * Fixed maximum, automatic step and minimum; minV is the smallest data value. isInverted means
     * the inputs are magnitudes of negative data, so each row is stored as (-min, -max).
     */
    private void buildTableFromMax(double minV, int[] tableIndex, double[] tickMatrix, boolean isInverted, boolean isFix) {
        double stepSize;
        // Data spreads well below the maximum: the step starts near max / 10, and the minimum is
        // the maximum minus whole steps. With max 100 and step 10, ten steps give a minimum of 0.
        if (maxValue > minV && minV < maxValue * 5.0 / 6.0) {
            stepSize = maxValue / 10.0;
            tableIndex[1] = (int) (Math.round(Math.log10(stepSize)));
            for (int i = 0; i < 4; i++) {
                stepSize = this.nextNiceStep(tableIndex, stepSize);
                stepSize = ChartDrawing.round(decimals, stepSize);
                int totalSteps = (int) NumberFormatter.roundUp(maxValue / stepSize, 0);
                minValue = maxValue - totalSteps * stepSize;
                minValue = ChartDrawing.round(decimals, (minValue));
                tickMatrix[i * 5] = stepSize;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = isInverted ? -minValue : maxValue;
                tickMatrix[i * 5 + 3] = isInverted ? -maxValue : minValue;
            }
        } else if (maxValue > minV && minV >= maxValue * 5.0 / 6.0) {
            stepSize = isFix ? (maxValue - minV) / 6.0 : (maxValue - minV) * 3.0 / 20.0;
            tableIndex[1] = (int) (Math.round(Math.log10(stepSize)));
            for (int i = 0; i < 4; i++) {
                stepSize = this.nextNiceStep(tableIndex, stepSize);
                stepSize = ChartDrawing.round(decimals, (stepSize));
                int totalSteps = (int) NumberFormatter.roundUp((maxValue - minV) * 3.0 / 2.0 / stepSize, 0);
                minValue = maxValue - stepSize * totalSteps;
                minValue = ChartDrawing.round(decimals, (minValue));
                tickMatrix[i * 5] = stepSize;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = isInverted ? -minValue : maxValue;
                tickMatrix[i * 5 + 3] = isInverted ? -maxValue : minValue;
            }
        } else {
            stepSize = Math.abs(maxValue);
            double protection = 0.1;
            if (maxValue == 0) {
                stepSize = 1;
                protection = 0.1;
            } else {
                protection = stepSize / 10.0;
            }
            tableIndex[1] = (int) (Math.round(Math.log10(protection)));
            for (int i = 0; i < 4; i++) {
                protection = this.nextNiceStep(tableIndex, protection);
                protection = ChartDrawing.round(decimals, (protection));
                int totalSteps = (int) NumberFormatter.roundUp(stepSize / protection, 0);
                minValue = maxValue - totalSteps * protection;
                minValue = ChartDrawing.round(decimals, (minValue));
                tickMatrix[i * 5] = protection;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = isInverted ? -minValue : maxValue;
                tickMatrix[i * 5 + 3] = isInverted ? -maxValue : minValue;
            }
        }
    }

    /**
     * Fixed minimum, automatic step and maximum; minV here is the largest data value. isInverted
     * works as in buildTableFromMax.
     */
    private void buildTableFromMin(double minV, int[] tableIndex, double[] tickMatrix, boolean isInverted, boolean isFix) {
        double protection;
        // Minimum at or above the data: the axis spans about minValue above it. With minValue 50
        // and a step of 5, the count is 10 and the maximum 100. A zero minimum uses a one-unit
        // span.
        if (minValue >= minV) {
            double stepSize = minValue;
            if (minValue == 0) {
                stepSize = 1;
                protection = 0.1;
            } else {
                protection = minValue / 10.0;
            }
            tableIndex[1] = (int) (Math.round(Math.log10(protection)));
            for (int i = 0; i < 4; i++) {
                protection = this.nextNiceStep(tableIndex, protection);
                protection = ChartDrawing.round(decimals, (protection));
                int totalSteps = (int) NumberFormatter.roundUp(stepSize / protection, 0);
                maxValue = minValue + totalSteps * protection;
                maxValue = ChartDrawing.round(decimals, (maxValue));
                tickMatrix[i * 5] = protection;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = isInverted ? -minValue : maxValue;
                tickMatrix[i * 5 + 3] = isInverted ? -maxValue : minValue;
            }
        } else {
            protection = isFix ? (minV - minValue) / 10.0 : (minV - minValue) / 10.0 / 0.952380555555556;
            tableIndex[1] = (int) (Math.round(Math.log10(protection)));
            for (int i = 0; i < 4; i++) {
                protection = this.nextNiceStep(tableIndex, protection);
                protection = ChartDrawing.round(decimals, (protection));
                int totalSteps = (int) NumberFormatter.roundUp((minV - minValue) / 0.952380555555556 / protection, 0);
                maxValue = minValue + totalSteps * protection;
                maxValue = ChartDrawing.round(decimals, (maxValue));
                tickMatrix[i * 5] = protection;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = isInverted ? -minValue : maxValue;
                tickMatrix[i * 5 + 3] = isInverted ? -maxValue : minValue;
            }
        }
    }

    /**
     * Fixed maximum and step; minV is the smallest data value. Only row 0 is written.
     */
    private void buildTableFromMaxStep(double minV, double stepSize, double[] tickMatrix, boolean isInverted, boolean isFix) {
        int totalSteps;
        // Same 5/6 rule as buildTableFromMax: far data gives ceil(max / step) steps, and close
        // data covers 1.5 times the spread.
        if (minV < maxValue && minV < maxValue * 5.0 / 6.0) {
            totalSteps = (int) NumberFormatter.roundUp(maxValue / stepSize, 0);
        } else if (minV < maxValue && minV >= maxValue * 5.0 / 6.0) {
            totalSteps = (int) NumberFormatter.roundUp((maxValue - minV) * 3.0 / 2.0 / stepSize, 0);
        } else {
            // Maximum not above the data: two steps when the step is small next to the maximum,
            // otherwise steps down toward zero, and one step for a non-positive maximum.
            if (isFix) {
                if (maxValue > stepSize) {
                    totalSteps = 2;
                } else {
                    totalSteps = 1;
                }
            } else {
                if (maxValue > 0 && stepSize <= maxValue / 6) {
                    totalSteps = 2;
                } else if (maxValue > 0 && stepSize > maxValue / 6) {
                    totalSteps = (int) NumberFormatter.roundUp(maxValue / stepSize, 0);
                } else {
                    totalSteps = 1;
                }
            }
        }
        minValue = maxValue - totalSteps * stepSize;
        int precision = decimals;
        minValue = ChartDrawing.round(precision, (minValue));
        tickMatrix[0] = stepSize;
        tickMatrix[1] = totalSteps;
        tickMatrix[2] = isInverted ? -minValue : maxValue;
        tickMatrix[3] = isInverted ? -maxValue : minValue;
    }

    /**
     * Fixed minimum and step; maxV is the largest data value. A maximum not above the minimum
     * still gets one step, so the span never collapses to zero.
     */
    private void buildTableFromMinStep(double maxV, double stepSize, double[] tickMatrix, boolean isInverted, boolean isFix) {
        int totalSteps;
        if (maxV > minValue) {
            totalSteps = isFix ? (int) NumberFormatter.roundUp((maxV - minValue) / stepSize, 0) : (int) NumberFormatter.roundUp((maxV - minValue) / 0.952380555555556 / stepSize, 0);
        } else {
            totalSteps = 1;
        }
        maxValue = minValue + totalSteps * stepSize;
        maxValue = ChartDrawing.round(decimals, (maxValue));
        tickMatrix[0] = stepSize;
        tickMatrix[1] = totalSteps;
        tickMatrix[2] = isInverted ? -minValue : maxValue;
        tickMatrix[3] = isInverted ? -maxValue : minValue;
    }

    /**
     * Builds four rows over the current minValue..maxValue, leaving both bounds unchanged; only
     * step and count vary. For 0..50 the first guess is 5, and the count is ceil(50 / step).
     */
    private void buildTableFromSpan(int[] tableIndex, double[] tickMatrix) {
        double stepSize = (maxValue - minValue) / 10.0;
        tableIndex[1] = (int) (Math.round(Math.log10(stepSize)));
        for (int i = 0; i < 4; i++) {
            stepSize = this.nextNiceStep(tableIndex, stepSize);
            stepSize = ChartDrawing.round(decimals, (stepSize));
            int totalSteps = (int) NumberFormatter.roundUp((maxValue - minValue) / stepSize, 0);
            tickMatrix[i * 5] = stepSize;
            tickMatrix[i * 5 + 1] = totalSteps;
            tickMatrix[i * 5 + 2] = maxValue;
            tickMatrix[i * 5 + 3] = minValue;
        }
    }

    /**
     * Fully automatic scaling from the data bounds. The parameters shadow the fields, and no field
     * bound is assigned here.
     */
    private void buildTableForRange(double maxValue, double minValue, boolean isFixed, double[] tickMatrix) {
        // An all-zero range becomes 0..1 so that the step guess is positive.
        if ((minValue == 0) && (maxValue == 0)) maxValue = 1;
        int totalSteps = 10;
        int[] index = new int[2];
        if (maxValue > 0 && minValue < 0) {
            // For 100..-50 the span is 150, giving a first guess of 150 / 11 / 0.826363636363636 ≈
            // 16.5.
            double stepSize = (maxValue - minValue) / 11 / 0.826363636363636;
            index[1] = (int) (Math.round(Math.log10(stepSize)));
            for (int i = 0; i < 4; i++) {
                stepSize = nextNiceStep(index, stepSize);
                stepSize = ChartDrawing.round(decimals, (stepSize));
                double min = NumberFormatter.roundUp(((minValue - maxValue) / 0.952380555555556 + maxValue) / stepSize, 0) * stepSize;
                double max = NumberFormatter.roundUp(((maxValue - minValue) / 0.952380555555556 + minValue) / stepSize, 0) * stepSize;
                max = ChartDrawing.round(decimals, (max));
                min = ChartDrawing.round(decimals, (min));
                totalSteps = (int) (Math.round((max - min) / stepSize));
                tickMatrix[i * 5] = stepSize;
                tickMatrix[i * 5 + 1] = totalSteps;
                tickMatrix[i * 5 + 2] = max;
                tickMatrix[i * 5 + 3] = min;
            }
        } else {
            // Non-positive data is scaled on magnitudes and mirrored in the stored rows, so
            // -50..-10 is handled as 10..50 and stored negated and swapped.
            boolean secondRankInverse = (maxValue <= 0 && minValue < 0);
            double secondRankMax = Math.abs(maxValue);
            double secondRankMin = Math.abs(minValue);
            double currentMaxV = Math.max(secondRankMax, secondRankMin);
            double currentMinV = Math.min(secondRankMax, secondRankMin);
            // Close values (the smaller at least 5/6 of the larger, and not equal) do not start at
            // zero. On the main side the minimum is (3 * small - large) / 2, snapped down to a
            // step multiple; for 90..100 that is 85 before snapping. On the opposite side the
            // formula uses 19 and 18, and the first guess is the spread / 9 instead of / 6.
            if (currentMinV >= currentMaxV * 5.0 / 6.0 && currentMinV != currentMaxV) {
                currentMaxV = Math.max(secondRankMax, secondRankMin);
                currentMinV = Math.min(secondRankMax, secondRankMin);
                double stepSize = (currentMaxV - currentMinV) / (isOppositeSide() ? 9 : 6);
                double protection = isOppositeSide() ? 19 : 3;
                double judge = isOppositeSide() ? 18 : 2;
                index[1] = (int) (Math.round(Math.log10(stepSize)));
                for (int i = 0; i < 4; i++) {
                    stepSize = nextNiceStep(index, stepSize);
                    stepSize = ChartDrawing.round(decimals, (stepSize));
                    double min = NumberFormatter.roundDown((protection * currentMinV - currentMaxV) / judge / stepSize, 0) * stepSize;
                    double max = NumberFormatter.roundUp((currentMaxV - min) / 0.952380555555556 / stepSize, 0) * stepSize + min;
                    max = ChartDrawing.round(decimals, (max));
                    min = ChartDrawing.round(decimals, (min));
                    totalSteps = (int) (Math.round((max - min) / stepSize));
                    tickMatrix[i * 5] = stepSize;
                    tickMatrix[i * 5 + 1] = totalSteps;
                    tickMatrix[i * 5 + 2] = secondRankInverse ? min * -1 : max;
                    tickMatrix[i * 5 + 3] = secondRankInverse ? max * -1 : min;
                }
            } else if (currentMinV < currentMaxV * 5.0 / 6.0 || currentMinV == currentMaxV) {
                double stepSize;
                if (isFixed) {
                    stepSize = currentMaxV / totalSteps;
                } else {
                    stepSize = currentMaxV / totalSteps / 0.952380555555556;
                }
                double exception = 0;
                if (currentMinV == currentMaxV) {
                    exception = 0;
                }
                index[1] = (int) (Math.round(Math.log10(stepSize)));
                for (int i = 0; i < 4; i++) {
                    stepSize = nextNiceStep(index, stepSize);
                    // Rounding here uses a precision derived from the step, not the decimals
                    // field.
                    int prePrecision1 = ChartDrawing.precision(stepSize);
                    stepSize = ChartDrawing.round(prePrecision1, (stepSize));
                    double min = 0;
                    double max = isFixed ? NumberFormatter.roundUp(currentMaxV / stepSize, 0) * stepSize
                            : NumberFormatter.roundUp(currentMaxV / 0.952380555555556 / stepSize, 0) * stepSize;
                    max = ChartDrawing.round(prePrecision1, (max));
                    min = ChartDrawing.round(prePrecision1, (min));
                    totalSteps = (int) (Math.round(max / stepSize));
                    tickMatrix[i * 5] = stepSize;
                    tickMatrix[i * 5 + 1] = totalSteps;
                    tickMatrix[i * 5 + 2] = secondRankInverse ? min * -1 : max;
                    tickMatrix[i * 5 + 3] = secondRankInverse ? max * -1 : min;
                }
            }
        }
    }

    /**
     * Returns the smallest entry of ChartDrawing.STEPS, scaled by 10 to the power unit[1], that is
     * at least stepSize, and leaves unit pointing just past that entry. unit[0] is the index into
     * STEPS and unit[1] the exponent. Callers seed unit[1] from log10 of a first guess and then
     * call this four times, so each call yields the next larger candidate for one table row.
     * stepSize must be positive and finite for a candidate to be found.
     */
    private double nextNiceStep(int[] unit, double stepSize) {
        int length = ChartDrawing.STEPS.length;
        for (int i = 0; i < length; i++) {
            // Entries reached after wrapping past the end of STEPS belong to the next power of
            // ten.
            if (unit[0] + i == length) {
                unit[1]++;
            }
            double currentStep = ChartDrawing.STEPS[(unit[0] + i) % length] * Math.pow(10, unit[1]);
            if (stepSize <= currentStep) {
                stepSize = currentStep;
                // Moving unit[0] past the chosen entry, wrapping to 0 with the exponent raised,
                // makes the next call return a strictly larger step.
                unit[0] = (unit[0] + i + 1);
                unit[1] = (unit[0] == length ? unit[1] + 1 : unit[1]);
                unit[0] = (unit[0] == length ? unit[0] % length : unit[0]);
                i = length;
            } else if (i == length - 1) {
                i = -1;
                unit[1]++;
            }
        }
        return stepSize;
    }

	// 布局区域
	private int areaWidth;
	private int areaHeight;
	private int areaX;
	private int areaY;

	private boolean dirtyFlag;
	private boolean autoDecimals = true;
	public int flags = 0;
	public int baseDigit = 0;
	// 标签显示在坐标轴的哪一侧
	private int side = 1;
	private int placement = 3;
	// 为0时文字横排，否则宽高互换
	private int count;
	public int columnCount;
	public int gap;

	public int axisOffset;
	private double scale = 1.0;
	private int contextId;
	private String fontName;

	private int layoutPass = 1;

	private int currentOffset;
	private int maxExtent;
	private double endDate;
	private double dataMax;
	private byte[] byteBuffer;
	protected int cellCount;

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
				min = autoMin ? range.min : minValue;
				max = autoMax ? range.max : maxValue;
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
					int width = (int) fontDesc2.charWidth('m');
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
				FormatState formatState = ChartDrawing.toFormatState(DocumentMenu.fontStyleOf(fontDescId, this.chart.document.getSettings().getLanguageId(), ChartTextStyleKeys.DEFAULT_FONT_STYLE));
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
					dRate = ValueAxisScalePanel.unitFactors[k];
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
	protected boolean dirty;
	private boolean drawEnabled = true;
	private double savedStep;
	public double barWidth = 1;
	/**
	 * Rotation of the labels in degrees.
	 */
	private int angle;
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
			if (isScale) {
				g2d.scale(fa, fb);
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

    private boolean inverse, layoutEnabled = true;

    public int spacing;

    private double baseValue, auxValue;

    /**
     * Draws the axis line at the base position and then its ticks. It returns false and draws
     * nothing when side is 4 or 5 and the base position lies outside the plot bounds vertically.
     */
    private boolean drawAxisLine(Graphics g, boolean dashed, int colorIndex, float xz, float yz) {
        int length = areaWidth, startX = areaX, posY = getBasePosition();
        Rectangle rect = chart.getPlot().getPlotBounds();
        if (!((side == 5 || side == 4) && (posY > rect.y + rect.height
                || posY < rect.y))) {
            int index = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 0x20000,
                    displayMode, 70);
            float yzNew = yz;
            // Plot bottom in scaled coordinates. A line that would land past it is pinned to it
            // and drawn with a factor of 1.
            float yZ=(rect.y + rect.height)*yz;
            if(posY*yz>yZ){               
                yzNew=1f;
                posY=(int)yZ;
            }
            int c= CellAttributeUtil.getColorMode(chart.book, chart.sheet);
            // An attribute index of -1 means there is no line style entry, so a plain line in the
            // sheet's color mode is drawn instead.
            if (index == -1) {
                ChartDrawing.drawLine(g, startX, posY,
                        startX + length, posY, xz,yzNew, colorIndex,c);
            } else {
                ChartDrawing.drawStyledLine(chart.book, index, g,startX, posY,
                        startX + length, posY, dashed, colorIndex, xz,
                        yzNew);
            }
            // Overlay mode with a centered axis also draws a second line at the pixel of the other
            // axis's minimum.
            if (isOverlayMode() && isCentered()) {
                int valuePx = axis.toPixel(axis.getMin());
                yzNew=yz;
                if(valuePx*yz>yZ){
                    valuePx=(int)yZ;
                    yzNew=1f;
                }
                if (index == -1) {
                    ChartDrawing.drawLine(g, startX, valuePx,
                            startX + length, valuePx, xz,yzNew, colorIndex,c);
                } else {
                    ChartDrawing.drawStyledLine(chart.book, index, g,startX, valuePx,
                            startX + length, valuePx, dashed, colorIndex, xz,
                            yzNew);
                }
            }
            drawTickMarks(g, dashed, colorIndex, xz,yz);
            return true;
        }
        return false;
    }

    /**
     * Draws major and minor tick marks along the axis line, and again along the crossing position
     * in overlay mode. Every loop steps a value from the first tick up to maxValue plus epsilon,
     * so the step must stay positive and not too small.
     */
    private void drawTickMarks(Graphics g, boolean dashed, int colorIndex, float xz, float yz) {
        if (!isVisibleOnScreen())
            return;
        int flat = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 0x20000,
                displayMode, 0xFFFFFF43), flat2 = flat;
        // Flag 4 suppresses major ticks and flag 8 suppresses minor ticks. With both set there is
        // nothing to draw.
        if (CellAttributeUtil.hasFlag(flat, 4)
                && CellAttributeUtil.hasFlag(flat, 8)) {
            return;
        }

        int lineIndex = CellAttributeUtil.getAttribute(chart.book, chart.sheet, 0x20000,
                displayMode, 70);

        int tickColor = CellAttributeUtil.getLineAttribute(chart.book, 0x1000001F,
                lineIndex, 0xFFFFFF65);

        int style = CellAttributeUtil.getLineAttribute(chart.book, 0x1000001F,
                lineIndex, 0xFFFFFF66);

        float lineWidth = ChartDrawing.getLineWidth(chart.book, -1, lineIndex); // TODO
                                                                    // 如果要坐标刻度线与对应轴相应的设置
                                                                    // 这里的参数-1要换成colorIndex
        Color c = ChartDrawing.getLineColor(chart.book, -1, lineIndex, tickColor);
        int axisType = getAxisType();
        // Type 2 axes do not step over values; drawTicks handles them on its own.
        if (axisType == 2) {
            drawTicks(g, flat, 3, lineIndex, lineWidth, style, c,
                    tickColor, false, false, dashed,colorIndex, xz,yz);
            return;
        }
        double epsilon = ChartDrawing.getEpsilon(decimals);
        double tick = Math.abs(tickSpacing); // tickSpacing有可能小于0
        // Type 0 axes take their step from a sheet attribute instead of tickSpacing.
        if (axisType == 0) {
            tick = CellAttributeUtil.getSubAttribute(chart.book, chart.sheet, 0x20000,
                    displayMode, 29, 0xFFFFFF78);
        }
        // A zero or sub-epsilon step would never move v past maxValue.
        if (tick <= 0 || tick <= epsilon) // 步长为0或过小时会形成死循环
            return;
        // 最多画出500个刻度
        if ((maxValue - minValue) / tick > 500) {
            // Caps the work at 500 major ticks. A range of 0..10000 with tick 1 becomes tick 20.
            tick = (maxValue - minValue) / 500;
            if (tick <= 0)
                return;
        }

        boolean hasType = chart.getPlot().getModel(0).isAxisBased();

        int opixel = getBasePosition(); // 横或者纵坐标轴的位置坐标
        double v1 = firstTickAt(tick);
        double v = v1;
        // With no axis-based model, type 0 ticks start at 0. With an axis-based model on a
        // vertical axis, a negative start is raised to 0.
        if (!hasType) {
            if (axisType == 0)
                v1 = v = 0;
        } else if (isVertical()) {
            if (v1 < 0) {
                v1 = v = 0;
            }
        }
        // Type 0 major ticks are shifted back half a bar width, so they fall between categories
        // instead of on them.
        if (axisType == 0) {
            v -= barWidth / 2;
        }
        // A second guard for very large maxValue relative to the step.
        if (tick > 0 && maxValue / tick > 100000)
            return;

        int plength = padding;
        Rectangle rect = chart.getPlot().getPlotBounds();
        float zY=(rect.y + rect.height)*yz;
        float zYNew=yz;
        // yz is a scale factor. When the scaled base position falls below the plot bottom, the
        // position is clamped to the already-scaled bottom and the draw uses a factor of 1, so the
        // clamped position is not scaled a second time.
        if (!isVertical()) {
            if(opixel*yz > zY){
                opixel=(int)zY;
                plength *=yz;
                zYNew=1f;
            }
        }
        if (!CellAttributeUtil.hasFlag(flat, 4)) {
            while (v <= maxValue + epsilon) {
                drawMajorTick(g, opixel, toPixel(v), lineIndex, lineWidth, style, c,tickColor,
                        flat,(int) zY,plength,xz, zYNew, dashed,colorIndex);
                v += tick;
            }
        }

        // The minor passes restart from the unshifted first tick. flat2 is a copy of flat taken at
        // the start.
        v = v1; // 初始化v
        if (!CellAttributeUtil.hasFlag(flat2, 8)
                && axisType == 0) {
            v -= barWidth / 2;
            while (v <= maxValue + epsilon) {
                // Type 0 minor ticks sit halfway between major ticks. One is drawn only when that
                // midpoint lies above minValue.
                if (v - tick / 2 > minValue) { /* 最小刻度过后 */
                    drawMinorTick(g, opixel, toPixel(v
                            - tick / 2), lineIndex, lineWidth,
                            style, c,tickColor,flat2,(int) zY,plength,xz,zYNew,dashed,colorIndex);
                }
                v += tick;
            }
        }
        if (!CellAttributeUtil.hasFlag(flat2, 8)
                && axisType == 1) {
            v = v1;
            // Type 1 minor step: one fifth of the major step when bit 3 of the sub-attribute is
            // set, otherwise the value of attribute 138. It is raised to twice epsilon so the loop
            // cannot crawl along in tiny steps.
            double minute = ((CellAttributeUtil.getSubAttribute(chart.book,
                    chart.sheet, 0x20000, displayMode, 29,
                    0xFFFFFF74) >> 3) & 1) == 1 ? tick / 5
                    : CellAttributeUtil.getDoubleAttribute(chart.book, chart.sheet,
                            0x20000, displayMode, 138);
            // 以防minute太小由于精度问题，一样很卡
            tick = minute < epsilon ? epsilon * 2 : minute;
            while (v <= maxValue + epsilon) {
                drawMinorTick(g, opixel, toPixel(v),
                        lineIndex, lineWidth, style, c,tickColor,flat2,(int) zY,plength,xz,zYNew,dashed,colorIndex);
                v += tick;
            }
        }
        // In overlay mode with a centered axis, the same ticks are repeated at the pixel of the
        // other axis's minimum. That position is clamped the same way as the main axis line.
        if (isOverlayMode() && isCentered()) {
            opixel = axis.toPixel(axis.getMin());
            zYNew=yz;
            if (!isVertical()) {
                
                if(opixel*yz > zY){
                    opixel = (int)zY;
                    
                    zYNew=1f;
                }
            }
            v = v1;
            if (axisType == 0)
                v -= barWidth / 2;
            // The flag is checked on every pass, but it does not change inside the loop, so it
            // acts as a plain guard.
            while (!CellAttributeUtil.hasFlag(flat, 4)
                    && v <= maxValue + epsilon) {
                drawMajorTick(g, opixel, toPixel(v), lineIndex, lineWidth, style, c,tickColor,flat,(int) zY,plength,xz,zYNew,dashed,colorIndex);
                v += tick;
            }
            if (!CellAttributeUtil.hasFlag(flat2, 8)
                    && axisType == 0) {
                v = v1 - barWidth / 2;
                while (v <= maxValue + epsilon) {

                    if (v - tick / 2 > minValue) /* 最小刻度过后 */
                        drawMinorTick(g, opixel, toPixel(v
                                - tick / 2), lineIndex, lineWidth,
                                style, c,tickColor,flat2,(int) zY,plength,xz,zYNew,dashed,colorIndex);
                    v += tick;
                }
            }
            if (!CellAttributeUtil.hasFlag(flat2, 8)
                    && axisType == 1) {
                v = v1;
                double minute = ((CellAttributeUtil.getSubAttribute(
                        chart.book, chart.sheet, 0x20000, displayMode,
                        29, 0xFFFFFF74) >> 3) & 1) == 1 ? tick / 5
                        : CellAttributeUtil.getDoubleAttribute(chart.book, chart.sheet,
                                0x20000, displayMode, 138);
                if (minute < epsilon) {
                    minute = epsilon * 2; // 以防minute太小由于精度问题，一样很卡
                }
                while (v <= maxValue + epsilon) {
                    drawMinorTick(g, opixel, toPixel(v),
                            lineIndex, lineWidth, style, c,tickColor,flat2,(int) zY,plength,xz,zYNew,dashed,colorIndex);
                    v += minute;
                }
            }
        }
    }

    /**
     * Draws one major tick at pixel across the axis line at opixel. Each arm is padding/2 + 1
     * long; with padding 8 that is 5 px. Flag 5 or flag 6 draws a single arm, and isLeading or
     * isOutsideTrailing picks its side. Otherwise the tick crosses the line.
     */
    private void drawMajorTick(Graphics g, int opixel, int pixel,
            int lineIndex, float lineWidth, int style, Color color,int lineColor,int flat,int rects,
            int padding,float xz,float yz, boolean dashed,int colorIndex) {
        int ticklength = 1;
        int c= CellAttributeUtil.getColorMode(chart.book, chart.sheet);
        if (isVertical()) {
            // On vertical axes the tick position is the value coordinate, so it is clamped to the
            // scaled plot bottom just as the axis line is.
            if(pixel*yz > rects){
                pixel=rects;
                yz=1f;
            }
            if (CellAttributeUtil.hasFlag(flat, 4))
                return;
            else if (CellAttributeUtil.hasFlag(flat, 5)) {
                if (isLeading())
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, opixel, pixel,
                                opixel + padding / 2 + ticklength, pixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1,
                                    lineIndex, g, opixel, pixel, opixel
                                            + padding / 2 + ticklength,
                                    pixel, lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
                else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel - padding
                            / 2 - ticklength, pixel, opixel, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1,
                            lineIndex, g, opixel - padding / 2 - ticklength,
                            pixel, opixel, pixel, lineWidth, style, color,lineColor,
                            dashed, colorIndex, xz, yz);
            } else if (CellAttributeUtil.hasFlag(flat, 6)) {
                if (isLeading())
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, opixel - padding / 2
                                - ticklength, pixel, opixel, pixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, opixel
                                - padding / 2 - ticklength,
                                pixel, opixel, pixel, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel, pixel, opixel
                                    + padding / 2 + ticklength, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, opixel,
                                    pixel, opixel + padding / 2 + ticklength,
                                pixel,  lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
            } else {
                if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel - padding / 2
                            - ticklength, pixel, opixel + padding / 2
                            + ticklength, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing
                            .drawTickLine(chart.book, -1, lineIndex,
                                g, opixel - padding / 2 - ticklength,
                                    pixel, opixel + padding / 2
                                        + ticklength, pixel, lineWidth, style, color,lineColor,
                                        dashed, colorIndex, xz, yz);
            }
        } else {
            if (CellAttributeUtil.hasFlag(flat, 4))
                return;
            else if (CellAttributeUtil.hasFlag(flat, 5)) {
                if (isOutsideTrailing()) {
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, pixel, opixel, pixel,
                                opixel - padding / 2 - ticklength, xz,
                                yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                opixel, pixel, opixel - padding / 2
                                        - ticklength, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                } else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel, pixel,
                            opixel + padding / 2 + ticklength, xz,yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel, pixel,
                                    opixel + padding / 2 + ticklength,
                                 lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
            } else if (CellAttributeUtil.hasFlag(flat, 6)) {
                if (isOutsideTrailing()) {
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, pixel, opixel + padding / 2
                                + ticklength, pixel, opixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                opixel + padding / 2 + ticklength, pixel,
                                opixel, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                } else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel - padding / 2
                            - ticklength, pixel, opixel, xz,yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel - padding / 2 - ticklength, pixel,
                                    opixel, lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
            } else {
                if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel - padding / 2
                            - ticklength, pixel, opixel + padding / 2
                            + ticklength, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel - padding / 2 - ticklength, pixel,
                                    opixel + padding / 2 + ticklength, lineWidth,
                                    style, color,lineColor, dashed, colorIndex, xz,
                                    yz);
            }
        }
    }

    /**
     * Draws one minor tick with the same layout as drawMajorTick, but flags 8, 9 and 10 take the
     * place of 4, 5 and 6. Each arm is padding/2 - 1 long (3 px with padding 8), so minor ticks
     * stay two pixels shorter than major ticks on each side.
     */
    private void drawMinorTick(Graphics g, int opixel, int pixel,
            int lineIndex, float lineWidth, int style, Color color,int lineColor,int flat,int rects,
            int padding,float xz,float yz, boolean dashed,int colorIndex) {
        int ticklength = 1;
        int c= CellAttributeUtil.getColorMode(chart.book, chart.sheet);
        if (isVertical()) {
            if(pixel*yz > rects){
                pixel=rects;
                yz=1f;
            }
            if (CellAttributeUtil.hasFlag(flat, 8))
                return;
            else if (CellAttributeUtil.hasFlag(flat, 9)) {
                if (isLeading())
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, opixel, pixel,
                                opixel + padding / 2 - ticklength, pixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1,
                                    lineIndex, g, opixel, pixel, opixel
                                            + padding / 2 - ticklength,
                                    pixel, lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
                else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel - padding
                            / 2 + ticklength, pixel, opixel, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1,
                            lineIndex, g, opixel - padding / 2 + ticklength,
                            pixel, opixel, pixel, lineWidth, style, color,lineColor,
                            dashed, colorIndex, xz, yz);
            } else if (CellAttributeUtil.hasFlag(flat, 10)) {
                if (isLeading())
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, opixel - padding / 2
                                + ticklength, pixel, opixel, pixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, opixel
                                - padding / 2 + ticklength,
                                pixel, opixel, pixel, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel, pixel, opixel
                                    + padding / 2 - ticklength, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, opixel,
                                    pixel, opixel + padding / 2 - ticklength,
                                pixel,  lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
            } else {
                if (lineIndex == -1)
                    ChartDrawing.drawLine(g, opixel - padding / 2
                            + ticklength, pixel, opixel + padding / 2
                            - ticklength, pixel, xz, yz, colorIndex, c);
                else
                    ChartDrawing
                            .drawTickLine(chart.book, -1, lineIndex,
                                g, opixel - padding / 2 + ticklength,
                                    pixel, opixel + padding / 2
                                        - ticklength, pixel, lineWidth, style, color,lineColor,
                                        dashed, colorIndex, xz, yz);
            }
        } else {
            if (CellAttributeUtil.hasFlag(flat, 8))
                return;
            else if (CellAttributeUtil.hasFlag(flat, 9)) {
                if (isOutsideTrailing()) {
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, pixel, opixel, pixel,
                                opixel - padding / 2 + ticklength, xz,
                                yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                opixel, pixel, opixel - padding / 2
                                        + ticklength, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                } else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel, pixel,
                            opixel + padding / 2 - ticklength, xz,yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel, pixel,
                                    opixel + padding / 2 - ticklength,
                                 lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
            } else if (CellAttributeUtil.hasFlag(flat, 10)) {
                if (isOutsideTrailing()) {
                    if (lineIndex == -1)
                        ChartDrawing.drawLine(g, pixel, opixel + padding / 2
                                - ticklength, pixel, opixel, xz, yz, colorIndex, c);
                    else
                        ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                opixel + padding / 2 - ticklength, pixel,
                                opixel, lineWidth, style, color,lineColor,
                                dashed, colorIndex, xz, yz);
                } else if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel - padding / 2
                            + ticklength, pixel, opixel, xz,yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel - padding / 2 + ticklength, pixel,
                                    opixel, lineWidth, style, color,lineColor,
                                    dashed, colorIndex, xz, yz);
            } else {
                if (lineIndex == -1)
                    ChartDrawing.drawLine(g, pixel, opixel - padding / 2
                            + ticklength, pixel, opixel + padding / 2
                            - ticklength, xz, yz, colorIndex, c);
                else
                    ChartDrawing.drawTickLine(chart.book, -1, lineIndex, g, pixel,
                                    opixel - padding / 2 + ticklength, pixel,
                                    opixel + padding / 2 - ticklength, lineWidth,
                                    style, color,lineColor, dashed, colorIndex, xz,
                                    yz);
            }
        }
    }

    public int toPixel(double value) {
        return valueToPixel(value, false, false);
    }

    /** Same as toPixel: the pixel of a value along this axis, flipped for a vertical axis. */
    public int valueToPixel(double value) {
        return valueToPixel(value, false, false);
    }

    /**
     * Converts a data value to a pixel along this axis. NaN and infinite values are drawn at value
     * 0, and vertical axes are flipped so that larger values sit higher: the result is areaHeight
     * minus the offset.
     */
    public int valueToPixel(double value, boolean dw, boolean vertical) { // 将原始数据转为像素位置
        if (Double.isNaN(value) || Double.isInfinite(value))
            value = 0;
        // The +0.5 followed by floor rounds to the nearest pixel on both sides of zero. For -2.8
        // this gives floor(-2.3) = -3, while a plain (int) cast would give -2 and pull negative
        // values one pixel toward zero.
        double pixel = value * scale + baseValue + 0.5;
        int golbal;
        if (pixel >= 0)
            golbal = (int) pixel;
        else {
            golbal = (int) Math.floor(pixel);
        }
        return (dw ? vertical : isVertical()) ? areaHeight - golbal : golbal;
    }

    // 获取数据点在绘图区像素点位置
    public int valueToPixelOffset(double value, boolean simple) {
        return valueToPixelAdjusted(value, simple, false, false);
    }

    // 获取数据点在绘图区像素点位置
    public int valueToPixelAdjusted(double value, boolean align,
            boolean dw, boolean vertical) {
        // The plot offset is added only when hidden is set and align is not. It is subtracted only
        // in the reverse case. In the other two cases the raw pixel is returned.
        if (hidden && !align) {
            boolean j = dw ? vertical : isVertical();
            int v = j ? chart.getPlot().getOffsetY()
                    : chart.getPlot().getOffsetX();
            return valueToPixel(value, dw, vertical) + v;
        }
        else if (!hidden && align) {
            boolean j = dw ? vertical : isVertical();
            int v = j ? chart.getPlot().getOffsetY()
                    : chart.getPlot().getOffsetX();
            return valueToPixel(value, dw, vertical) - v;
        }
        else {
            return valueToPixel(value, dw, vertical);
        }
    }

    /**
     * Vertical axes sit on the right edge for placement 5, the left edge for 4 and the center
     * otherwise. Horizontal axes sit on the bottom for 3, the top for 1 and the middle otherwise.
     */
    public int getBasePosition() { // 0点所在像素位置
        int position;
        if (isVertical()) {
            if (placement == 5) {
                position = areaX + areaWidth;
            } else if (placement == 4) {
                position = areaX;
            } else {
                position = areaX + areaWidth / 2;
            }
        } else {
            if (placement == 3) {
                position = areaY + areaHeight;
            } else if (placement == 1) {
                position = areaY;
            } else {
                position = areaY + areaHeight / 2;
            }
        }
        return position;
    }

    /**
     * Returns the value of the first major tick: minValue rounded to the decimals, plus enough
     * whole ticks to reach minValue. It falls back to the rounded value when the step count is
     * negative or the result passes maxValue. A zero tick returns minValue unchanged, so ceil
     * never divides by zero.
     */
    private double firstTickAt(double tick) {
        double result = minValue; // 初始化在最小点
        if (tick == 0)
            return result;
        // 先算第一个
        double d = ChartDrawing.round(decimals, minValue);
        int N = (int) Math.ceil((minValue - d) / tick);
        if (N < 0)
            return d;
        double c = ChartDrawing.round(decimals, d + tick * N);
        return c > maxValue ? d : c;
    }

    //返回第一个标签点数值
    private double alignedTickStart(double tick) {
        double start = firstTickAt(tick); // 找到对齐的第一个刻度位置，作为起始点
        double d = start - minValue;
        if (d >= tick) {
            start = start - tick * Math.floor(d / tick); // 对齐基线
        }
        return start;
    }

    /**
     * Sets scale and baseValue so that toPixel maps the value range onto the axis length. With
     * length 200, min 0 and max 50, scale is 4 and 50 lands 200 px past the start. When reversed,
     * scale is -4 and baseValue is built from max, so max maps to the start instead.
     */
    public void updateScale() { // 比例
        // The length is at least 1, so scale is never 0 for a non-empty range.
        int g = Math.max(getStartPixel(), 1);
        int j = getScaleSpan();
        double mi = minValue;
        double ma = maxValue;
        double epsilon = ChartDrawing.getEpsilon(decimals);
        int k = reversed ? -g : g;
        // A range narrower than both 1E-8 and the decimals epsilon would give a huge or infinite
        // scale. Identity values are used instead.
        if (Math.abs(ma - mi) < Math.min(1E-8, epsilon)) {
            scale = 1;
            baseValue = 0;
            return;
        }
        scale = k / (ma - mi);

        if (k < 0)
            baseValue = j - ma * scale;
        else
            baseValue = j - mi * scale;
    }

    private int getStartPixel() {
        return isVertical() ? getHeight2() : getWidth();
    }

    private int getScaleSpan() {
        return isVertical() ? -getY() : getX();
    }

    /**
     * Places each DataLabel along the axis relative to its value pixel. Nothing happens when
     * layout is disabled, the axis is trimmed or there are no labels. Inside labels go through
     * layoutItems instead.
     */
    public void layoutLabels() {
        if (!layoutEnabled || isTrimmed()) {
            return;
        }
        if (isLabelInside()) {
            layoutItems();
            return;
        }
        int angle = getLabelAngle(), labelOffset = 0, sizelimit = 0;
        boolean lable = isVertical();
        int count = labels.size();
        if (count <= 0)
            return; // empty
        // Count of intervals between labels, kept at least 1 so the height division below cannot
        // divide by zero.
        int valueNumber = count > 1 ? count - 1 : count;//为了算出总共有多少个间隔
        int labelSide = getLabelSide();
        // Labels are offset to the other axis's max pixel for label side 1 and to its min pixel
        // for side 2. Otherwise the offset stays 0.
        if (labelSide == 1) {
            labelOffset = axis.toPixel(axis.getMax());
        } else if (labelSide == 2) {
            labelOffset = axis.toPixel(axis.getMin());
        }
        if (isMultiLine()) {
            String[][] titles = chart.getTitles();
            int tco = titles[0].length;
            int tct = tco;
            // The base row holds at most maxValue + 1 titles.
            if ((tct - 1) > (int)maxValue) {
                tct = (int)maxValue + 1;
            }
             //为了算出总共有多少个间隔，从第t个标签才算算。
            int total = tct > 1? tct - 1 : tct;
            FontDescriptor font = ChartDrawing.getFont(
                    getDigits(true), chart.book);
            int repeat = countVisibleRows();//辅助字段数
            int currentCol = titles[0].length;//一排中同一辅助字段中标签数
            int z = 0;
            int uy = (repeat - 1);//辅助字段从下到上计算 
            // The leading labels fill the upper rows, currentCol labels per row. Row offsets count
            // up from the bottom by font height + padding/2 + columnCount, and each full row moves
            // uy up by one. The last tct labels form the base row at offset 0.
            int rowY = (font.getHeight() + padding / 2 + columnCount) * (uy - 1) + baseOffset;
            for (int i = 0, s = labels.size() - tct; i < s; i++) {
                if (z == currentCol) {
                    z = 0;
                    uy--;
                    // Once uy reaches 0, rowY keeps the last row's offset, so labels beyond the
                    // expected rows stack there.
                    if (uy > 0) {
                        rowY = (font.getHeight()
                                + padding / 2 + columnCount) * (uy - 1)
                                + baseOffset;
                    }
                }
                z++;

                DataLabel label = (DataLabel) labels.elementAt(i);
                int x = toPixel(label.value)
                        - (lable ? label.getHeight() / 2 : label.getWidth() / 2);
                positionLabel(label, x, labelOffset, labelSide, rowY);
            }
            for (int i = count - tct; i < count; i++) {
                DataLabel label = (DataLabel) labels.elementAt(i);
                int x = toPixel(label.value)
                        - (lable ? label.getHeight() / 2 : label.getWidth() / 2);
                positionLabel(label, x, labelOffset, labelSide, 0);
            }
        } else {
            if (!lable) {
                sizelimit = 0;
                boolean isLable = isOutsideLeading();
                for (int i = 0; i < count; i++) {
                    DataLabel label = (DataLabel) labels.elementAt(i);
                    int valuePixel = toPixel(label.value);
                    // A horizontal label tilted by a positive angle on the outside-leading side,
                    // or by a negative angle on the other side, is shifted by its full width so
                    // that its end meets the tick. Labels at 0 or ±90 degrees are centered. Other
                    // angles keep their left edge on the tick.
                    if (angle > 0 && angle < 90 && isLable) {
                        valuePixel = valuePixel - label.getWidth();
                    } else if (angle < 0 && angle > -90 && !isLable) {
                        valuePixel = valuePixel - label.getWidth();
                    } else {
                        if (angle == 0 || angle == 90 || angle == -90) {
                            valuePixel = valuePixel - label.getWidth() / 2;
                        }
                    }
                    positionLabel(label, valuePixel, labelOffset, labelSide, 0);
                }
            } else {
                // On type 1 vertical axes a label is centered on at most one interval's height.
                // With a plot 300 high and 4 labels the limit is 100, so a taller label is moved
                // up by only 50.
                if (getAxisType() == 1) {
                    sizelimit = chart.getPlot().getPlotBounds().height
                            / valueNumber;
                } else {
                    sizelimit = chart.getPlot().getPlotBounds().height;
                }
                boolean isLable = isOutsideLeading();
                for (int i = 0; i < count; i++) {
                    DataLabel label = (DataLabel) labels.elementAt(i);
                    int valuePixel = toPixel(label.value);
                    // Tilted vertical labels shift by their full height. A negative angle does so
                    // unless side is 2, and a positive angle only when side is 2.
                    if (angle < 0 && angle > -90
                            && side != 2) {
                        valuePixel = valuePixel - label.getHeight();
                    } else if (angle > 0 && angle < 90
                            && side == 2) {
                        valuePixel = valuePixel - label.getHeight();
                    } else {
                        if(angle == 0 || angle == 90
                                || angle == -90){
                            valuePixel = valuePixel - (label
                                    .getHeight() > sizelimit ? sizelimit / 2
                                    : label.getHeight() / 2);
                        }
                    }
                    positionLabel(label, valuePixel, labelOffset,
                            labelSide, 0);
                }
            }
        }
    }

    private boolean updateEnabled = true;

    private boolean autoScale = true;

    private boolean autoBase = true;

    private double unitValue;

    /**
     * Moves one label beside position p along the cross axis. Row 3 anchors to the axis area's
     * edge instead of p. On a vertical axis only placements 4 and 5 move the label.
     */
    private void positionLabel(DataLabel label, int fixedPos, int p, int row, int actualStepSize) {
       if (isVertical()) {
            switch  (placement) {
            // Label ends left of p. With padding 8, labelOffset 0 and step 0, a 30-wide label at
            // p=100 lands at x=66.
            case 5:
                if (row != 3) {
                        label.setLocation(p - label.getWidth() - padding / 2 - labelOffset - actualStepSize, fixedPos);
                    }
                    else {
                        label.setLocation(getX() + getWidth() - label.getWidth() - padding / 2 - labelOffset - actualStepSize, fixedPos);
                    }
                    break;
            case 4:
                if (row != 3) {
                        label.setLocation(p + padding / 2 + labelOffset + actualStepSize, fixedPos);
                    }
                    else {
                        label.setLocation(getX() + padding / 2 + labelOffset + actualStepSize, fixedPos);
                    }
                    break;
            }
        }
        else {
            switch (placement) {
            // Label sits above p. Every other horizontal placement puts it below.
            case 3:
                if (row != 3) {
                    label.setLocation(fixedPos, p - label.getHeight() - padding / 2 - labelOffset - actualStepSize);
                }
                else {
                    label.setLocation(fixedPos, getY() + getHeight2() - label.getHeight() - padding / 2 - labelOffset - actualStepSize);
                }
                break;

            default:
                if (row != 3) {
                    label.setLocation(fixedPos, p + padding / 2 + labelOffset + actualStepSize);
                }
                else {
                    label.setLocation(fixedPos, getY() + padding / 2 + labelOffset + actualStepSize);
                }
                break;
            }
        }
    }

    /**
     * Recomputes the label stride. It is skipped when updates are off, labels are inside or
     * trimmed, the list is empty, the axis type is 1, or labels are multi-line.
     */
    public void updateLabels() {
        if (!updateEnabled) return;
        if (labels == null || isLabelInside() || isTrimmed()) return;
        if (labels.size() < 1) return;
        if (getAxisType() == 1 || isMultiLine()) {
            return;
        }
        layoutLabels2();
    }

    private void layoutLabels2() {
        if (labels == null || labels.size() < 1) {
            return;
        }
        int axisType = getAxisType();
        int exflag = CellAttributeUtil.getAttribute(chart.document,
                chart.chartId, 131072, displayMode, 29, -140);
        // axis types 0 and 3 need bit 5 of the flags, type 2 needs bit 13
        if (!((axisType != 0 && axisType != 3 ||
                ((exflag >> 5) & 1) != 0) &&
                (axisType != 2 ||
                ((exflag >> 13) & 1) != 0))) {
            return;
        }
        // In overlay mode with rotated text, the projection's second rotation component replaces
        // the configured angle.
        int labelAngle = getLabelAngle();
        boolean rotateText = CellAttributeUtil.getAttribute(chart.document,
                chart.chartId, 131072, displayMode, 26, -149) == 1;
        if (isOverlayMode() && rotateText) {
            labelAngle = ProjectionUtil.getRotation(chart, displayMode)[1];
        }

        // The run counters only ever raise layoutPass, so it must start at 1.
        layoutPass = 1;
        int i = 0;
        int labelCount = labels.size();
        Rectangle r = null;

        // first label within the range that has a size
        for ( ; i < labelCount; ++i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (!(l.value < minValue) &&
                    l.getWidth() != 0 && l.getHeight() != 0) {
                break;
            }
        }

        if (i < labelCount) {
            r = new Rectangle(((DataLabel) labels.elementAt(i)).getX(),
                    ((DataLabel) labels.elementAt(i)).getY(),
                    ((DataLabel) labels.elementAt(i)).getWidth(),
                    ((DataLabel) labels.elementAt(i)).getHeight());
        }
        else {
            return;
        }

        int p;
        // Angles strictly between -90 and 90, other than 0, need the rotated-baseline test. 0, ±90
        // and wider angles use plain rectangle overlap.
        if ((labelAngle > 0 && labelAngle < 90) ||
                (labelAngle < 0 && labelAngle > -90)) {
            EmoFontMetrics font = ChartDrawing.getFontMetrics(getDigits(true), chart.document);
            int fontHeight = font.getHeight();
            boolean reverse = labelAngle < 0 && labelAngle > -90;
            // Negative angles measure from the bottom edge on a vertical axis, or the left edge on
            // a horizontal one. Positive angles use the top or right edge.
            if (reverse) {
                p = isVertical() ? r.y + r.height : r.x;
                countAngledRuns(p, i, labelAngle, fontHeight, reverse, r);
            }
            else {
                p = isVertical() ? r.y : r.x + r.width;
                countAngledRuns(p, i, labelAngle, fontHeight, reverse, r);
            }
        }
        else {
            countHorizontalRuns(r, i);
        }

        // Here the stride turns into a value step. With stepSize 10 and a run of 3, adjustStep
        // receives 30. If the offset or the step changes, the labels are rebuilt at the new
        // spacing and the stride resets to 1.
        if (axisType != 0 && axisType != 3) {
            int p2 = currentOffset;
            int p1 = (int) stepSize;
            layoutPass = adjustStep((int) (layoutPass * stepSize));
            if (p2 != currentOffset) {
                stepSize = layoutPass;
                // The step is held to at least maxExtent, and the offset to at least minOffset.
                if (currentOffset < minOffset ||
                    (currentOffset == minOffset && maxExtent > stepSize)) {
                    if (currentOffset < minOffset) {
                        currentOffset = minOffset;
                    }
                    stepSize = maxExtent;
                    layoutPass = 1;
                }

                // Build first, then the two layout passes. Both layouts work on the rebuilt label
                // list.
                buildLabels(true);
                layoutLabels(true);
                layoutLabels();
            }
            else if (p1 != layoutPass) {
                stepSize = layoutPass;
                if (currentOffset < minOffset ||
                        (currentOffset == minOffset && maxExtent > stepSize)) {
                    if (currentOffset < minOffset) {
                        currentOffset = minOffset;
                    }
                    stepSize = maxExtent;
                    layoutPass = 1;
                }

                buildLabels(true);
                layoutLabels(true);
                layoutLabels();
            }
            else {
                // The adjusted step equals the current one, so the labels are already spaced and
                // all are drawn.
                layoutPass = 1;
            }
        }
        else {
            // For axis types 0 and 3 the stride stays. stepSize becomes the category value of the
            // label at the stride, e.g. 3 for stride 3 over categories 0,1,2,3. A stride past the
            // end uses the last category plus 1.
            stepSize = (layoutPass < labelCount) ? (int) ((DataLabel) labels.get(layoutPass)).getCategoryValue() :
                    (int) ((DataLabel) labels.get(labelCount - 1)).getCategoryValue() + 1;
        }
    }

    /**
     * Counts the longest run of labels that overlap the last kept label, starting after index i. r
     * is overwritten with each new kept label. Labels above maxValue are ignored.
     */
    private void countHorizontalRuns(Rectangle r, int i) {
        int p2;
        int currentRun = 1;
        // tempRect is a shared scratch rectangle. Its contents do not survive other ChartDrawing
        // or hit-test calls.
        Rectangle rect = ChartDrawing.tempRect;
        int labelCount = labels.size();
        for (int j = i + 1; j < labelCount; ++j) {
            DataLabel l = (DataLabel) labels.elementAt(j);
            if (!(l.value > maxValue)) {
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!rect.intersects(r)) {
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
        }
        // The last run ends without a non-overlapping label, so it is folded in here.
        p2 = layoutPass;
        layoutPass = p2 > currentRun ? p2 : currentRun;
    }

    /**
     * Like countHorizontalRuns, but for rotated text. p is the anchor edge of the last kept label.
     * Two labels overlap only if their boxes intersect and their parallel baselines are no farther
     * apart than one font height.
     */
    private void countAngledRuns(int p, int i, int labelAngle, int fontHeight,
                                 boolean reverse, Rectangle r) {
        Rectangle rect;
        int currentRun = 1, p2;
        double distance;
        double angle = Math.toRadians(labelAngle);
        rect = ChartDrawing.tempRect;
        int labelCount = labels.size();
        boolean rotated = isVertical();
        for (int j = i + 1; j < labelCount; ++j) {
            DataLabel l = (DataLabel) labels.elementAt(j);
            if (l.value > maxValue) {
                continue;
            }

            if (rotated) {
                p2 = Math.abs(-p +
                        (reverse ? l.getY() + l.getHeight() : l.getY()));
                distance = Math.abs(Math.cos(angle)) * p2;
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!(distance <= fontHeight && r.intersects(rect))) {
                    p = reverse ? l.getY() + l.getHeight() : l.getY();
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
            else {
                p2 = Math.abs(-p +
                        (reverse ? l.getX() : l.getX() + l.getWidth()));
                // Baseline separation is the edge gap times |sin|. At 45° a 20-pixel gap gives
                // about 14 pixels, which counts as overlap when the font is 14 or taller.
                distance = Math.abs(Math.sin(angle)) * p2;
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!(distance <= fontHeight && r.intersects(rect))) {
                    p = reverse ? l.getX() : l.getX() + l.getWidth();
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
        }

        p2 = layoutPass;
        layoutPass = p2 > currentRun ? p2 : currentRun;
    }

    /**
     * Inverse of the value-to-screen mapping. A vertical axis is flipped because screen y grows
     * downward. Height 200, base 20, scale 2 and p 100 give (200-100-20)/2 = 40.
     */
    public double screenToValue(int p) {
        if (isVertical()) {
            return (getHeight2() - p - baseValue) / scale;
        }
        else {
            return (p - baseValue) / scale;
        }
    }

    private void drawLabels(Graphics g, int type,int angle,
                            boolean active, int sheetID,
                            float zoomFactor, float yZoomFactor) {
        // With no selected label, lastSelectedIndex gives -1 and nothing is drawn.
        int first = firstSelectedIndex();
        int last = lastSelectedIndex();
        if (first < 0 || first > labels.size() ||
                last < 0 || last > labels.size()) {
            return;
        }

        int labelCount = labels.size();
        // For axis type 1 with more than one label, one fewer slot divides the plot size. For
        // example, 5 labels across 400 pixels give 100 each.
        if (labelCount > 1) {
            labelCount = getAxisType() == 1 ?
                    labelCount - 1 : labelCount;
        }

        int startIndex = 0;
        int endIndex = labels.size() - 1;
        boolean multiLine = isMultiLine() && !isFixedRange();
        // Only the last labelCount labels are drawn in the main pass. With 12 labels, a series of
        // length 5 and maxValue 10, that is indices 7 to 11. Earlier labels are drawn by the
        // backward walk below.
        if (multiLine)
        {
            labelCount = chart.getSeriesData()[0].length;
            labelCount = labelCount - 1 > (int) maxValue ?
                    (int) maxValue + 1 : labelCount;

            startIndex = labels.size() - labelCount;
            endIndex = labels.size() - 1;
        }
        boolean vertical = isVertical();

        int w, h;
        if (isLabelInside()) {
            w = chart.getContentWidth() / 3;
            h = chart.getContentHeight() / 3;
        }
        else if (vertical) {
            int x;
            if (isOverlayMode()) {
                Rectangle r = chart.getPlot().getBounds();
                x = isLeading() ? getSeriesIndex() : r.width - getSeriesIndex();
            }
            else {
                x = isLeading() ? (int) (areaX * zoomFactor + areaWidth * zoomFactor) :
                        (int) (chart.getPlot().getScaledWidth(zoomFactor) - areaX * zoomFactor);
            }

            w = x;
            if (getAxisType() == 1) {
                    h = (int) (chart.getPlot().getPlotArea()
                            .height * yZoomFactor / labelCount);
            }
            else {
                h = (int) (chart.getPlot().getPlotArea().height * yZoomFactor);
            }
        }
        else {
            h = (int) (chart.getPlot().getAxisArea().height * yZoomFactor / 2f);
            int type2 = getAxisType();
            if (angle == 0 && type2 != 2) {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor / labelCount);
            }
            else if (type2 == 1) {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor / labelCount);
            }
            else {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor);
            }
        }

        // Unrotated labels of type 0 are painted directly with font graphics. All others go
        // through the text controller, whose alignment is saved here and restored at the end.
        boolean normalLabel =
                (angle == 0 && type == 0);

        // alignment settings saved before drawing and restored at the end
        DocumentSettings saveature = null, saveature2 = null;
        if (!normalLabel) {
            TextDocumentView dc = chart.getTextController().getDocumentView();
            CalcContext pi = dc.getContext();
            long set = chart.getTextController().getModel().getParagraphKey(pi);

            FormulaDescriptor lf = chart.getTextController().getParagraphAttributes(set);
            saveature = new DocumentSettings(lf, pi);
            int align = pi.getStyleSet().getHorizontalAlign(saveature);
            pi.getStyleSet().setHorizontalAlign(saveature, align);

            lf = chart.getTextController().getCellAttributes();
            saveature2 = new DocumentSettings(lf, pi);
            align = pi.getStyleSet().getVerticalAlign(saveature2);
            pi.getStyleSet().setVerticalAlign(saveature2, align);
            chart.getTextController().setVerticalAlignment(createRightAnchor(dc, type == 1));
            chart.getTextController().setHorizontalAlignment(createLeftAnchor(dc, type == 1));
            if (type == 1) {
                chart.getTextController().setTextRotation(5);
            }
            else {
                chart.getTextController().setTextRotation(0);
            }
        }
        AttrStore format = chart.document.getSheetModel().getAttrStore();
        double labelAngle = Math.toRadians(angle);
        int digit = computeDigits(false, zoomFactor);
        chart.getFormatTarget().setAttributes(digit, chart.document);

        // load and initialize the frequently used graphics
        EmoFontMetrics font = null;
        FontGraphics fg = null;
        EmoFont pf = null;
        FormatState style = null;
        Color textColor = null;
        int hasHighlight = 0;
        int highlightAtt = 0;
        int normalAtt = 0;

        if (!normalLabel) {
            // Uses the same stride as the drawing loop, so only labels that will be drawn can turn
            // on the highlight attribute.
            for (int k = startIndex; k <= endIndex; k += layoutPass) {
                if (((DataLabel) labels.elementAt(k)).isHighlighted()) {
                hasHighlight = 1;
                break;
            }
        }
        normalAtt = format.updateAttribute(
            268435470,
            -1, -1,
            268435470,
            digit, -1);
            if (hasHighlight == 1) {
              highlightAtt = CellAttributeUtil.putColorAttribute(chart.document,
                    268435470, digit, -303, Color.RED.getRGB());
        }
        }
        else {
            font = ChartDrawing.getFontMetrics(digit, chart.document);
            fg = FontGraphics.create((Graphics2D)g);
            BorderStyle border = StyleHelper.getTextStyle(digit, chart.document.getSheetModel().getAttrStore(), ChartSupport.TEXT_STYLE);
            style = ChartDrawing.toFormatState(border);
            pf = (EmoFont) font.getFont();
            fg.setFont(pf, style);
            textColor = (border != null && border.getFontColor() != null) ? border.getFontColor() : Color.black;
        }

        boolean isMirrored = false;
        byte autoRotation = 0;
        // The attribute for each label is set just before its paint, because highlighted and
        // normal labels alternate.
        for (int k = startIndex; k <= endIndex; k += layoutPass) {
            DataLabel l = (DataLabel) labels.elementAt(k);
            if (l.isHighlighted()) {
                chart.getFormatTarget().setAttributes(highlightAtt, chart.document);
            }
            else {
                chart.getFormatTarget().setAttributes(normalAtt, chart.document);
            }
        l.paint(g, labelAngle, w, h,
            vertical, type, angle,
            normalLabel, font, fg,
            textColor, pf, style,
            isMirrored, autoRotation,
            active, sheetID, zoomFactor, yZoomFactor);
        }

        if (hasHighlight == 1) {
            format.updateAttribute(
                268435470,
                highlightAtt, -1, -1, -1, -1);
    }
        if (!normalLabel) {
            format.updateAttribute(
                268435470,
                normalAtt, -1, -1, -1, -1);
        }

        // fg belongs to this call and is disposed before the multi-line pass creates its own.
        if (fg != null) {
            fg.dispose();
            fg = null;
        }

        // labels before the first drawn one, walked backwards while they stay on the chart
        if (multiLine) {
        int minX = 0;
        int minY = 0;
            int maxX = chart.getX() + chart.getContentWidth();
            int maxY = chart.getY() + chart.getContentHeight();

            int endPos = startIndex - 1;
            int startPos = 0;
            // No size limit for these labels.
            int iw = Integer.MAX_VALUE;
            int ih = Integer.MAX_VALUE;
            int rowType = 0;
            int rowAngle;
            double rowRadians;
            EmoFontMetrics rowFont = null;

            // On a vertical axis these labels are drawn rotated 90° through the text controller.
            // saveature and saveature2 are overwritten here, so the final restore uses these
            // copies.
            if (vertical) {
                rowAngle = 90;
                rowRadians = Math.toRadians(90.0);
                normalLabel = false;
                TextDocumentView dc = chart.getTextController().getDocumentView();
                CalcContext pi = dc.getContext();
                long set = chart.getTextController().getModel().getParagraphKey(pi);
                FormulaDescriptor dd = chart.getTextController().getParagraphAttributes(set);
                saveature = new DocumentSettings(dd, pi);
                StyleSet astyle = pi.getStyleSet();
                int alignment = astyle.getHorizontalAlign(saveature);
                astyle.setHorizontalAlign(saveature, alignment);
                dd = chart.getTextController().getCellAttributes();
                saveature2 = new DocumentSettings(dd, pi);
                alignment = astyle.getVerticalAlign(saveature2);
                astyle.setVerticalAlign(saveature2, alignment);
                chart.getTextController().setVerticalAlignment(createRightAnchor(dc, rowType == 1));
                chart.getTextController().setHorizontalAlignment(createLeftAnchor(dc, rowType == 1));
                if (rowType == 1) {
                  chart.getTextController().setTextRotation(5);
                }
                else {
                  chart.getTextController().setTextRotation(0);
                }

                for (int i = endPos; i >= startPos; --i) {
                    DataLabel l = (DataLabel) labels.elementAt(i);
                    if (l.getY() > maxY || l.getY() + l.getHeight() < minY ||
                            l.getX() > maxX || l.getX() + l.getWidth() < minX) {
                        break;
                    }

                    if (l.isHighlighted()) {
                        hasHighlight = 1;
                        break;
                    }
                }
                normalAtt = format.updateAttribute(
                        268435470,
                        -1, -1,
                        268435470,
                        digit, -1);
                if (hasHighlight == 1) {
                   highlightAtt = CellAttributeUtil.putColorAttribute(chart.document, 268435470, digit, -303, Color.RED.getRGB());
                }
            }
            else {
                rowAngle = 0;
                rowRadians = 0.0;
                rowFont = ChartDrawing.getFontMetrics(digit, chart.document);
                fg = FontGraphics.create((Graphics2D) g);
                BorderStyle border = StyleHelper.getTextStyle(digit, chart.document.getSheetModel().getAttrStore(), ChartSupport.TEXT_STYLE);
                style = ChartDrawing.toFormatState(border);
                pf = (EmoFont) rowFont.getFont();
                fg.setFont(pf, style);
                textColor = (border != null && border.getFontColor() != null) ? border.getFontColor() : Color.black;
                // normalLabel is reassigned in this block, so the restore after it follows this
                // branch.
                normalLabel = true;
            }

            for (int i = endPos; i >= startPos; --i) {
                DataLabel l = (DataLabel) labels.elementAt(i);
                if (l.getY() > maxY || l.getY() + l.getHeight() < minY ||
                        l.getX() > maxX || l.getX() + l.getWidth() < minX) {
                    break;
                }

                if (l.isHighlighted()) {
                    chart.getFormatTarget().setAttributes(highlightAtt, chart.document);
                }
                else {
                    chart.getFormatTarget().setAttributes(normalAtt, chart.document);
                }
        l.paint(g, rowRadians, iw, ih,
            vertical, rowType, rowAngle,
            normalLabel, rowFont, fg,
            textColor, pf, style,
            isMirrored, autoRotation,
            active, sheetID, zoomFactor, yZoomFactor);
            }

            if (hasHighlight == 1) {
                format.updateAttribute(
                        268435470,
                        highlightAtt, -1, -1, -1, -1);
            }

            if (!normalLabel) {
                format.updateAttribute(
                        268435470,
                        normalAtt, -1, -1, -1, -1);
            }

            if (fg != null) {
                fg.dispose();
                fg = null;
            }
        }

        // Puts back the alignment captured before the text controller was changed.
        if (!normalLabel) {
            chart.getTextController().setHorizontalAlignment(saveature);
            chart.getTextController().setVerticalAlignment(saveature2);
        }
    }

    /**
     * Returns labels.size() when no label is selected.
     */
    private int firstSelectedIndex() {
        int i = 0;
        for (int labelCount = labels.size(); i < labelCount; ++i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (l.selected) {
                break;
            }
        }

        return i;
    }

    /**
     * Returns -1 when no label is selected.
     */
    private int lastSelectedIndex() {
        int i = labels.size();
        for (--i; i >= 0; --i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (l.selected) {
                break;
            }
        }

        return i;
    }

    /**
     * Fixed-range axes in display mode 0 or 2 hit-test each label's zoomed bounds. Other
     * fixed-range axes test the area box and then each handle line. Other axes test the mark
     * bounds, the label bounds and, in overlay mode, the second mark bounds.
     */
    public boolean hitTest(int p, Point point, float zoomFactor,
                           float yZoomFactor) {
        if (isTrimmed()) return false;
        if (isFixedRange()) {
            if (displayMode == 0 || displayMode == 2) {
                 int labelCount = labels.size();
                 Rectangle r = ChartDrawing.tempRect;
                 for (int i = 0; i < labelCount; ++i) {
                     DataLabel l = (DataLabel) labels.elementAt(i);
                     r.setBounds((int) (l.getX() * zoomFactor),
                             (int) (l.getY() * yZoomFactor),
                             (int) (l.getWidth() * zoomFactor),
                             (int) (l.getHeight() * yZoomFactor));
                     if (r.contains(point)) {
                         return true;
                     }
                 }
                 return false;
             }
     else {
                Rectangle r = ChartDrawing.tempRect;
                r.setBounds((int) (areaX * zoomFactor),
                        (int) (areaY * yZoomFactor),
                        (int) (areaWidth * zoomFactor),
                        (int) (areaHeight * yZoomFactor));
                if (r.contains(point)) return true;
     int handleCount = chart.getHandleCount();
                int x1  = (int) ((areaX + areaWidth) * zoomFactor);
                int y1  = (int) ((areaY + areaHeight) * yZoomFactor);

                int x2, y2;
     // handles are spread evenly around the center
     for (int i = 0; i < handleCount; ++i) {
         // Handle i points at angle 2π·i/n from the corner, with radius areaHeight. Since cos(π−θ)
         // = −cos θ, handle 0 points straight up, and with 4 handles they point up, right, down
         // and left.
         x2 = x1 + (int) (Math.sin(2 * Math.PI / handleCount * i) *
                     (areaHeight * zoomFactor));
         y2 = y1 + (int) (Math.cos(Math.PI - 2 * Math.PI / handleCount * i) *
                     (areaHeight * yZoomFactor));
         if (ChartDrawing.getLineBounds(x1, y1, x2, y2).contains(point)) {
         // Only when p is 0 does a hit make that handle active.
         if (p == 0) {
                 chart.setActiveHandle(i);
         }
         return true;
         }
                }
                return false;
            }
        }
        else {
         Rectangle r = getMarkBounds(false, zoomFactor, yZoomFactor);
            if (r != null && r.contains(point)) {
                return true;
            }

          r = getLabelBounds();
            if (r != null && r.contains(point)) {
                return true;
            }

            if (isOverlayMode()) {
                r = getMarkBounds(true, zoomFactor, yZoomFactor);
                if (r != null && r.contains(point)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Handles are 6×6 squares centred on their point and drawn in XOR with white, so drawing them
     * twice erases them. Paint mode is restored at the end.
     */
    public void drawHandles(Graphics g) {
        // Each of the two handle methods hands off to the other only when the orientation differs,
        // so they cannot recurse.
        if (isVertical()) {
            drawRotatedHandles(g);
            return;
        }

        g.setXORMode(Color.white);
        float zoomFactor = chart.getZoomX();
        float yZoomFactor = chart.getZoomY();
        int w = (int) (getWidth() * zoomFactor);
        int x1 = (int) (getX() * zoomFactor);
        int y1 = (int) (getBasePosition() * yZoomFactor);
        int handleOffset = 3;
        int dim = 6;
        if (isFixedRange()) {

          // Fixed range puts one handle at the left and one at the right edge of each label, at
          // mid-height.
          int labelCount = labels.size();
           for (int i = 0; i < labelCount; ++i) {
               DataLabel l = (DataLabel) labels.elementAt(i);
               x1 = (int) (l.getX() * zoomFactor);
               y1 = (int) ((l.getY() + l.getHeight() / 2) *
                       yZoomFactor);
               ChartSupport.drawHandle(g, x1 - handleOffset,
                       y1 - handleOffset, dim, dim);
               x1 = (int) ((l.getX() + l.getWidth()) * zoomFactor);
               ChartSupport.drawHandle(g, x1 - handleOffset,
                       y1 - handleOffset, dim, dim);
           }
        }
        else {
            g.fillRect(x1 - handleOffset,
                       y1 + (- handleOffset),
                    dim, dim);
            g.fillRect(x1 + w - handleOffset,
                       y1 + (- handleOffset),
                    dim, dim);
        }

        g.setPaintMode();
    }

    public void drawRotatedHandles(Graphics g) {
        if (!isVertical()) {
            drawHandles(g);
            return;
        }

        g.setXORMode(Color.white);
        // Axes are swapped for a vertical axis: the scaled y extent is used as the rectangle's y,
        // and the base position as its x.
        int h = (int) (getHeight2() * chart.getZoomY());
        int x1 = (int) (getY() * chart.getZoomY());
        int y1 = (int) (getBasePosition() * chart.getZoomX());
        int x2, y2;
        int handleOffset = 3;
        int dim = 6;

        if (!isFixedRange()) {
            g.fillRect(y1 - handleOffset,
                       x1 - handleOffset,
                       dim, dim);
            g.fillRect(y1 - handleOffset,
                       x1 + h - handleOffset,
                       dim, dim);
        }
        else {
          // Only the centre and the active handle's tip are drawn, using the same angle rule as
          // hitTest.
          int i = chart.getHandleCount();
           int x = (int) ((areaX + areaWidth) * chart.getZoomX());
           int y = (int) ((areaY + areaHeight) * chart.getZoomY());
           x1 = (int) (Math.sin(2 * Math.PI / i * chart.getActiveHandle()) *
                    (areaHeight * chart.getZoomX()));
           y1 = (int) (Math.cos(Math.PI - 2 * Math.PI / i * chart.getActiveHandle()) *
                    (areaHeight * chart.getZoomY()));
           x2 = x + x1;
           y2 = y + y1;
           g.fillRect(x - handleOffset,
                      y - handleOffset,
                   dim, dim);
           g.fillRect(x2 - handleOffset,
                      y2 - handleOffset,
                   dim, dim);
        }

        g.setPaintMode();
    }

    /**
     * Returns 0 unless the attribute read first is 0. Orientation 1 uses the stored labelAngle,
     * and anything else uses the stored attribute angle.
     */
    public int getLabelAngle() {
        int angle = 0;
        if (CellAttributeUtil.getAttribute(chart.document, chart.chartId, 131072,
                displayMode, 26, -256) == 0) {

            int orientation = CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                    131072, displayMode, 26, -149);
            if (orientation == 1) {
                angle = labelAngle;
            }
            else {
                angle = CellAttributeUtil.getAttribute(chart.document, chart.chartId, 131072,
                    displayMode, 26, -255);
            }
        }

        return angle;
    }

    public int getStartAlign() {
        return CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                131072, displayMode, 26, -259);
    }

    public int getEndAlign() {
        return CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                131072, displayMode, 26, -258);
    }

    /**
     * flag picks the end alignment over the start one. Values outside 0 to 4 leave the horizontal
     * alignment unset.
     */
    private DocumentSettings createLeftAnchor(TextDocumentView dc, boolean flag) {
        StyleSet astyle = dc.getContext().getStyleSet();
            DocumentSettings fa = new DocumentSettings();
        int align = flag ? getEndAlign() : getStartAlign();
        if (align == 0) 
        {
            astyle.setHorizontalAlign(fa, 0);
        }
        else if (align == 1)
        {
            astyle.setHorizontalAlign(fa, 1);
        }
        else if (align == 2)
        {
            astyle.setHorizontalAlign(fa, 2);
        }
        else if (align == 3) 
        {
            astyle.setHorizontalAlign(fa, 3);
        }
        else if (align == 4)
        {
            astyle.setHorizontalAlign(fa, 4);
        }

        return fa;
    }

    /**
     * col picks the start alignment, the reverse of createLeftAnchor. Value 4 maps to vertical
     * alignment 3, and values outside 0 to 4 leave it unset.
     */
    private DocumentSettings createRightAnchor(TextDocumentView dc, boolean col) {
        StyleSet astyle = dc.getContext().getStyleSet();
            DocumentSettings fa = new DocumentSettings();
        int align = col ? getStartAlign() : getEndAlign();
        if (align == 0) 
        {
            astyle.setVerticalAlign(fa, 0);
        }
        else if (align == 1)
        {
            astyle.setVerticalAlign(fa, 1);
        }
        else if (align == 2)
        {
            astyle.setVerticalAlign(fa, 2);
        }
        else if (align == 3) 
        {
            astyle.setVerticalAlign(fa, 3);
        }
        else if(align == 4)
        {
            astyle.setVerticalAlign(fa, 3);
        }

        return fa;
    }
   private boolean autoLabel = true;
   public int margin;
   private ViewSettings labelStyle;
   private ShapeParams axisSettings;
   private int labelUnit;
   private double crossDate;

   public boolean hitTest(int mode, Point point) {
      if(this.isTrimmed()) {
         return false;
      }
      boolean hit = false;
      float scaleX = this.chart.getScaleX();
      float scaleY = this.chart.getScaleY();
      Rectangle bounds = this.chart.getView().getBounds();
      int offsetX = (int)(this.chart.getView().getOffsetX() * this.chart.getScaleX());
      int offsetY = (int)(this.chart.getView().getOffsetY() * this.chart.getScaleY());
      boolean vertical = this.isVertical();
      // The area's width and height act as radii. The centre is the far corner of the area, for
      // example areaX 10 and areaWidth 100 give 110 before scaling.
      int centerX = (int)((this.areaX + this.areaWidth) * scaleX);
      int centerY = (int)((this.areaY + this.areaHeight) * scaleY);
      int radius = (int)(this.areaHeight * scaleY);
      if(this.getAxisType() == 0) {
         if(this.isTickHidden()) {
            return false;
         }
         double span = ChartDrawing.digitsSpan(this.decimals);
         double step = CellAttributeUtil.getIntAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 29, -136);
         // Walking starts half a bar before zero. With barWidth 1.0 and a step of 1, ticks fall at
         // -0.5, 0.5, 1.5, and so on, which is between categories.
         double value = -this.barWidth / 2.0;
         // span is added so that a tick landing on maxValue is still visited even when the summed
         // step drifts slightly above it.
         double end = span + this.maxValue;
         for(; value <= end; value += step) {
            int position;
            if(vertical) {
               position = (int)(this.toPixel(value) * scaleY);
            } else {
               position = (int)(this.toPixel(value) * scaleX);
            }
            hit = this.hitTestTick(mode, point, position, bounds, offsetX, offsetY);
            // The first tick that hits ends the search, so later ticks are never tested.
            if(hit) {
               return hit;
            }
         }
         return hit;
      }
      if(this.getAxisType() == 1) {
         if(this.isTickHidden()) {
            return false;
         }
         boolean fixedRange = this.isFixedRange();
         int size = this.labels.size();
         for(int index = 0; index < size; index++) {
            DataLabel label = (DataLabel)this.labels.elementAt(index);
            if(label.visible) {
               if(fixedRange) {
                  // Fixed-range axes are radar rings, so each label is tested as a polygon and
                  // scaled by scaleY only.
                  hit = this.hitTestSector(mode, point, (int)(this.toPixel(label.value) * scaleY), centerX, centerY, radius);
               } else {
                  int position;
                  if(vertical) {
                     position = (int)(this.toPixel(label.value) * scaleY);
                  } else {
                     position = (int)(this.toPixel(label.value) * scaleX);
                  }
                  hit = this.hitTestTick(mode, point, position, bounds, offsetX, offsetY);
               }
               if(hit) {
                  return hit;
               }
            }
         }
         return hit;
      }
      // Any axis type other than 0 or 1 is tested against calendar ticks.
      hit = this.hitTestCalendarTicks(point, 1, scaleX, scaleY);
      return hit;
   }

   // A tick line is hit when the point lies within 4 pixels of it across the plot bounds.
   private boolean hitTestTick(int mode, Point point, int position, Rectangle bounds, int offsetX, int offsetY) {
      int start = 0;
      boolean hit;
      if(this.isVertical()) {
         // In overlay mode the vertical offset is ignored unless hidden is true.
         if(this.isOverlayMode()) {
            if(!this.hidden) {
               offsetY = 0;
            }
            // A negative offsetX pulls the right edge of the band in. A non-negative one pushes
            // the left edge in.
            hit = offsetX < 0
                  ? point.x > bounds.x + offsetX && point.x < bounds.x + bounds.width + offsetX
                  && point.y > position + offsetY - 4 && point.y < position + offsetY + 4
                  : point.x > bounds.x + offsetX && point.x < bounds.x + bounds.width && point.y > position + offsetY - 4
                  && point.y < position + offsetY + 4;
         } else {
            // The bounds are strict, so the band is 7 px wide. With position 100, y from 97 to 103
            // hits, and y 96 or 104 misses.
            hit = point.x > bounds.x && point.x < bounds.x + bounds.width && point.y > position - 4
                  && point.y < position + 4;
         }
      } else if(this.isOverlayMode()) {
         if(!this.hidden) {
            offsetX = 0;
         }
         hit = offsetY < 0
               ? point.y > bounds.y && point.y < bounds.y + bounds.height + offsetY && point.x > offsetX + position - 4
               && point.x < offsetX + position + 4
               : point.y > bounds.y + offsetY && point.y < bounds.y + bounds.height && point.x > offsetX + position - 4
               && point.x < offsetX + position + 4;
      } else {
         hit = point.y > bounds.y && point.y < bounds.y + bounds.height && point.x > position - 4
               && point.x < position + 4;
      }
      return hit;
   }

   public void paintTicks(Graphics graphics) {
      float scaleX = this.chart.getScaleX();
      float scaleY = this.chart.getScaleY();
      Rectangle bounds = this.chart.getView().getBounds();
      int offsetX = (int)(this.chart.getView().getOffsetX() * this.chart.getScaleX());
      int offsetY = (int)(this.chart.getView().getOffsetY() * this.chart.getScaleY());
      boolean vertical = this.isVertical();
      int paddingLeft = this.chart.getView().getPaddingLeft();
      int paddingTop = this.chart.getView().getPaddingTop();
      int counter = 0;
      if(this.getAxisType() == 0) {
         double span = ChartDrawing.digitsSpan(this.decimals);
         double step = CellAttributeUtil.getIntAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 29, -136);
         double value = -this.barWidth / 2.0;
         double end = span + this.maxValue;
         for(; value <= end; value += step) {
            int pixel = this.toPixel(value);
            int position;
            if(vertical) {
               position = (int)(pixel * scaleY);
            } else {
               position = (int)(pixel * scaleX);
            }
            this.paintHandles(graphics, bounds, position, offsetX, offsetY, paddingLeft, paddingTop);
         }
         return;
      }
      if(this.getAxisType() == 2) {
         // Type 2 axes draw their ticks through drawTicks and never reach the handle or dot code
         // below.
         this.drawTicks(graphics, CellAttributeUtil.getSeriesAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, -190), 1, -1, -1.0F, -1, null, -1, true, false, false, 0, scaleX,
               scaleY);
         return;
      }
      if(!this.isFixedRange()) {
         int size = this.labels.size();
         for(int index = 0; index < size; index++) {
            int pixel = this.toPixel(((DataLabel)this.labels.elementAt(index)).value);
            int position;
            if(vertical) {
               position = (int)(pixel * scaleY);
            } else {
               position = (int)(pixel * scaleX);
            }
            this.paintHandles(graphics, bounds, position, offsetX, offsetY, paddingLeft, paddingTop);
         }
         return;
      }
      // Only fixed-range (radar) axes get dots instead of end handles.
      this.paintDots(graphics);
   }

   // Draws the selection handles at both ends of one tick line.
   private void paintHandles(Graphics graphics, Rectangle bounds, int position, int offsetX, int offsetY, int paddingLeft, int paddingTop) {
      // half is size / 2, so each 6 px handle is centred on its point. With position 50 and no
      // padding, it spans 47 to 53.
      int half = 3;
      int size = 6;
      if(this.isVertical()) {
         if(this.isOverlayMode()) {
            if(!this.hidden) {
               offsetY = 0;
            }
            if(offsetX < 0) {
               ChartEditHelper.drawHandle(graphics, bounds.x + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
               ChartEditHelper.drawHandle(graphics, bounds.x + bounds.width + offsetX + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
            } else {
               ChartEditHelper.drawHandle(graphics, bounds.x + offsetX + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
               ChartEditHelper.drawHandle(graphics, bounds.x + paddingLeft + bounds.width - half, position + offsetY + paddingTop - half, size, size);
            }
         } else {
            ChartEditHelper.drawHandle(graphics, bounds.x + paddingLeft + offsetX - half, position + offsetY + paddingTop - half, size, size);
            ChartEditHelper.drawHandle(graphics, bounds.x + paddingLeft + bounds.width - half, position + offsetY + paddingTop - half, size, size);
         }
      } else if(this.isOverlayMode()) {
         if(!this.hidden) {
            offsetX = 0;
         }
         if(offsetY < 0) {
            ChartEditHelper.drawHandle(graphics, offsetX + position + paddingLeft - half, bounds.y + paddingTop - half, size, size);
            ChartEditHelper.drawHandle(graphics, offsetX + position + paddingLeft - half, bounds.y + bounds.height + offsetY + paddingTop - half, size, size);
         } else {
            ChartEditHelper.drawHandle(graphics, offsetX + paddingLeft + position - half, bounds.y + paddingTop - half, size, size);
            ChartEditHelper.drawHandle(graphics, offsetX + paddingLeft + position - half, bounds.y + bounds.height + offsetY + paddingTop - half, size, size);
         }
      } else {
         ChartEditHelper.drawHandle(graphics, position + paddingLeft - half, bounds.y + paddingTop - half, size, size);
         ChartEditHelper.drawHandle(graphics, position + paddingLeft - half, bounds.y + bounds.height + paddingTop - half, size, size);
      }
   }

   // Decides whether the labels are too wide for their slots; sets the rotation angle (45 or 90) when so.
   private boolean needsRotatedLabels(boolean forSeries, int count) {
      int axisType = this.getAxisType();
      // Type 1 axes never rotate. A series-driven check applies only to horizontal axes.
      if(this.labels != null && axisType != 1 && (!forSeries || !this.isVertical())) {
         Object previous = null;
         int seriesTotal = CellAttributeUtil.countSeries(this.chart.model, this.chart.sheet);
         for(int series = 0; series < seriesTotal; series++) {
            int[] indexes = DataAccess.getSeriesIndexes(this.chart.model, this.chart.sheet, series, false);
            // A series whose attribute -180 is 1 and whose cell flags have bit 1 clear disables
            // rotation entirely. A flags result of Integer.MAX_VALUE is skipped.
            if(indexes != null && indexes.length != 0 && CellAttributeUtil.getSeriesAttr(this.chart.model, this.chart.sheet, 655360, indexes[0], -180) == 1) {
               SeriesItem item = DataAccess.getSeries(this.chart.model, this.chart.sheet, indexes[0]);
               if(item != null) {
                  int flags = CellOps.getCellFlags(item.getValue(), 16240);
                  if(flags != Integer.MAX_VALUE && (flags >> 1 & 1) == 0) {
                     return false;
                  }
               }
            }
         }
         boolean rotated = false;
         int seriesCount = this.chart.getSeriesCount();
         if(seriesCount <= 0) {
            return false;
         }
         int size = this.labels.size();
         int slots;
         if(axisType == 2) {
            slots = size;
         } else {
            if(forSeries) {
               size = count;
            }
            // A slot is needed for whichever is larger, the series or the labels.
            slots = seriesCount > size ? seriesCount : size;
         }
         // This check guarantees that slots is positive before the divisions below.
         if(slots <= 0) {
            return false;
         }
         int startX = 0;
         int startY = 0;
         int halfLimit;
         int slotWidth;
         if(this.isVertical()) {
            halfLimit = this.chart.getView().getPlotSize().width / 2;
            slotWidth = this.chart.getView().getPlotSize().width / 3;
         } else {
            halfLimit = this.chart.getView().getTitleSize().height / 2;
            if(this.displayMode == 0) {
               // In display mode 0, the parent axis's reserved width and label offset are taken
               // from the chart width. For example, (600 - 80 - 20) / 5 = 100 px per slot.
               slotWidth = (this.chart.getView().getChartSize().width - this.parentAxis.reservedWidth - this.parentAxis.labelOffset) / slots;
            } else {
               slotWidth = this.chart.getView().getChartSize().width / slots;
            }
         }
         int labelCount = this.labels.size();
         for(int index = 0; index < labelCount; index++) {
            DataLabel label = (DataLabel)this.labels.elementAt(index);
            // A 90 degree angle ends the loop at once, because index jumps to labelCount.
            if(label.getWidth() >= halfLimit && label.getWidth() >= slotWidth || forSeries && label.getWidth() >= slotWidth) {
               rotated = true;
               this.angle = 90;
               index = labelCount;
            } else if(label.getWidth() >= slotWidth) {
               rotated = true;
               this.angle = 45;
            }
         }
         return rotated;
      }
      return false;
   }

   // Draws the spokes of a radar chart and the major and minor tick marks on them.
   private void paintRadialGrid(Graphics graphics, boolean selected, int mode, float scaleX, float scaleY) {
      int seriesCount = this.chart.getSeriesCount();
      int centerX = this.areaX + this.areaWidth;
      int centerY = this.areaY + this.areaHeight;
      int defaultIndex = CellAttributeUtil.getDefaultIndex(this.chart.model, this.chart.sheet);
      int lineIndex = CellAttributeUtil.getSeriesAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 70);
      int lineColor = CellAttributeUtil.getColorAttr(this.chart.model, 268435487, lineIndex, -155);
      int lineStyle = CellAttributeUtil.getColorAttr(this.chart.model, 268435487, lineIndex, -154);
      float lineWidth = ChartDrawing.lineWidthOf(this.chart.model, -1, lineIndex);
      Color color = ChartDrawing.colorOf(this.chart.model, -1, lineIndex, lineColor);
      // When no line index is set but a default exists, the spokes use a fixed grey.
      if(lineIndex < 0 && defaultIndex >= 0) {
         color = ColorUtil.toDisplayColor(new Color(134, 134, 134));
      }
      int majorTicks = CellAttributeUtil.hasFlag(CellAttributeUtil.getSeriesAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, -189), 4) ? 0 : 1;
      boolean minorTicks = CellAttributeUtil.hasFlag(CellAttributeUtil.getSeriesAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, -189), 11);
      // suppressed is 0 only when the axis is neither logarithmic nor shown, and only then are
      // major ticks drawn.
      int suppressed = !this.isLogScale() && !this.isShown() ? 0 : 1;
      boolean shown = this.isShown();
      int majorLength = 5;
      int minorLength = 3;
      double span = ChartDrawing.digitsSpan(this.decimals);
      int scaleSpan = this.getScaleSpan();
      double majorStep = this.tickSpacing;
      // The minor step defaults to a fifth of the major step. When flag 3 of attribute -140 is
      // clear, attribute 138 supplies it instead.
      double minorStep = this.tickSpacing / 5.0;
      if(!CellAttributeUtil.hasFlag(CellAttributeUtil.getIntAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 29, -140), 3)) {
         minorStep = CellAttributeUtil.getDoubleAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 138);
      }
      for(int index = 0; index < seriesCount; index++) {
         // Spoke angle is 2π / n * index. Because cos(π - a) = -cos a, index 0 points straight up
         // on screen. With 4 series, index 1 points right (x = +r, y = 0).
         int spokeX = (int)(Math.sin(6.283185307179586 / seriesCount * index) * this.areaHeight);
         int spokeY = (int)(Math.cos(3.141592653589793 - 6.283185307179586 / seriesCount * index) * this.areaHeight);
         ChartDrawing.drawSegment(this.chart.model, -1, lineIndex, graphics, centerX, centerY, spokeX + centerX, spokeY + centerY, lineWidth, lineStyle, color, lineColor, selected, mode, scaleX, scaleY);
         if(majorTicks != 0 && suppressed == 0) {
            double step = majorStep;
            double first = this.firstTick(step);
            // A step below span is replaced by twice span, so ticks are never closer together than
            // 2 * span.
            double increment = step < span ? span * 2.0 : step;
            double spokeAngle = 6.283185307179586 / seriesCount * index;
            // Ticks start one increment past the first tick, so firstTick itself gets no mark.
            for(double value = first + increment; value <= this.maxValue + span; value += increment) {
               int distance = this.areaHeight - (this.toPixel(value) + scaleSpan);
               int x = (int)(Math.sin(spokeAngle) * distance);
               int y = (int)(Math.cos(3.141592653589793 - spokeAngle) * distance);
               int tickX = x + centerX;
               int tickY = y + centerY;
               // The offset (cos a, sin a) is perpendicular to the spoke direction (sin a, -cos
               // a), so the tick crosses the spoke at right angles. The tick is 2 * majorLength =
               // 10 px long in total.
               double dx = majorLength * Math.cos(spokeAngle);
               double dy = majorLength * Math.sin(spokeAngle);
               ChartDrawing.drawSegment(this.chart.model, -1, lineIndex, graphics, (int)(tickX + dx), (int)(tickY + dy), (int)(tickX - dx),
                     (int)(tickY - dy), lineWidth, lineStyle, color, lineColor, selected, mode, scaleX, scaleY);
            }
         }
         if(minorTicks && !shown) {
            double step = minorStep;
            double first = this.firstTick(step);
            double increment = step < span ? span * 2.0 : step;
            double spokeAngle = 6.283185307179586 / seriesCount * index;
            for(double value = first + increment; value <= this.maxValue + span; value += increment) {
               int distance = this.areaHeight - (this.toPixel(value) + scaleSpan);
               int x = (int)(Math.sin(spokeAngle) * distance);
               int y = (int)(Math.cos(3.141592653589793 - spokeAngle) * distance);
               int tickX = x + centerX;
               int tickY = y + centerY;
               double dx = minorLength * Math.cos(spokeAngle);
               double dy = minorLength * Math.sin(spokeAngle);
               ChartDrawing.drawSegment(this.chart.model, -1, lineIndex, graphics, (int)(tickX + dx), (int)(tickY + dy), (int)(tickX - dx),
                     (int)(tickY - dy), lineWidth, lineStyle, color, lineColor, selected, mode, scaleX, scaleY);
            }
         }
      }
   }

   // Draws one ring of the radar grid as a polygon through all spokes.
   private void paintPolygon(int lineIndex, Graphics graphics, int pixel, float lineWidth, int lineStyle, Color color, int lineColor, boolean selected, int mode,
         float scaleX, float scaleY) {
      int seriesCount = this.chart.getSeriesCount();
      int centerX = this.areaX + this.areaWidth;
      int centerY = this.areaY + this.areaHeight;
      int start = pixel;
      int lastX = centerX;
      int lastY = start;
      int inset = start + this.getScaleSpan();
      for(int index = 1; index <= seriesCount; index++) {
         // Index runs up to n, and n % n maps back to spoke 0, so the last segment closes the
         // ring.
         int x = (int)(Math.sin(6.283185307179586 / seriesCount * (index % seriesCount)) * (this.areaHeight - inset));
         int y = (int)(Math.cos(3.141592653589793 - 6.283185307179586 / seriesCount * (index % seriesCount)) * (this.areaHeight - inset));
         int vertexX = x + centerX;
         int vertexY = y + centerY;
         ChartDrawing.drawSegment(this.chart.model, -1, lineIndex, graphics, lastX, lastY, vertexX, vertexY, lineWidth, lineStyle, color, lineColor, selected, mode, scaleX, scaleY);
         lastX = vertexX;
         lastY = vertexY;
      }
   }

   private void paintDots(Graphics graphics) {
      // In XOR mode, painting the same dots twice erases them. Paint mode is restored at the end
      // of the method.
      graphics.setXORMode(Color.white);
      float scaleX = this.chart.getScaleX();
      float scaleY = this.chart.getScaleY();
      int left = this.chart.getView().getLeft();
      int top = this.chart.getView().getTop();
      int seriesCount = this.chart.getSeriesCount();
      int centerX = this.areaX + this.areaWidth + left;
      int centerY = this.areaY + this.areaHeight + top;
      int size = this.labels.size();
      int current = this.chart.getCurrentIndex();
      int half = 3;
      int dotSize = 6;
      int scaleSpan = this.getScaleSpan();
      for(int index = 0; index < size; index++) {
         int inset = this.toPixel(((DataLabel)this.labels.elementAt(index)).value) + scaleSpan;
         // Dots sit halfway between spoke current and current + 1. Scaling by cos(π / n) brings
         // them onto the polygon edge rather than the circle. With 4 series the factor is about
         // 0.707.
         int distance = (int)Math.abs(Math.cos(6.283185307179586 / seriesCount * 0.5) * (this.areaHeight - inset));
         graphics.fillRect((int)(((int)(Math.sin(6.283185307179586 / seriesCount * (current + 0.5)) * distance) + centerX) * scaleX) - half,
               (int)(((int)(Math.cos(3.141592653589793 - 6.283185307179586 / seriesCount * (current + 0.5)) * distance) + centerY) * scaleY)
               - half, dotSize, dotSize);
      }
      graphics.setPaintMode();
   }

   // Tests the point against each edge of a radar ring; a hit with mode 0 selects that series.
   private boolean hitTestSector(int mode, Point point, int pixel, int centerX, int centerY, int radius) {
      int seriesCount = this.chart.getSeriesCount();
      int start = pixel;
      int lastX = centerX;
      int lastY = start;
      int inset = start + this.getScaleSpan();
      for(int index = 1; index <= seriesCount; index++) {
         int x = (int)(Math.sin(6.283185307179586 / seriesCount * (index % seriesCount)) * (radius - inset));
         int y = (int)(Math.cos(3.141592653589793 - 6.283185307179586 / seriesCount * (index % seriesCount)) * (radius - inset));
         int vertexX = x + centerX;
         int vertexY = y + centerY;
         // The edge ending at spoke index belongs to series index - 1. Only mode 0 changes the
         // selection, but any mode reports the hit.
         if(ChartDrawing.sectorBounds(lastX, lastY, vertexX, vertexY).contains(point)) {
            if(mode == 0) {
               this.chart.selectSeries(index - 1);
            }
            return true;
         }
         lastX = vertexX;
         lastY = vertexY;
      }
      return false;
   }

   public int pointX(double value, int index, int count) {
      int centerX = this.areaX + this.areaWidth;
      // The distance from the centre is areaHeight minus toPixel(value) and the scale span. For
      // example, areaHeight 100, pixel 30 and span 10 put the point 60 px out along the spoke.
      return (int)(Math.sin(6.283185307179586 / count * index) * (this.areaHeight - this.toPixel(value) - this.getScaleSpan())) + centerX;
   }

   public int pointY(double value, int index, int count) {
      int centerY = this.areaY + this.areaHeight;
      return (int)(Math.cos(3.141592653589793 - 6.283185307179586 / count * index) * (this.areaHeight - this.toPixel(value) - this.getScaleSpan())) + centerY;
   }

   // Places each label at the end of its spoke, aligned by the side of the circle it falls on.
   private void layoutItems() {
      int size = this.labels.size();
      int seriesCount = this.chart.getSeriesCount();
      int centerX = this.parentAxis.getOriginX() + this.parentAxis.getHorizontalRadius();
      int centerY = this.parentAxis.getOriginY() + this.parentAxis.getRadius();
      for(int index = 0; index < size; index++) {
         double spokeAngle = 6.283185307179586 / seriesCount * index;
         int x = (int)(Math.sin(6.283185307179586 / seriesCount * index) * this.parentAxis.getRadius());
         int y = (int)(Math.cos(3.141592653589793 - 6.283185307179586 / seriesCount * index) * this.parentAxis.getRadius());
         int labelX = x + centerX;
         int labelY = y + centerY;
         DataLabel label = (DataLabel)this.labels.elementAt(index);
         // Labels on the right half start at the spoke end, and those on the left half end there.
         // The top label is centred above it and the bottom label centred below it.
         if(spokeAngle > 0.0 && spokeAngle < 3.141592653589793) {
            label.setPosition(labelX, labelY - label.getHeight() / 2);
         } else if(spokeAngle > 3.141592653589793 && spokeAngle < 6.283185307179586) {
            label.setPosition(labelX - label.getWidth(), labelY - label.getHeight() / 2);
         } else if(spokeAngle == 0.0) {
            label.setPosition(labelX - label.getWidth() / 2, labelY - label.getHeight());
         } else {
            label.setPosition(labelX - label.getWidth() / 2, labelY);
         }
      }
   }

   /**
    * chart is set to null here and every other method dereferences it, so none may be called after
    * release.
    */
   public void release() {
      this.parentAxis = null;
      this.axis = null;
      this.range = null;
      this.chart = null;
      this.fontName = null;
      if(this.labels != null) {
         int size = this.labels.size();
         for(int index = 0; index < size; index++) {
            ((DataLabel)this.labels.get(index)).release();
         }
         this.labels.clear();
         this.labels = null;
      }
      if(this.hoverPainter != null) {
         this.hoverPainter.reset();
         this.hoverPainter = null;
      }
      if(this.formatter != null) {
         this.formatter.reset();
         this.formatter = null;
      }
      if(this.dragPainter != null) {
         this.dragPainter.reset();
         this.dragPainter = null;
      }
      this.labelStyle = null;
      this.axisSettings = null;
      this.axisStyle = null;
   }

   public int getRightBound() {
      // Integer division halves the padding. The default of 8 adds 4.
      return this.areaWidth + this.labelOffset + this.padding / 2;
   }

   public int getBottomBound() {
      return this.areaHeight + this.labelOffset + this.padding / 2;
   }

   // Rounds the date range to whole days, picks the base unit and converts the range to that unit.
   private void normalizeDateRange() {
      this.calendar = ChartDrawing.currentCalendar();
      // Date values are cut to whole days before the unit is chosen.
      this.minValue = (int)this.minValue;
      this.maxValue = (int)this.maxValue;
      if(this.minValue > 0.0 && this.minValue < 1.0) {
         this.minValue = 0.0;
      }
      if(this.maxValue > 0.0 && this.maxValue < 1.0) {
         this.maxValue = 0.0;
      }
      if(this.autoRange2) {
         // The smallest distance between two dates decides between days, months and years.
         double[] values = this.chart.getRangeValues();
         int length = values.length;
         double smallestGap = Double.MAX_VALUE;
         // With a single value, the gap is 0 and the unit is days.
         if(length != 1) {
            double[] sorted = new double[length];
            for(int index = 0; index < length; index++) {
               sorted[index] = values[index];
            }
            Arrays.sort(sorted);
            double delta = 0.0;
            for(int index = 0; index < length - 1; index++) {
               double distance = Math.abs(sorted[index] - sorted[index + 1]);
               smallestGap = distance > smallestGap ? smallestGap : distance;
            }
         } else {
            smallestGap = 0.0;
         }
         double days = (int)smallestGap;
         // A smallest gap under 28 days selects days, under 364 selects months, and otherwise
         // years.
         if(days < 28.0) {
            this.unitType = 0;
            // A single repeated date would give a zero-width range, so the step is fixed at 1 day.
            if(days == 0.0 && this.minValue == this.maxValue) {
               this.stepSize = 1.0;
            }
         } else if(days >= 28.0 && days < 364.0) {
            this.unitType = 1;
         } else {
            this.unitType = 2;
         }
      }
      // A manual maximum below the minimum pulls the minimum down to meet it. A manual minimum
      // above the maximum pushes the maximum up.
      if(!this.autoMax && this.maxValue < this.minValue) {
         this.minValue = this.maxValue;
      }
      if(!this.autoMin && this.minValue > this.maxValue) {
         this.maxValue = this.minValue;
      }
      if(this.unitType == 1) {
         // The return value of monthIndex is discarded. The year and month come from the calendar
         // read right after it, so that read must stay directly behind this call.
         ChartDrawing.monthIndex(this.minValue, this.unitType);
         // Month units snap to the first of the month, and year units to the first of January.
         this.minValue = ChartDrawing.dateValue(this.calendar.get(1), this.calendar.get(2) + 1, 1);
         ChartDrawing.monthIndex(this.maxValue, this.unitType);
         this.maxValue = ChartDrawing.dateValue(this.calendar.get(1), this.calendar.get(2) + 1, 1);
      } else if(this.unitType == 2) {
         ChartDrawing.monthIndex(this.minValue, this.unitType);
         this.minValue = ChartDrawing.dateValue(this.calendar.get(1), 1, 1);
         ChartDrawing.monthIndex(this.maxValue, this.unitType);
         this.maxValue = ChartDrawing.dateValue(this.calendar.get(1), 1, 1);
      }
      this.endDate = this.maxValue;
      this.beginDate = this.minValue;
      // When active, the axis crosses at the minimum. Flag 8 of attribute -140 overrides this and
      // crosses one day past the maximum.
      if(this.isActive) {
         this.dataMax = this.minValue;
      }
      if(CellAttributeUtil.hasFlag(CellAttributeUtil.getIntAttr(this.chart.model, this.chart.sheet, 131072, this.displayMode, 29, -140), 8)) {
         this.dataMax = this.maxValue + 1.0;
      }
      this.crossDate = this.dataMax;
      // A manual base unit caps the chosen unit. With both caps manual, the smaller one wins. With
      // both automatic, both record the unit.
      if(this.autoRange2) {
         if(!this.autoStep && !this.keepMax) {
            int limit = this.maxExtent > this.minOffset ? this.minOffset : this.maxExtent;
            this.unitType = this.unitType > limit ? limit : this.unitType;
         } else if(!this.autoStep) {
            this.unitType = this.unitType > this.maxExtent ? this.maxExtent : this.unitType;
         } else if(!this.keepMax) {
            this.unitType = this.unitType > this.minOffset ? this.minOffset : this.unitType;
         } else {
            this.maxExtent = this.unitType;
            this.minOffset = this.unitType;
         }
      }
      if(this.autoStep) {
         this.maxExtent = this.unitType;
      }
      if(this.keepMax) {
         this.minOffset = this.unitType;
      }
      if(this.unitType == 1) {
         int startMonth = ChartDrawing.monthIndex(this.minValue, this.unitType) + 1;
         int startYear = this.calendar.get(1);
         // The order of calls matters here. startYear must be read after monthIndex(minValue) and
         // before monthIndex(maxValue), because both reads come from the same calendar. For
         // example, if the start gives month 11 and the end gives month 2 one year later, maxValue
         // becomes 2 + 12 * 1 - 11 = 3.
         this.maxValue = ChartDrawing.monthIndex(this.maxValue, this.unitType) + 1 + 12 * (this.calendar.get(1) - startYear) - startMonth;
         this.minValue = 0.0;
         if(this.isActive) {
            this.dataMax = this.minValue;
         } else {
            this.dataMax = ChartDrawing.monthIndex(this.dataMax, this.unitType) + 1 + 12 * (this.calendar.get(1) - startYear) - startMonth;
         }
      } else if(this.unitType == 2) {
         // For years, both ends become year counts relative to the start, so the range begins at
         // 0.
         int startYear = ChartDrawing.monthIndex(this.minValue, this.unitType);
         this.maxValue = ChartDrawing.monthIndex(this.maxValue, this.unitType) - startYear;
         this.minValue = 0.0;
         if(this.isActive) {
            this.dataMax = this.minValue;
         } else {
            this.dataMax = ChartDrawing.monthIndex(this.dataMax, this.unitType) - startYear;
         }
      }
      // A crossing point past the maximum is clamped to one bar beyond it. One below the minimum
      // is clamped to the minimum.
      if(this.dataMax > this.maxValue) {
         this.dataMax = this.maxValue + this.barWidth;
      } else if(this.dataMax < this.minValue) {
         this.dataMax = this.minValue;
      }
      // Half a bar is added on each side. For example, 0 to 3 with barWidth 1.0 becomes -0.5 to
      // 3.5.
      this.minValue -= this.barWidth / 2.0;
      this.maxValue += this.barWidth / 2.0;
      // If barWidth is 0 and the ends meet, the range is widened to 1 so it never has zero width.
      if(this.minValue == this.maxValue) {
         this.maxValue = this.minValue + 1.0;
      }
   }
    private int layoutWidth;
    private int layoutHeight;
    boolean updated;

    private void buildLabels(boolean buildLabels) {
        int size = 0;
        int step = 0;
        resolveLabelFormat();
        this.layoutPass = 1;
        int seriesFlags = getDigits(true);
        EmoFont font = FontUtil.getFont(seriesFlags, this.chart.document.getWorkbook());
        FormatState specs = ChartDrawing.toFormatState(StyleResolver.resolve(
                seriesFlags, this.chart.document.getWorkbook().getStyleTable(), ChartTextStyleKeys.CHART_KEY));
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
    private boolean axisEnabled = true;
    private boolean labelInside = true;
    private boolean fixedRange = true;
    private boolean trimmed = true;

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
                        if (rescale) {
                            g2d.scale(resolutionScale, resolutionScale);
                        }
                        return;
                    }
                    // With bit 1 set, a minor unit equal to the major step puts every minor tick
                    // on a major one, so there is nothing left to draw.
                    if ((flags >> 1 & 1) == 1 && minorUnit == stepSize) {
                        if (rescale) {
                            g2d.scale(resolutionScale, resolutionScale);
                        }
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
    private boolean showAxis = true;
    private boolean showLabels = true;
    private boolean showTicks = true;
    private boolean autoMinimum = true;
    private boolean autoMaximum = true;
    private boolean autoUnit = true;
    protected boolean secondary;
    private int orientation = 1;
    public int crossType;
    public int crossIndex;
    public double majorUnit;
    private int axisIndex;
    private DataModel dataModel;
    private int maxLabelWidth;
    private int maxLabelHeight;

    public boolean isShowTicks() {
        return this.showTicks;
    }

    public boolean isShowLabels() {
        return this.showLabels;
    }

    /**
     * Secondary axes always get 1.0; only the primary axis reads its factor from the sheet
     * attribute.
     */
    public double getScaleFactor() {
        double factor = 1.0;
        if (!this.isSecondary()) {
            int index = CellAttributeUtil.getIndexAttribute(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -138);
            // keep the index inside the scale table
            if (index > 9) {
                index = 9;
            }
            else if (index < 0) {
                index = 0;
            }
            factor = ScaleFactors.SCALES[index];
        }
        return factor;
    }

    /**
     * Overlay mode with display mode 1 is always outer. Otherwise side 0 counts on any leading or
     * trailing axis, and the other sides depend on orientation.
     */
    public boolean isOuterPlacement() {
        if (this.isOverlayMode() && this.displayMode == 1) {
            return true;
        }
        final int side = this.getLabelSide();
        if (this.isLeading() && (this.orientation == 2 && (side == 1 || side == 3) || this.orientation == 1 && (side == 2 || side == 3) || side == 0)
                || this.isTrailing() && (this.orientation == 2 && side == 2 || this.orientation == 1 && side == 1 || side == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Overlay mode with display mode 0 makes orientation 2 follow the orientation 1 rules.
     */
    public boolean isInnerPlacement() {
        final int side = this.getLabelSide();
        if (this.isOutsideLeading() && (this.orientation == 2 && !this.isOverlayFirst() && (side == 1 || side == 3)
                || (this.orientation == 1 || this.orientation == 2 && this.isOverlayFirst()) && (side == 2 || side == 3) || side == 0)
                || this.isOutsideTrailing() && (this.orientation == 2 && !this.isOverlayFirst() && side == 2
                || (this.orientation == 1 || this.orientation == 2 && this.isOverlayFirst()) && side == 1 || side == 0)) {
            return true;
        }
        return false;
    }

    private boolean isOverlayFirst() {
        if (this.isOverlayMode() && this.displayMode == 0) {
            return true;
        }
        return false;
    }

    /**
     * Measures the band the labels occupy, in chart coordinates multiplied by the chart's scaleX
     * and scaleY. Returns null when there are no labels or no axis.
     */
    private Rectangle getLabelBounds() {
        if (labels == null || labels.size() < 1 || axis == null) {
            return null;
        }
        // This is the shared ChartDrawing.tempRect, so a caller has to copy its fields before the
        // next call that fills it.
        final Rectangle bounds = ChartDrawing.tempRect;
        final int side = getLabelSide();
        final float scaleX = this.chart.getScaleX();
        final float scaleY = this.chart.getScaleY();
        final int minX = 0;
        final int minY = 0;
        final int maxX = this.chart.getX() + this.chart.getInnerWidth();
        final int maxY = this.chart.getY() + this.chart.getInnerHeight();
        final int offsetX = this.chart.getPlot().getOffsetX();
        final int offsetY = this.chart.getPlot().getOffsetY();
        final int margin = 10;
        // Multi-line labels run the full plot length; only the depth across the axis, axisOffset,
        // comes from the axis position.
        if (this.isMultiLine()) {
            final Rectangle plotBounds = this.chart.getPlot().getPlotBounds();
            if (this.isVertical()) {
                int end;
                int start;
                if (this.isOuterPlacement()) {
                    // Side 3 anchors at the axis origin, side 2 at its minimum, and any other side
                    // at its maximum. The same rule repeats in every branch below.
                    if (side == 3) {
                        // With padding 8 and labelOffset 2, the band ends 6 px before the anchor
                        // pixel. For example, anchor 100 gives end 94 and, with axisOffset 40,
                        // start 54.
                        end = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.padding / 2;
                    }
                    else if (side == 2) {
                        end = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.padding / 2;
                    }
                    else {
                        end = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.padding / 2;
                    }
                    start = end - this.axisOffset;
                    // Keeps the band from crossing the chart's left edge once the plot offset is
                    // added, pulling it 10 px inside.
                    if (start + offsetX < minX) {
                        start = minX - offsetX + margin;
                    }
                }
                else {
                    if (side == 3) {
                        start = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                    }
                    else if (side == 2) {
                        start = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                    }
                    else {
                        start = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                    }
                    end = start + this.axisOffset;
                    // The same clamp at the far edge: the band stops 10 px short of the chart's
                    // inner right edge.
                    if (end + offsetX > maxX) {
                        end = maxX - margin - offsetX;
                    }
                }
                final int y = plotBounds.y;
                bounds.setBounds((int)(start * scaleX), (int)(y * scaleY), (int)((end - start) * scaleX), (int)((plotBounds.y + plotBounds.height - y) * scaleY));
            }
            else {
                int start;
                int end;
                if (this.isInnerPlacement()) {
                    if (side == 3) {
                        start = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                    }
                    else if (side == 2) {
                        start = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                    }
                    else {
                        start = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                    }
                    end = start + this.axisOffset;
                    if (end + offsetY > maxY) {
                        end = maxY - margin - offsetY;
                    }
                }
                else {
                    if (side == 3) {
                        end = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset;
                    }
                    else if (side == 2) {
                        end = this.axis.toPixel(this.axis.getMin()) - this.labelOffset;
                    }
                    else {
                        end = this.axis.toPixel(this.axis.getMax()) - this.labelOffset;
                    }
                    start = end - this.axisOffset;
                    if (start + offsetY < minY) {
                        start = minY + margin;
                    }
                }
                final int x = plotBounds.x;
                bounds.setBounds((int)(x * scaleX), (int)(start * scaleY), (int)((plotBounds.x + plotBounds.width - x) * scaleX), (int)((end - start) * scaleY));
            }
            return bounds;
        }
        if (this.isVertical()) {
            int position;
            if (this.isOuterPlacement()) {
                if (side == 3) {
                    position = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.axisOffset;
                }
                else if (side == 2) {
                    position = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.axisOffset;
                }
                else {
                    position = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.axisOffset;
                }
            }
            else if (side == 3) {
                position = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
            }
            else if (side == 2) {
                position = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
            }
            else {
                position = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
            }
            final int size = this.labels.size();
            int labelTop;
            int labelBottom;
            // Reversed axes list the top label first; other axes list it last.
            if (this.isReversed()) {
                labelTop = ((DataLabel)this.labels.get(0)).getY();
                final DataLabel dataLabel = (DataLabel)this.labels.get(size - 1);
                labelBottom = dataLabel.getY() + dataLabel.getHeight();
            }
            else {
                labelTop = ((DataLabel)this.labels.get(size - 1)).getY();
                final DataLabel dataLabel2 = (DataLabel)this.labels.get(0);
                labelBottom = dataLabel2.getY() + dataLabel2.getHeight();
            }
            // The band is widened to cover at least the whole axis area, even when the labels are
            // shorter.
            if (labelTop > this.areaY) {
                labelTop = this.areaY;
            }
            if (labelBottom < this.areaY + this.areaHeight) {
                labelBottom = this.areaY + this.areaHeight;
            }
            // The depth leaves out half the padding: axisOffset 40 with padding 8 gives 36.
            bounds.setBounds((int)(position * scaleX), (int)(labelTop * scaleY), (int)((this.axisOffset - this.padding / 2) * scaleX), (int)((labelBottom - labelTop) * scaleY));
        }
        else {
            int position;
            if (this.isInnerPlacement()) {
                if (side == 3) {
                    position = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                }
                else if (side == 2) {
                    position = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                }
                else {
                    position = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                }
            }
            else if (side == 3) {
                position = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.axisOffset;
            }
            else if (side == 2) {
                position = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.axisOffset;
            }
            else {
                position = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.axisOffset;
            }
            final int size2 = this.labels.size();
            int labelLeft;
            int labelRight;
            if (!this.isReversed()) {
                labelLeft = ((DataLabel)this.labels.get(0)).getX();
                final DataLabel dataLabel3 = (DataLabel)this.labels.get(size2 - 1);
                labelRight = dataLabel3.getX() + dataLabel3.getWidth();
            }
            else {
                labelLeft = ((DataLabel)this.labels.get(size2 - 1)).getX();
                final DataLabel dataLabel4 = (DataLabel)this.labels.get(0);
                labelRight = dataLabel4.getX() + dataLabel4.getWidth();
            }
            if (labelLeft > this.areaX) {
                labelLeft = this.areaX;
            }
            if (labelRight < this.areaX + this.areaWidth) {
                labelRight = this.areaX + this.areaWidth;
            }
            bounds.setBounds((int)(labelLeft * scaleX), (int)(position * scaleY), (int)((labelRight - labelLeft) * scaleX), (int)((this.axisOffset - this.padding / 2) * scaleY));
        }
        return bounds;
    }
    
    /**
     * Builds the band around the axis line at its minimum when useMin is set, otherwise at its
     * origin. It also returns the shared tempRect.
     */
    private Rectangle getMarkBounds(final boolean useMin, final float scaleX, final float scaleY) {
        if (this.axis == null) {
            return null;
        }
        final Rectangle bounds = ChartDrawing.tempRect;
        final int extra = 2;
        final double value = useMin ? this.axis.getMin() : this.axis.getOrigin();
        final int edges = this.getBorderStyle() | this.getFillStyle();
        // When edges is neither 0 nor 3, the band covers half the padding plus 2 on one side of
        // the line, so padding 8 gives 6 px. Otherwise it is centred: padding plus 2, i.e. 10 px,
        // starting 4 px before the line.
        if (edges != 0 && edges != 3) {
            if (this.isVertical()) {
                int position;
                if (this.isLeading() && edges == 1 || this.isTrailing() && edges == 2) {
                    position = this.axis.toPixel(value) - this.padding / 2;
                }
                else {
                    position = this.axis.toPixel(value);
                }
                bounds.setBounds((int)(position * scaleX), (int)(this.areaY * scaleY), (int)((this.padding / 2 + extra) * scaleX), (int)(this.areaHeight * scaleY));
            }
            else {
                int position;
                if (this.isOutsideLeading() && edges == 2 || this.isOutsideTrailing() && edges == 1) {
                    position = this.axis.toPixel(value) - this.padding / 2;
                }
                else {
                    position = this.axis.toPixel(value);
                }
                bounds.setBounds((int)(this.areaX * scaleX), (int)(position * scaleY), (int)(this.areaWidth * scaleX), (int)((this.padding / 2 + extra) * scaleY));
            }
        }
        else {
            if (this.isVertical()) {
                bounds.setBounds((int)((this.axis.toPixel(value) - this.padding / 2) * scaleX), (int)(this.areaY * scaleY), (int)((this.padding + extra) * scaleX), (int)(this.areaHeight * scaleY));
            }
            else {
                bounds.setBounds((int)(this.areaX * scaleX), (int)((this.axis.toPixel(value) - this.padding / 2) * scaleY), (int)(this.areaWidth * scaleX), (int)((this.padding + extra) * scaleY));
            }
        }
        return bounds;
    }
    
    /**
     * Compares this axis's label band with a neighbour's and returns what isSeparated reports.
     * Returns false when the primary axis is trimmed or has a fixed range, when the display mode
     * is neither 2 nor 3, when the neighbour is not auto-laid-out, or when either band is missing.
     */
    private boolean overlapsNeighbor() {
        final AxisGrid first = this.chart.getPlot().getPrimaryAxis(0);
        if (first.isTrimmed() || first.isFixedRange()) {
            return false;
        }
        final AxisGrid second = this.chart.getPlot().getSecondaryAxis(0);
        AxisGrid axisGrid = null;
        if (this.displayMode == 2) {
            // When this axis and the first primary axis are both shown or both hidden, the
            // neighbour is that primary axis; otherwise it is the secondary one. The two tests are
            // complements, so mode 2 always picks one.
            if ((first.isAxisShown() && this.isAxisShown()) || (!first.isAxisShown() && !this.isAxisShown())) {
                axisGrid = first;
            }
            else if ((!first.isAxisShown() && this.isAxisShown()) || (first.isAxisShown() && !this.isAxisShown())) {
                axisGrid = second;
            }
        }
        else if (this.displayMode == 3) {
            // Mode 3 mirrors mode 2 with the primary and secondary roles swapped.
            if ((second.isAxisShown() && this.isAxisShown()) || (!second.isAxisShown() && !this.isAxisShown())) {
                axisGrid = second;
            }
            else if ((!second.isAxisShown() && this.isAxisShown()) || (second.isAxisShown() && !this.isAxisShown())) {
                axisGrid = first;
            }
        }
        if (axisGrid == null || !axisGrid.isAutoLayout()) {
            return false;
        }
        // both calls share one rectangle, so the neighbour's values are copied first
        final Rectangle neighborBounds = axisGrid.getLabelBounds();
        if (neighborBounds == null) {
            return false;
        }
        final int x = neighborBounds.x;
        final int y = neighborBounds.y;
        final int width = neighborBounds.width;
        final int height = neighborBounds.height;
        final Rectangle ownBounds = this.getLabelBounds();
        if (ownBounds == null) {
            return false;
        }
        return this.isSeparated(x, y, width, height, ownBounds.x, ownBounds.y, ownBounds.width, ownBounds.height);
    }
    
    /**
     * Axis type 1 formats its maximum; other types format the last value.
     */
    public String formatValue() {
        final double value = (this.getAxisType() == 1) ? this.getMax() : this.getLastValue();
        return Formatter.format(this.contextId, value, this.fontName, Formatter.getDefaultFormat(), FormatState.current, 5000, false).getText();
    }
    
    public String getLabelText() {
        String text;
        if (this.isSecondary() && this.getAxisType() == 1) {
            // Any positive decimals gives two places, so decimals 1 yields "0.00%".
            if (this.decimals <= 0) {
                text = "0%";
            }
            else {
                text = "0.00%";
            }
        }
        else if (this.getAxisType() == 2) {
            text = this.getDatePattern();
        }
        else {
            // Returns null when no matching cell is found. The flags depend only on displayMode:
            // the first is true for modes 1 and 3, the second for modes 0 and 1.
            final CellStyle cellLocation = CellValues.findCellLocation(this.chart.document, this.chart.sheetId, this.displayMode == 1 || this.displayMode == 3, this.displayMode == 1 || this.displayMode == 0);
            if (cellLocation != null) {
                text = cellLocation.formatCode;
            }
            else {
                text = null;
            }
        }
        return text;
    }
    
    public int getLabelStyle() {
        int style = 0;
        if (this.isSecondary() && this.getAxisType() == 1) {
            style = 6;
        }
        else if (this.getAxisType() == 2) {
            style = 11;
        }
        else {
            // Mode 4 also sets the second flag and the last one. The style stays 0 when no cell is
            // found.
            final CellStyle cellLocationFull = CellValues.findCellLocationFull(this.chart.document, this.chart.sheetId, this.displayMode == 1 || this.displayMode == 3, this.displayMode == 1 || this.displayMode == 0 || this.displayMode == 4, -1, false, false, this.displayMode == 4);
            if (cellLocationFull != null) {
                style = cellLocationFull.formatType;
            }
        }
        return style;
    }
    
    /**
     * Returns null when there are no labels, or when labels are inside and the sheet attribute is
     * 0. Otherwise it gathers the outermost edges of all labels into the shared tempRect.
     */
    protected Rectangle getContentBounds() {
        if (this.labels == null || this.labels.size() < 1) {
            return null;
        }
        if (this.isLabelInside() && CellAttributeUtil.getAttribute(this.chart.document, this.chart.sheetId, 196608, (this.displayMode == 0 || this.displayMode == 1) ? 58 : 59, -460) == 0) {
            return null;
        }
        final Rectangle bounds = ChartDrawing.tempRect;
        final DataLabel dataLabel = (DataLabel)this.labels.get(0);
        int left = dataLabel.getX();
        int top = dataLabel.getY();
        int right = dataLabel.getX() + dataLabel.getWidth();
        int bottom = dataLabel.getY() + dataLabel.getHeight();
        for (int size = this.labels.size(), i = 1; i < size; ++i) {
            final DataLabel dataLabel2 = (DataLabel)this.labels.get(i);
            left = ((left < dataLabel2.getX()) ? left : dataLabel2.getX());
            top = ((top < dataLabel2.getY()) ? top : dataLabel2.getY());
            right = ((right > dataLabel2.getX() + dataLabel2.getWidth()) ? right : (dataLabel2.getX() + dataLabel2.getWidth()));
            bottom = ((bottom > dataLabel2.getY() + dataLabel2.getHeight()) ? bottom : (dataLabel2.getY() + dataLabel2.getHeight()));
        }
        bounds.setBounds(left, top, right, bottom);
        return bounds;
    }
    
    /**
     * Fixed-range axes get one joined label per column, single-line axes go to buildTextRows, and
     * only the multi-line case builds rows here. The fixed-range and multi-line paths both reset
     * layoutPass and stepSize to 1.
     */
    private void buildLines(final String[][] fallback, final String[][] primary) {
        final FontDescriptor font = ChartDrawing.getFont(this.getDigits(true), this.chart.document);
        final int innerWidth = this.chart.getInnerWidth();
        final int innerHeight = this.chart.getInnerHeight();
        if (this.isFixedRange()) {
            this.layoutPass = 1;
            this.stepSize = 1;
            this.buildColumnLines(fallback, primary);
            return;
        }
        if (!this.isMultiLine()) {
            this.buildTextRows(fallback, primary);
            return;
        }
        this.layoutPass = 1;
        this.stepSize = 1;
        final int length = primary.length;
        final int length2 = primary[0].length;
        // There is one column per whole category up to maxValue, so maxValue 4.0 gives 5 columns.
        // Cells past a row's own length get no label.
        final int columns = (int)this.maxValue + 1;
        final int[][] spans = new int[length][columns];
        this.cellFlags = new byte[length][columns];
        this.byteBuffer = new byte[length];
        DataLabel label = null;
        // Rows run from last to first because a row's spans are capped by the row after it, which
        // must already be finished.
        for (int i = length - 1; i >= 0; --i) {
            if (primary[i] != null) {
                boolean rowHidden = false;
                // This is the depth down to the end of row i. With font height 12, padding 8 and
                // labelOffset 2, row 2 needs 2*(12+4+2)+12 = 48. A row that does not fit is marked
                // 1 in byteBuffer and gets no labels.
                final int rowExtent = i * (font.getHeight() + this.padding / 2 + this.labelOffset) + font.getHeight();
                // Placements 1 and 3 are checked against the inner height; all others are checked
                // against the inner width.
                switch (this.placement) {
                    case 1:
                    case 3: {
                        if (rowExtent > innerHeight) {
                            rowHidden = true;
                            this.byteBuffer[i] = 1;
                            break;
                        }
                        break;
                    }
                    default: {
                        if (rowExtent > innerWidth) {
                            rowHidden = true;
                            this.byteBuffer[i] = 1;
                            break;
                        }
                        break;
                    }
                }
                final int rowLength = primary[i].length;
                for (int j = 0; j < columns; ++j) {
                    if (j < rowLength) {
                        String s = primary[i][j];
                        if (s == null) {
                            s = fallback[i][j];
                        }
                        if (i > 0) {
                            // a header cell spans the empty cells to its right, limited by the span of the row below
                            int span = 1;
                            // Only the last row spans freely. An upper row spans only where the
                            // row below spans more than one column. Example: a cell at column 2
                            // followed by two empty cells spans 3, but if the row below spans 2
                            // there, it is capped at 2.
                            if ((i < length - 1 && spans[i + 1][j] > 1) || i == length - 1) {
                                for (int k = j + 1; k < columns && k < rowLength; ++k) {
                                    String next = primary[i][k];
                                    if (next == null) {
                                        next = fallback[i][k];
                                    }
                                    if (next != null && next.length() != 0) {
                                        // Setting k to columns ends the scan at the first
                                        // non-empty cell.
                                        k = columns;
                                    }
                                    else {
                                        ++span;
                                    }
                                }
                                if (i < length - 1) {
                                    span = ((span > spans[i + 1][j]) ? spans[i + 1][j] : span);
                                }
                            }
                            spans[i][j] = span;
                            if (!rowHidden) {
                                label = new DataLabel();
                                if (span == 1) {
                                    label.setPosition(j);
                                }
                                else {
                                    // A spanning label is centred over its columns: j 2 with span
                                    // 3 sits at 2 + 1.5 - 0.5 = 3.0.
                                    label.setPosition(j + span / 2.0 - 0.5);
                                }
                            }
                            // Empty cells after the first column are flagged so paintDividers can
                            // shorten the divider through them.
                            if ((s == null || s.length() == 0) && j > 0) {
                                this.cellFlags[i][j] = 1;
                            }
                        }
                        else if (!rowHidden) {
                            label = new DataLabel();
                            label.setPosition(j);
                        }
                        // While a row is hidden, label still holds the previous object, so it is
                        // the rowHidden test, not the null test, that stops it being added again.
                        if (!rowHidden && label != null) {
                            // Every text is made to end in a line break unless it already ends in
                            // CR or LF. A null text stays null.
                            if (s != null && !s.endsWith("\r") && !s.endsWith("\n")) {
                                s += "\n";
                            }
                            label.setText(s);
                            label.setOwner(this);
                            this.labels.addElement(label);
                        }
                    }
                }
            }
        }
    }
    
    private void buildColumnLines(final String[][] fallback, final String[][] primary) {
        final int length = primary.length;
        final int length2 = primary[0].length;
        // lastColumn is the smaller of the row length and (int)maxValue + 1, less one. For
        // example, 6 cells with maxValue 3.0 give 3, and 3 cells with maxValue 5.0 give 2.
        final int lastColumn = ((length2 - 1 > (int)this.maxValue) ? ((int)this.maxValue + 1) : length2) - 1;
        final int[][] sources = new int[length][lastColumn + 1];
        for (int i = length - 1; i >= 0; --i) {
            if (primary[i] != null) {
                int source = 0;
                for (int j = 0; j <= lastColumn; ++j) {
                    String s = primary[i][j];
                    if (s == null) {
                        s = fallback[i][j];
                    }
                    // In rows after the first, an empty cell borrows the nearest non-empty column
                    // to its left, or column 0 if there is none. Row 0 always uses its own column.
                    if (i > 0) {
                        if (s == null || s.length() == 0) {
                            sources[i][j] = source;
                        }
                        else {
                            source = j;
                            sources[i][j] = source;
                        }
                    }
                    else {
                        sources[i][j] = j;
                    }
                }
            }
        }
        // ChartDrawing.textBuffer is shared and is cleared for each column.
        final StringBuffer buffer = ChartDrawing.textBuffer;
        for (int k = 0; k <= lastColumn; ++k) {
            buffer.setLength(0);
            // Texts are joined from the last row to the first, with a space after each row except
            // row 0. Only primary is read here, so fallback only decides which cells count as
            // non-empty.
            for (int l = length - 1; l >= 0; --l) {
                final int source = sources[l][k];
                if (primary[l][source] != null && primary[l][source].length() > 0) {
                    buffer.append(primary[l][source]);
                    if (l > 0) {
                        buffer.append(' ');
                    }
                }
            }
            final DataLabel dataLabel = new DataLabel();
            String s2 = buffer.toString();
            if (s2 != null && !s2.endsWith("\r") && !s2.endsWith("\n")) {
                s2 += "\n";
            }
            dataLabel.setText(s2);
            dataLabel.setOwner(this);
            this.labels.addElement(dataLabel);
        }
    }
    
    /**
     * Clears the multi-line state. dirty2 is set again only when both text arrays exist, the axis
     * type is not 1, and there is more than one label row.
     */
    protected int prepareText() {
        this.dirty2 = false;
        this.cellFlags = null;
        this.byteBuffer = null;
        final String[][] texts = this.chart.getCategoryTexts();
        final String[][] labelTexts = this.chart.getCategoryLabels();
        if (texts != null && labelTexts != null && this.getAxisType() != 1) {
            if (labelTexts.length > 1) {
                this.dirty2 = true;
            }
            return 0;
        }
        return 0;
    }
    
    /**
     * Returns 1 when no multi-line layout was built; otherwise counts the rows not marked hidden,
     * so 3 rows with one hidden give 2.
     */
    protected int countVisibleRows() {
        if (this.byteBuffer == null) {
            return 1;
        }
        final int length = this.byteBuffer.length;
        int length2 = length;
        for (int i = 0; i < length; ++i) {
            if (this.byteBuffer[i] == 1) {
                --length2;
            }
        }
        return length2;
    }
    
    public boolean isMultiLine() {
        return this.dirty2;
    }
    
    /**
     * Draws the separators between multi-line category labels. This needs cellFlags from the
     * multi-line pass of buildLines, and an axis.
     */
    protected void paintDividers(final Graphics graphics, final boolean forPrint, final int drawMode, final float scaleX, final float scaleY) {
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final Stroke stroke = graphics2D.getStroke();
        float ratio = 1.0f;
        boolean scaled = false;
        // When printing outside osType 1, coordinates are converted to points: at 96 dpi the ratio
        // is 0.75.
        if (forPrint && ThemeManager.osType != 1) {
            ratio = 72.0f / AppLookup.dpi[0];
            scaled = true;
        }
        final int style = CellAttributeUtil.getLineStyle(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 70);
        final boolean rescale = ChartDrawing.needsScaling(this.chart.document, style, scaled);
        float drawScaleX = scaleX;
        float drawScaleY = scaleY;
        // Scaling the graphics by 1/ratio while multiplying the draw scales by ratio keeps the net
        // size unchanged. The scale is undone at the end and the stroke restored.
        if (rescale) {
            graphics2D.scale(1.0f / ratio, 1.0f / ratio);
            drawScaleX = scaleX * ratio;
            drawScaleY = scaleY * ratio;
        }
        final int minX = 0;
        final int minY = 0;
        final int maxX = this.chart.getX() + this.chart.getInnerWidth();
        final int maxY = this.chart.getY() + this.chart.getInnerHeight();
        final int offsetX = this.chart.getPlot().getOffsetX();
        final int offsetY = this.chart.getPlot().getOffsetY();
        final int side = this.getLabelSide();
        double value = this.minValue;
        int base;
        // Side 1 starts the dividers at the axis maximum, side 2 at its minimum, and other sides
        // at getBasePosition.
        if (side == 1) {
            base = this.axis.toPixel(this.axis.getMax());
        }
        else if (side == 2) {
            base = this.axis.toPixel(this.axis.getMin());
        }
        else {
            base = this.getBasePosition();
        }
        final int lineStyle = CellAttributeUtil.getLineStyle(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 70);
        final int lineColor = CellAttributeUtil.getLineColor(this.chart.document, this.chart.sheetId);
        final FontDescriptor font = ChartDrawing.getFont(this.getDigits(true), this.chart.document);
        final int length = this.cellFlags.length;
        final int columns = this.cellFlags[0].length;
        for (int i = 0; i < columns; ++i) {
            // the divider reaches down to the lowest row that has text in this column
            int row = length - 1;
            // Setting k to 0 stops the count at the first non-empty cell from the bottom. With 3
            // rows, an empty cell in row 2 and text in row 1 give row 1.
            for (int k = length - 1; k >= 1; --k) {
                if (this.cellFlags[k][i] == 1) {
                    --row;
                }
                else {
                    k = 0;
                }
            }
            final double current = value;
            // Dividers sit at whole category values from minValue upward, one before each column.
            value = current + 1.0;
            final int pixel = this.toPixel(current);
            // Uses the same row spacing as the row extent in buildLines, plus baseOffset.
            // Placements 1 and 4 extend in the positive direction, all others in the negative.
            final int extent = (font.getHeight() + this.padding / 2 + this.labelOffset) * row + this.baseOffset;
            int end;
            switch (this.placement) {
                case 1:
                case 4: {
                    end = base + extent;
                    break;
                }
                default: {
                    end = base - extent;
                    break;
                }
            }
            if (this.isVertical()) {
                // The end is pulled 3 px inside the chart edge, offsets included.
                if (end + offsetX < minX) {
                    end = minX + 3;
                }
                else if (end + offsetX > maxX) {
                    end = maxX - 3 - offsetX;
                }
                if (lineStyle == -1) {
                    ChartDrawing.drawLine(graphics, base, pixel, end, pixel, drawScaleX, drawScaleY, drawMode, lineColor);
                }
                else {
                    ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, base, pixel, end, pixel, forPrint, drawMode, drawScaleX, drawScaleY);
                }
            }
            else {
                if (end + offsetY < minY) {
                    end = minY + 3;
                }
                else if (end + offsetY > maxY) {
                    end = maxY - 3 - offsetY;
                }
                if (lineStyle == -1) {
                    ChartDrawing.drawLine(graphics, pixel, base, pixel, end, drawScaleX, drawScaleY, drawMode, lineColor);
                }
                else {
                    ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, pixel, base, pixel, end, forPrint, drawMode, drawScaleX, drawScaleY);
                }
            }
        }
        // A closing divider after the last column always runs the full depth of all rows.
        final int lastPixel = this.toPixel(value);
        final int lastExtent = (font.getHeight() + this.padding / 2 + this.labelOffset) * (length - 1) + this.baseOffset;
        int lastEnd;
        switch (this.placement) {
            case 1:
            case 4: {
                lastEnd = base + lastExtent;
                break;
            }
            default: {
                lastEnd = base - lastExtent;
                break;
            }
        }
        if (this.isVertical()) {
            if (lastEnd + offsetX < minX) {
                lastEnd = minX + 3;
            }
            else if (lastEnd + offsetX > maxX) {
                lastEnd = maxX - 3 - offsetX;
            }
            if (lineStyle == -1) {
                ChartDrawing.drawLine(graphics, base, lastPixel, lastEnd, lastPixel, drawScaleX, drawScaleY, drawMode, lineColor);
            }
            else {
                ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, base, lastPixel, lastEnd, lastPixel, forPrint, drawMode, drawScaleX, drawScaleY);
            }
        }
        else {
            if (lastEnd + offsetY < minY) {
                lastEnd = minY + 3;
            }
            else if (lastEnd + offsetY > maxY) {
                lastEnd = maxY - 3 - offsetY;
            }
            if (lineStyle == -1) {
                ChartDrawing.drawLine(graphics, lastPixel, base, lastPixel, lastEnd, drawScaleX, drawScaleY, drawMode, lineColor);
            }
            else {
                ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, lastPixel, base, lastPixel, lastEnd, forPrint, drawMode, drawScaleX, drawScaleY);
            }
        }
        if (rescale) {
            graphics2D.scale(ratio, ratio);
        }
        graphics2D.setStroke(stroke);
    }
    public int pageNumber;
    private double axisGap = 1;
    private boolean columnLayout = true;

    /**
     * 返回标签属性组中的标记是否已设置。
     */
    protected boolean isLabelOptionSet() {
        // Only a stored 1 counts as set; any other value reads as false.
        if (CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -256) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 返回主刻度的间距。
     *
     * @return 间距值。
     */
    public double getTickSpacing() {
        double value;
        switch (getAxisType()) {
        case 0:
        case 3:
            // Types 0 and 3 read stored value -136, which getAxisSettings also exposes as the top
            // margin. Type 1 uses the tickSpacing field, and every other type uses the category
            // spacing.
            value = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -136);
            break;
        case 1:
            value = tickSpacing;
            break;
        default:
            value = getCategorySpacing();
        }
        return value;
    }
    public double getMinorTickSpacing() {
        double value;
        switch (getAxisType()) {
        case 0:
        case 3:
            // For types 0 and 3 the minor spacing is always a fifth of the stored major spacing.
            // Dividing by 5.0 keeps the fraction, so 12 gives 2.4.
            value = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -136) / 5.0;
            break;
        case 1:
            int flags = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -140);
            // Bit 3 of the -140 flags is the bit getAxisSettings exposes as locked. When it is
            // set, the minor spacing is a fifth of the major one, so 10 gives 2.0.
            if (((flags >> 3) & 1) == 1) {
                value = tickSpacing / 5.0;
            } else {
                // Otherwise the minor spacing is slot 138, which getAxisSettings and
                // setAxisSettings treat as the height.
                value = CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 138);
            }
            break;
        default:
            value = getCategorySpacing();
        }
        return value;
    }

    /**
     * Builds one DataLabel per visited column of dest, joining that column's non-empty rows with
     * line breaks. dest must have at least one row, because its first row gives the column count.
     */
    private void buildTextRows(String[][] src, String[][] dest) {
        int rows = dest.length;
        int cols = dest[0].length;
        int size;
        // Only columns up to maxValue get a label, with maxValue truncated to int first. For
        // example, 10 columns and maxValue 3 give size 4, so columns 0 to 3 are labelled.
        if (cols - 1 > (int) maxValue) {
            size = (int) maxValue + 1;
        } else {
            size = cols;
        }
        int j;
        // The shared buffer is emptied for each column. Each label keeps its own String from
        // toString, so reusing the buffer does not alter earlier labels.
        StringBuffer buffer = ChartDrawing.textBuffer;
        // The index moves to the integer part of i + stepSize, so any fraction is lost on every
        // step. With stepSize 2.5 the columns visited are 0, 2, 4, 6.
        for (int i = 0; i < size; i = (int) (i + stepSize)) {
            buffer.setLength(0);
            for (j = 0; j < rows; j++) {
                if (dest[j][i] == null || dest[j][i].length() <= 0) {
                    continue;
                }
                buffer.append(dest[j][i]);
                // A line break follows every row but the last. When the last row is empty, the
                // text still ends with the previous row's line break.
                if (j < (rows - 1)) {
                    buffer.append('\n');
                }
            }
            DataLabel label = new DataLabel();
            label.setIndex(i);
            String text = buffer.toString();
            // Every label text ends in a line break: text without a trailing \r or \n gets one, so
            // a column whose rows are all empty yields "\n".
            if (text != null && !text.endsWith("\r") && !text.endsWith("\n")) {
                text = text.concat("\n");
            }
            label.setText(text);
            label.setAxis(this);
            labels.addElement(label);
        }
    }

    /**
     * 测试指定的点在坐标轴上。
     */
    protected boolean containsPoint(Point point) {
        // Label bounds are kept unscaled and are multiplied by the chart scale before testing, so
        // point must be in scaled coordinates. The shared tempRect is overwritten each time. With
        // no labels, the result is false.
        float xScale = chart.getScaleX();
        float yScale = chart.getScaleY();
        int size = labels.size();
        Rectangle rect = ChartDrawing.tempRect;
        for (int i = 0; i < size; i++) {
            DataLabel lable = (DataLabel) labels.elementAt(i);
            rect.setBounds((int) (lable.getX() * xScale), (int) (lable.getY() * yScale),
                    (int) (lable.getWidth() * xScale), (int) (lable.getHeight() * yScale));
            if (rect.contains(point)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 返回坐标轴序号。
     */
    public int getSeriesIndex() {
        return areaX;
    }

    /**
     * 判断指定的选项是否已激活。
     */
    public boolean isFirstStyleSet() {
        // True only when the active item is the one setOptionActive selects for this mode. Modes
        // other than 0 and 1 always give false.
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 6
                || displayMode == 1 && selectedItem == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置指定选项是否已激活。
     */
    public void setOptionActive(boolean on) {
        // Mode 0 uses item 6 and mode 1 uses item 5. Other modes select nothing but still refresh.
        // Switching off sets -1, which clears whatever item was active, not only this one.
        if (on) {
            if (displayMode == 0) {
                chart.setActiveItem(6);
            } else if (displayMode == 1) {
                chart.setActiveItem(5);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 返回数据点的边框样式。
     */
    public int getBorderStyle() {
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        int v;
        // Bit 6 is never tested. Style 2 is the fallback whenever none of bits 4, 5 or 7 is set,
        // including a stored value of 0.
        if (CellAttributeUtil.isBitSet(styles, 4)) {
            v = 0;
        } else if (CellAttributeUtil.isBitSet(styles, 5)) {
            v = 1;
        } else if (CellAttributeUtil.isBitSet(styles, 7)) {
            v = 3;
        } else {
            v = 2;
        }
        return v;
    }

    /**
     * 设置数据点的边框样式。
     */
    public void setBorderStyle(int style) {
        // Out-of-range styles are ignored. Unlike setEffectStyle, this setter neither marks the
        // sheet modified nor updates the chart.
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        // Exactly one of bits 4 to 7 ends up set, and all other bits of the int are kept.
        styles = CellAttributeUtil.setBit(styles, style == 0, 4);
        styles = CellAttributeUtil.setBit(styles, style == 1, 5);
        styles = CellAttributeUtil.setBit(styles, style == 2, 6);
        styles = CellAttributeUtil.setBit(styles, style == 3, 7);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
    }

    /**
     * 返回数据点的填充样式。
     */
    public int getFillStyle() {
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        int v;
        // Same layout as the border style on bits 8 to 11: bit 10 is never tested, and 2 is the
        // fallback.
        if (CellAttributeUtil.isBitSet(styles, 8)) {
            v = 0;
        } else if (CellAttributeUtil.isBitSet(styles, 9)) {
            v = 1;
        } else if (CellAttributeUtil.isBitSet(styles, 11)) {
            v = 3;
        } else {
            v = 2;
        }
        return v;
    }

    /**
     * 设置数据点的填充样式。
     */
    public void setFillStyle(int style) {
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        styles = CellAttributeUtil.setBit(styles, style == 0, 8);
        styles = CellAttributeUtil.setBit(styles, style == 1, 9);
        styles = CellAttributeUtil.setBit(styles, style == 2, 10);
        styles = CellAttributeUtil.setBit(styles, style == 3, 11);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
    }

    /**
     * 设置数据点的效果样式。
     */
    public void setEffectStyle(int style) {
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        styles = CellAttributeUtil.setBit(styles, style == 0, 12);
        styles = CellAttributeUtil.setBit(styles, style == 1, 13);
        styles = CellAttributeUtil.setBit(styles, style == 2, 14);
        styles = CellAttributeUtil.setBit(styles, style == 3, 15);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
        // Effect changes mark the sheet modified and redraw the chart at once.
        CellAttributeUtil.setModified(chart.document, chart.sheet, true);
        chart.updateChart();
    }

    /**
     * 返回数据点标签的设置。
     */
    public PageSetup getPageSetup() {
        // The same ViewSettings object is returned on every call and refilled each time, so a
        // reference kept by a caller changes with later calls.
        if (labelStyle == null) {
            labelStyle = new ViewSettings();
        }
        labelStyle.setVisible(
                CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -149) == 1);
        // Offset, ScaleY and ScaleX come from getLabelAngle, getStartAlign and getEndAlign here,
        // while setPageSetup writes them straight to -255, -259 and -258.
        labelStyle.setOffset(getLabelAngle());
        labelStyle.setZoom(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -148));
        
        labelStyle.setScaleY(getStartAlign());
        labelStyle.setScaleX(getEndAlign());
        return labelStyle;
    }

    /**
     * 设置数据点标签的设置。
     */
    public void setPageSetup(PageSetup pageSetup) {
        if (pageSetup == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -149, pageSetup.isVisible() ? 1 : 0);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -255, pageSetup.getOffset());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -148, pageSetup.getZoom());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -259, pageSetup.getScaleY());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -258, pageSetup.getScaleX());
    }

    /**
     * 返回坐标轴的设置。
     */
    public AxisSettings getAxisSettings() {
        // As with the other getters, one cached object is reused and overwritten on each call.
        if (axisSettings == null) {
            axisSettings = new ShapeParams();
        }
        // 各标记位于同一个整数中，按位读取
        int attributes = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140);
        axisSettings.setHidden(CellAttributeUtil.isBitSet(attributes, 0));
        axisSettings.setShowHeader(CellAttributeUtil.isBitSet(attributes, 1));
        axisSettings.setCollapsed(CellAttributeUtil.isBitSet(attributes, 2));
        axisSettings.setLocked(CellAttributeUtil.isBitSet(attributes, 3));
        axisSettings.setPrintable(CellAttributeUtil.isBitSet(attributes, 4));
        axisSettings.setShowRuler(CellAttributeUtil.isBitSet(attributes, 5));
        axisSettings.setEditable(CellAttributeUtil.isBitSet(attributes, 6));
        axisSettings.setSelected(CellAttributeUtil.isBitSet(attributes, 7));
        axisSettings.setDirty(CellAttributeUtil.isBitSet(attributes, 8));
        axisSettings.setPositionY(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 135));
        axisSettings.setPositionX(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 136));
        axisSettings.setWidth(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 137));
        axisSettings.setHeight(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 138));
        axisSettings.setScale(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 139));
        axisSettings.setColumnWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -139));
        axisSettings.setLeftMargin(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -138));
        axisSettings.setPageCount((int) CellAttributeUtil.getGroupValue(chart.document, chart.sheet, 131072, displayMode, 29,
                -137));
        axisSettings.setTopMargin(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -136));
        return axisSettings;
    }

    /**
     * 设置指定坐标轴的设置。
     */
    public void setAxisSettings(AxisSettings axisSettings) {
        if (axisSettings == null) {
            return;
        }
        // 各标记位于同一个整数中，逐位写入
        int attributes = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140);
        // Each setBit result is written back at once. The value stored after the last write holds
        // all nine flags, and bits above 8 are kept from the stored int.
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isHidden(), 0);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isShowHeader(), 1);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isCollapsed(), 2);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isLocked(), 3);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isPrintable(), 4);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isShowRuler(), 5);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isEditable(), 6);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isSelected(), 7);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isDirty(), 8);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 135,
                axisSettings.getPositionY());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 136,
                axisSettings.getPositionX());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 137,
                axisSettings.getWidth());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 138,
                axisSettings.getHeight());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 139,
                axisSettings.getScale());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -139,
                axisSettings.getColumnWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -138,
                axisSettings.getLeftMargin());
        CellAttributeUtil.setGroupValue(chart.document, chart.sheet, 131072, displayMode, 29, -137,
                axisSettings.getPageCount());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -136,
                axisSettings.getTopMargin());

        // The left margin also serves as an index into ValueAxisScalePanel.names. For axis mode 0
        // or 1, a value from 1 to names.length - 1 writes that name plus a line break as the text
        // of slot 5 (mode 0) or slot 6 (mode 1). A value of 0 or out of range writes no text.
        int selection = axisSettings.getLeftMargin();
        if (selection > 0 && (displayMode == 0 || displayMode == 1)) {
            // This local hides the labels field for the rest of the block.
            String[] labels = ValueAxisScalePanel.unitLabels;
            if (selection < labels.length) {
                int fontId = CellAttributeUtil.getSheetInt(chart.document, chart.sheet,
                        196608, 10);
                // -1 means the sheet has no font set, so the document default is used.
                if (fontId == -1) {       
                    fontId = CellAttributeUtil.getDefaultStyle(chart.document);
                }
                TextRun text = new TextRun(fontId, labels[selection].concat("\n").toCharArray(), chart.document);
                DataAccess.putText(chart.document, chart.sheet, 786432,
                        displayMode == 0 ? 5 : 6, text);
            }
        }
    }

    /**
     * 返回坐标轴标题的设置。
     */
    public TitleSettings getTitleSettings() {
        if (axisStyle == null) {
            axisStyle = new TextBlock();
        }
        int alignment = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 25);
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        // The alignment int serves as a style key: indent and text come from the document style
        // table, while the wrap flag comes from bit 4 of -190.
        axisStyle.setIndent(CellAttributeUtil.getStyleInt(chart.document, 268435485, alignment, -260));
        axisStyle.setText(CellAttributeUtil.getStyleBits(chart.document, 268435485, alignment, 124));
        axisStyle.setWrap(CellAttributeUtil.isBitSet(attributes, 4));
        return axisStyle;
    }

    /**
     * 设置坐标轴标题的设置。
     */
    public void setTitleSettings(TitleSettings titleSettings) {
        if (titleSettings == null) {
            return;
        }
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        attributes = CellAttributeUtil.setBit(attributes, titleSettings.isWrap(), 4);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, attributes);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 25, -260,
                titleSettings.getIndent());
        // The alignment is read only after the indent has been written, so the setInt below does
        // not store back a value taken before that write.
        int alignment = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 25);
        alignment = CellAttributeUtil.setStyleBits(chart.document, 268435485, alignment, 124,
                titleSettings.getText());
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, 25, alignment);
    }

    public TextFormat getTextFormat() {
        int formatId = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 10);
        // -1 means no format is stored, so the document default style is used instead.
        if (formatId == -1) {
            formatId = CellAttributeUtil.getDefaultStyle(chart.document);
        }
        return DocumentMenu.createFormat(formatId, chart.document.getApplication().getFormatTable());
    }

    public void setTextFormat(TextFormat format) {
        // Only BorderStyle formats are registered. Any other type, and null, returns without
        // writing anything.
        if (!(format instanceof BorderStyle)) {
            return;
        }
        BorderStyle cellFormat = (BorderStyle) format;
        int fmtId = DocumentMenu.registerFormat(cellFormat, chart.document.getApplication().getFormatTable());
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, 10, fmtId);
    }

    /**
     * 返回图例的格式。
     */
    public ChartStyle getLegendStyle() {
        if (hoverPainter == null) {
            hoverPainter = new LineFormat();
        }
        // Group 70 holds the legend line, and groups 71 and 82 hold the X and Y axis lines, all
        // with the same keys -155, -154, -153 and -151.
        hoverPainter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -155));
        hoverPainter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -154));
        hoverPainter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -153));
                        
        hoverPainter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -151)));
        return hoverPainter;
    }

    /**
     * 设置图例的格式。
     */
    public void setLegendStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -153,
                chartFormat.getLineStyle());
        // The colour is stored as the packed int from getRGB, and the getters turn it back with
        // ColorUtil.toColor.
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置数据点标签被激活。
     */
    public void setPointLabels(boolean active) {
        // Mode 0 uses item 11 and mode 1 uses item 10. Switching off clears any active item.
        if (active) {
            if (displayMode == 0) {
                chart.setActiveItem(11);
            } else if (displayMode == 1) {
                chart.setActiveItem(10);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 设置指定的数据系列名称的选项被激活。
     */
    public void setSeriesLabels(boolean active) {
        // Mode 0 uses item 31 and mode 1 uses item 30. Switching off clears any active item.
        if (active) {
            if (displayMode == 0) {
                chart.setActiveItem(31);
            } else if (displayMode == 1) {
                chart.setActiveItem(30);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 返回数据点标签是否被激活。
     */
    public boolean isPointLabels() {
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 11
                || displayMode == 1 && selectedItem == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回指定的数据点标签是否被激活。
     */
    public boolean isSeriesLabels() {
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 31
                || displayMode == 1 && selectedItem == 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置曲线是否平滑。
     */
    public void setSmoothed(boolean toSmoothed) {
        // Bits 1 and 6 of -190 hold smoothing and inversion, and bit 4 holds the title wrap. These
        // two setters do not mark the sheet modified.
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, CellAttributeUtil.setBit(attributes, toSmoothed, 1));
    }

    /**
     * 设置是否绘制倒置的图表。
     */
    public void setInverted(boolean inverted) {
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, CellAttributeUtil.setBit(attributes, inverted, 6));
    }

    /**
     * 返回X轴的格式。
     */
    public ChartStyle getXAxisStyle() {
        if (formatter == null) {
            formatter = new LineFormat();
        }
        formatter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -155));
        formatter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -154));
        formatter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -153));
        
        formatter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -151)));
        return formatter;
    }

    /**
     * 返回Y轴的格式。
     */
    public ChartStyle getYAxisStyle() {
        if (dragPainter == null) {
            dragPainter = new LineFormat();
        }
        dragPainter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -155));
        dragPainter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -154));
        dragPainter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -153));
                
        dragPainter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -151)));
        return dragPainter;
    }

    /**
     * 设置X轴的格式。
     */
    public void setXAxisStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -153,
                chartFormat.getLineStyle());
        CellAttributeUtil
                .setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置Y轴的格式。
     */
    public void setYAxisStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -153,
                chartFormat.getLineStyle());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82,
                -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置X/Y轴网格线。
     */
    public void setGridLines(int gridLines) {
        // Values outside 0 to 2, and axis types other than 0 and 2, leave the stored value
        // untouched and do not mark the sheet modified.
        if (gridLines < 0 || gridLines > 2) {
            return;
        }
        int axisType = getAxisType();
        if (!(axisType == 0 || axisType == 2)) {
            return;
        }
        // Bits 0 to 3 and bit 16 of attribute -189 hold the grid choice. Bits 4 to 7, 8 to 11 and
        // 12 to 15 of the same int hold the border, fill and effect styles, so each writer must
        // change only its own bits.
        int showGridLines = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);

        switch (gridLines) {
        // Choice 0 sets bit 16 and leaves bits 0 to 3 as they were. getGridLines tests bit 16
        // first, so those bits are ignored while it is set.
        case 0:
            // 设置第16位
            showGridLines = CellAttributeUtil.setBit(showGridLines, true, 16);
            break;
        case 1:
            // 设置第3位
            showGridLines = CellAttributeUtil.setBit(showGridLines, false, 16);
            // Bit 16 is cleared above; this loop leaves bit 3 as the only set bit among bits 0 to
            // 3.
            for (int i = 0; i < 4; i++) {
                if (i == 3) {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, true, i);
                } else {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, false, i);
                }
            }
            break;
        case 2:
            showGridLines = CellAttributeUtil.setBit(showGridLines, false, 16);
            // Same as choice 1, but bit 2 is left as the only set bit among bits 0 to 3.
            for (int i = 0; i < 4; i++) {
                if (i == 2) {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, true, i);
                } else {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, false, i);
                }
            }
            break;
        default:
            break;
        }
        CellAttributeUtil
                .setInt(chart.document, chart.sheet, 131072, displayMode, -189, showGridLines);
        CellAttributeUtil.setModified(chart.document, chart.sheet, true);
    }

    /**
     * 返回X/Y轴网格线设置值。
     *
     * @return 网格线设置的值。
     */
    public int getGridLines() {
        int v = 0;
        int gridOptions = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        // Precedence is bit 16 (gives 0), then bit 2 (gives 2), then bit 3 (gives 1). A value with
        // none of these bits set also reads as 0.
        if (((gridOptions >> 16) & 1) == 1) {
            v = 0;
        } else if (((gridOptions >> 2) & 1) == 1) {
            v = 2;
        } else if (((gridOptions >> 3) & 1) == 1) {
            v = 1;
        }
        return v;
    }

    // Members the axis' code calls that the class lacked. Where an existing member means the
    // same they lead to it; the rest answer from the axis' own state and attributes.

    /** The room (pixels) kept beside a radar axis for its labels. */
    public int reservedWidth;

    private boolean autoLayout = true;

    private boolean logScale;

    public int getHeight2() {
        return height;
    }

    /** The value the other axis crosses this one at. */
    public double getOrigin() {
        return getOriginValue();
    }

    /** The axis line is drawn (attribute -190 bit 6, as isShown). */
    public boolean isAxisShown() {
        return isShown();
    }

    public boolean isAxisLineShown() {
        return isAxisShown();
    }

    /** The labels are on the low side: left of a vertical axis, below a horizontal one. */
    public boolean isLeading() {
        return isVertical() ? isLabelOnLeft() : isLabelOnBottom();
    }

    /** The labels are on the high side: right of a vertical axis, above a horizontal one. */
    public boolean isTrailing() {
        return isVertical() ? isLabelOnRight() : isLabelOnTop();
    }

    /** The labels are placed at the low end of the plot (label placement 2). */
    public boolean isOutsideLeading() {
        return getLabelPlacement() == 2;
    }

    /** The labels are placed at the high end of the plot (label placement 1). */
    public boolean isOutsideTrailing() {
        return getLabelPlacement() == 1;
    }

    /** Where the labels are: 0 none (labels hidden), 1 the low side, 2 the high side. */
    public int getLabelSide() {
        if (!labelsVisible) {
            return 0;
        }
        return isTrailing() ? 2 : 1;
    }

    /** The other axis crosses between categories (not on them): a category axis unless attribute -189 bit 5. */
    public boolean isBetweenTicks() {
        int attr = CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, -189);
        return getAxisType() != 1 && !CellAttributeUtil.isBitSet(attr, 5);
    }

    /** The axis is drawn on the far side (the other axis crosses at its maximum). */
    public boolean isOppositeSide() {
        return crossMode == 2;
    }

    /** The axis is shared with a parent axis (a radar or secondary axis drawn with it). */
    public boolean isShared() {
        return parentAxis != null;
    }

    /** Labels sit between the ticks (in the middle of their categories). */
    public boolean isCentered() {
        return isBetweenTicks();
    }

    /** The units run the other way (the axis is reversed). */
    public boolean isReversedUnit() {
        return reversed;
    }

    public boolean isSecondary() {
        return isAuxiliary();
    }

    /** The axis is not deleted and is enabled. */
    public boolean isVisible() {
        return enabled && !isDeleted();
    }

    public boolean isVisibleOnScreen() {
        return isVisible() && (width > 0 || height > 0);
    }

    /** No tick marks (tick mark type 0). */
    public boolean isTickHidden() {
        return tickMarkType == 0;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public boolean isLogScale() {
        return logScale;
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    /** Adds placement flags (setPlacementFlags; 0 keeps them). */
    public void addFlags(int flags) {
        setPlacementFlags(flags);
    }

    /** The font index of the axis' labels: attribute 9 of the axis, else the document's default font. */
    public int getDigits(boolean ignoreZoom) {
        int font = CellAttributeUtil.getInt(chart.document, chart.chartObject, 131072, displayMode, 9);
        return font <= 0 ? AttributeUtil.getDefaultFontIndex(chart.document) : font;
    }

    public int computeDigits(boolean ignoreZoom, float zoom) {
        return getDigits(ignoreZoom);
    }

    /** The first multiple of the step at or above the minimum. */
    public double firstTick(double step) {
        return step > 0 ? Math.ceil(minValue / step - 1e-9) * step : minValue;
    }

    public double getLastValue() {
        return getLastCategoryValue();
    }

    /** The gap between categories (percent of a category), 150 unless set. */
    private int categorySpacing = 150;

    public int getCategorySpacing() {
        return categorySpacing;
    }

    public void setCategorySpacing(int spacing) {
        this.categorySpacing = spacing;
    }

    /** The rows of category labels (one per category level). */
    public int getLabelLevelCount() {
        String[][] texts = chart.getCategoryTexts();
        return texts == null ? 0 : Math.max(1, texts.length);
    }

    /** The length of the axis in pixels. */
    public int getAxisLength() {
        return isVertical() ? height : width;
    }

    /** The base unit of a date axis in its units (1). */
    public int getBaseUnitStep() {
        return 1;
    }

    /** The room (pixels) the longest label of the range needs along the axis: about 7 per character, 14 per line. */
    public int maxLabelSize(double lower, double upper) {
        if (isVertical()) {
            return 14;
        }
        String a = String.valueOf(AxisMath.roundTo(decimals, lower));
        String b = String.valueOf(AxisMath.roundTo(decimals, upper));
        return 7 * Math.max(a.length(), b.length());
    }

    /** The value the other axis crosses at, within lower..upper. */
    public double crossingValue(double lower, double upper) {
        return Math.max(lower, Math.min(upper, getOriginValue()));
    }

    /** The date (serial) of tick index: days, months or years (unit 0, 1, 2) after the start. */
    public double tickTime(int index, int unit, int startYear, int startMonth) {
        switch (unit) {
        case 2:
            return ChartDrawing.toSerial(startYear + index, 1, 1);
        case 1:
            return ChartDrawing.toSerial(startYear + (startMonth - 1 + index) / 12, (startMonth - 1 + index) % 12 + 1, 1);
        default:
            return ChartDrawing.toSerial(startYear, startMonth, 1) + index;
        }
    }

    /** The axis value of tick index (its date). */
    public double tickPosition(int index, int unit, int startYear, int startMonth, int lastIndex, double time) {
        return time;
    }

    /** The radial grid of a radar chart with no data: nothing is drawn for it. */
    public void drawRadialGridPlaceholder(java.awt.Graphics g, boolean printing, int clipX, float xScale, float yScale) {
    }

    /** The radius of a radar axis: half the shorter side. */
    public int getRadius() {
        return Math.min(width, height) / 2;
    }

    public int getHorizontalRadius() {
        return width / 2;
    }

    public int getOriginX() {
        return x;
    }

    public int getOriginY() {
        return y;
    }

    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    /** The pixel of the value along the axis (toPixel), for an axis crossing this one. */
    public int pointX(double value) {
        return toPixel(value);
    }

    // The axis' formats as the format dialogs record them (kept as set).
    private final app.chart.style.PartFormat axisFormat = new app.chart.style.PartFormat();

    private final app.drawing.style.LineFormat majorGridLine = new app.drawing.style.LineFormat();

    private final app.chart.style.ScaleFormat scaleFormat = new app.chart.style.ScaleFormat();

    private final app.chart.style.TickLabelFormat numberFormat = new app.chart.style.TickLabelFormat();

    public app.drawing.style.LineFormat getMajorGridLine() {
        return majorGridLine;
    }

    public app.chart.style.AlignmentFormat getAlignment() {
        return axisFormat.getAlignment();
    }

    public app.graphics.font.FontAttributes getFont() {
        return axisFormat.getFont();
    }

    public app.drawing.style.LineFormat getLine() {
        return axisFormat.getLine();
    }

    /** The kind of the major tick marks (tick mark type: 0 none, 1 inside, 2 outside, 3 cross). */
    public int getMajorTick() {
        return tickMarkType;
    }

    public int getMinorTick() {
        return minorEnabled ? tickMarkType : 0;
    }

    /** Where the tick labels are (label placement: 0 next to axis, 1 high, 2 low, 3 none). */
    public int getTickLabelPosition() {
        return getLabelPlacement();
    }

    /** The scale of the axis: its current minimum, maximum and units. */
    public app.chart.style.ScaleFormat getScale() {
        scaleFormat.minimum = minValue;
        scaleFormat.maximum = maxValue;
        scaleFormat.majorUnit = this_stepSize;
        scaleFormat.minorUnit = getMinorTickStep();
        scaleFormat.reversed = reversed;
        scaleFormat.logarithmic = isLogScale();
        return scaleFormat;
    }

    public app.chart.style.TickLabelFormat getNumberFormat() {
        return numberFormat;
    }

    // ---- automatic values the axis format model (app.chart.axis.ChartElementProps) takes from the axis

    /** The automatic colour (RGB) of the axis' labels: black (the stand-in keeps no theme). */
    public int getFontColorValue() {
        return java.awt.Color.black.getRGB();
    }

    /** The automatic width of the axis line: the thin line (1). */
    public int getBorderColorValue() {
        return 1;
    }
}
