package emo.chart.control;

import app.chart.common.ChartDrawing;
import app.chart.common.DataModel;
import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;
import app.drawing.style.LineFormat;
import app.drawing.style.TextBlock;
import app.sheet.util.CellAttributeUtil;
import b.g.format.NumberFormatter;
import app.view.chart.ChartElement;
import app.view.chart.ChartListener;

import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontInfo;
import emo.commonkit.font.FontUtil;

// Builds the tick tables for the axis and refreshes its scale.
public class AxisGrid implements ChartElement, ChartListener {

    public ChartControl chart;
    protected int decimals = 1;
    private double tickSpacing;
    private double stepSize;
    private double maxValue;
    private double minValue;
    /**
     * When one of these flags is false, the matching field (minValue, maxValue or stepSize) holds
     * the user's fixed value, and buildTickTable reads it as such.
     */
    private boolean autoMin = true;
    private boolean autoMax = true;
    private boolean autoStep = true;
    private boolean isActive = true;
    protected boolean reversed;
    public int displayMode;
    private DataModel range;
    private TextBlock axisStyle;
    private LineFormat formatter;
    private LineFormat hoverPainter;
    private LineFormat dragPainter;
    private int axisFlags;
    public double labelOffset2;
    private double baseValue2;
    private int kindOverride = 1;
    private int unitType;
    private boolean autoRange2;
    private boolean keepMax;
    private int minOffset;
    private boolean fixMinorFlag = true;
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
        int fontHeight = FontUtil.getFontMetrics((FontInfo) f.getFont()).getHeight();
        int fontSize = ((FontInfo) f.getFont()).getSize();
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
                spaceForStep = this.chart.getLayout().getWidth();
            } else if (isOverlayMode()) {
                Point3D[] points3d = ProjectionUtil.getAxisEnds(this.chart)[1];
                // In overlay mode, the length is the on-screen distance between the projected axis
                // ends.
                spaceForStep = (int) ChartDrawing.distance((float) points3d[0].getX(), (float) points3d[0].getY(), (float) points3d[1].getX(), (float) points3d[1].getY());
            } else {
                // The available length is the fixed bounds' height, the secondary area's height
                // when displayMode is 1, or the full layout height.
                spaceForStep = fixed ? this.chart.getLayout().getFixedBounds().height : displayMode == 1 ? this.chart.getLayout().getSecondaryBounds().height : this.chart.getLayout().getHeight();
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
}
