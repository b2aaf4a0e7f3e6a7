package emo.chart.control;

import app.chart.graph.ChartDrawing;
import app.chart.graph.DataLabel;
import app.chart.graph.DataModel;
import app.drawing.style.LineFormat;
import app.sheet.util.CellAttributeUtil;
import app.view.control.ViewItem;
import app.view.control.ViewObserver;
import emo.commonkit.font.FontDescriptor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

// 坐标轴，类型包括日期、数值、分类型
public class AxisGrid implements ViewItem, ViewObserver {

    private int areaX, areaY, areaWidth, areaHeight;

    public int displayMode, columnCount;

    protected int decimals = 1;// 主伸缩单位小数位

    private boolean inverse, layoutEnabled = true;

    private double tickSpacing; // 间隔单位

    private boolean autoRange = true, hidden = true;

    protected boolean reversed;

    private int side = 1, placement = 3; // 坐标轴位置

    public int spacing, gap, padding = 8;

    public double barWidth = 1;

    private double maxValue, minValue, scale = 1, baseValue, auxValue;

    public AxisGrid axis;

    public Vector labels = new Vector();

    private DataModel range;

    public ChartControl chart;

    private LineFormat formatter;

    protected int baseOffset;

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

	
}
