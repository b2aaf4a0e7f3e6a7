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

/**
 * Axis layout and tick generation logic.
 */
public class AxisGrid implements AxisSource, AxisMetrics {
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
}
