/*
 * Builds and draws one pie slice for several chart types. initialize resolves the fill and line
 * styles, then runs prepare, buildPoints, project, computeSliceRange, buildFaces and buildEdges in
 * that order, and applyColors when a series is set. buildPoints flattens an ellipse into two point
 * rings held in contour. computeSliceRange reads the projected screen positions of those points to
 * find the two points spanning the widest angle around the center. That range, kept in sliceRange,
 * decides which side faces, cap faces and edge polylines drawSegments paints, and which face
 * vertices drawMarkers and getMidPoint turn into pixel positions.
 */
package app.chart.curve;

import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * 对饼图里的扇形和线进行处理的逻辑
 */
public class PieRenderer extends PieBase {

    // 用来绘制扇形的边
    protected LabelLayer[] edges;

    // 0表示跨度最大的两个轮廓点中起始点的索引，1表示终点的索引，
    // 2表示两点之间的中点是否比两端离中心更远，3表示中心是否落在轮廓之内
    protected int[] sliceRange;

    /**
     * contour, sliceRange and edges stay null until initialize runs, and every drawing method here
     * reads them.
     */
    public PieRenderer() {
    }

    /**
     * Hands the base point, slice value and the series, order and category indices to the
     * superclass; the geometry itself is built later by initialize.
     */
    public PieRenderer(PlotContext context, Point3D base, double value, int series, int order,
                       int category) {
        super(context, base, value, series, order, category);
    }

    /**
     * 对饼图的扇形、线进行初始化
     */
    @Override
    public void initialize() {
        ChartControl chartCtrl = plot.getControl();
        // Packs the series into the high 16 bits and the category into the low bits to key
        // per-slice attributes, e.g. series 2, category 5 gives 131072 + 5 = 131077.
        int ind = (series << 16) + category;

        // The series-level value is read first so it can serve as the fallback when the per-slice
        // lookup below returns -1.
        int fillcolor = CellAttributeUtil.getAttribute(chartCtrl.book, chartCtrl.sheet, 0xA0000, series,
                66);
        fillStyle = CellAttributeUtil.getAttribute(chartCtrl.book, chartCtrl.sheet, 0x50000, ind, 68);
        if (fillStyle == -1) {
            fillStyle = fillcolor;
        }

        int linecolor = CellAttributeUtil.getAttribute(chartCtrl.book, chartCtrl.sheet, 0xA0000, series,
                72);
        // Same fallback as for the fill: a per-slice line value of -1 means none is set, so the
        // series value is used.
        lineStyle = CellAttributeUtil.getAttribute(chartCtrl.book, chartCtrl.sheet, 0x50000, ind, 74);
        if (lineStyle == -1) {
            lineStyle = linecolor;
        }

        prepare();

        // Order matters: project must fill screen coordinates before computeSliceRange reads
        // getScreenX/getScreenY, and buildEdges indexes contour with the sliceRange result.
        buildPoints();
        project();
        sliceRange = computeSliceRange();
        buildFaces();

        buildEdges();

        // Shading needs a series for ProjectionUtil.getShadeColor, so slices with a negative
        // series keep their plain styles.
        if (series > -1) {
            applyColors();
        }

    }

    /**
     * 构造饼图扇状面和线的轮廓点
     */
    @Override
    protected void buildPoints() {

        // The cell count of the view picks the flattening tolerance: up to 400 cells gives 0.1, up
        // to 1600 gives 1.0, more gives 10; a larger tolerance lets the flattened ellipse have
        // fewer, longer segments, e.g. a 10 x 10 view (100 cells) gets the finest outline.
        int plotArea = plot.getView().getColumnCount() * plot.getView().getRowCount();
        double flatness;
        // 控制轮廓点个数
        if (plotArea <= 400) {
            flatness = 0.1;
        } else if (plotArea > 400 && plotArea <= 1600) {
            flatness = 1.0;
        } else {
            flatness = 10;
        }
        double rx = 0;
        double ry = 0;
        double x = 0;
        double y = 0;
        // Gap settings are percentages, turned into fractions of one radius, e.g. a gap of 50
        // becomes 0.5.
        double xx_l = plot.getView().getGapX() / 100.0;
        double yy_l = plot.getView().getGapY() / 100.0;

        if (plot.getControl().getChartType() == 0) {

            // Type 0 splits half the plot size across the column and row counts plus the gap, e.g.
            // plot size 200, 4 columns, gap 0.5 gives rx = 100 / 4.5, about 22.2.
            rx = (0.5 * plot.getPlotSize()) / (plot.getView().getColumnCount() + xx_l);
            ry = (0.5 * plot.getPlotSize()) / (plot.getView().getRowCount() + yy_l);

            x = PieBase.baseX();
            y = PieBase.baseZ();
        } else if (plot.getControl().getChartType() >= 1 && plot.getControl().getChartType() <= 2) {
            // 类型1、2的二维饼图
            rx = (0.5 * plot.getPlotSize()) / (xx_l + 1);
            ry = (0.5 * plot.getPlotSize()) / (yy_l + 1);

            x = PieBase.baseX();
            y = PieBase.baseZ();
        } else if (plot.getControl().getChartType() == 3) {

            // Types 3 to 5 use the 3D plot size and take baseY as the horizontal center instead of
            // baseX.
            rx = (0.5 * plot.getPlotSize3D()) / (plot.getView().getColumnCount() + xx_l);
            ry = (0.5 * plot.getPlotSize3D()) / (plot.getView().getRowCount() + yy_l);

            x = PieBase.baseY();
            y = PieBase.baseZ();
        } else if (plot.getControl().getChartType() >= 4 && plot.getControl().getChartType() <= 5) {
            // 类型4、5的三维饼图
            rx = (0.5 * plot.getPlotSize3D()) / (xx_l + 1);
            ry = (0.5 * plot.getPlotSize3D()) / (yy_l + 1);

            x = PieBase.baseY();
            y = PieBase.baseZ();
        } else {
            // 其余类型按二维饼图取轮廓点

            rx = (0.5 * plot.getPlotSize()) / (xx_l + 1);
            ry = (0.5 * plot.getPlotSize()) / (yy_l + 1);

            x = PieBase.baseX();
            y = PieBase.baseZ();
        }

        // The box is 2rx by 2ry, but its top is offset by ry scaled by the height percent rather
        // than by ry alone, so the height setting shifts the ellipse vertically.
        Ellipse2D dot = new Ellipse2D.Double(x - rx, y - ry * plot.getView().getHeightPercent() / 100.0, 2 * rx,
                2 * ry);
        // A flattened iterator only yields move, line and close segments, so each segment gives at
        // most one point.
        PathIterator pt = dot.getPathIterator(null, flatness);//圆点迭代器
        int cnt = 0;

        // First pass only counts segments to size the array; a PathIterator cannot be rewound,
        // hence the fresh iterator below.
        while (!pt.isDone()) {
            cnt++;
            pt.next();
        }
        pt = dot.getPathIterator(null, flatness);
        double[] points = new double[2];
        // The last segment is the close, which carries no coordinates, so one point per remaining
        // segment is kept and the loop below stops before the close.
        contour = new Point3D[2][cnt - 1];
        int k = 0;
        // The category axis cross value becomes the depth coordinate of the outer ring for types
        // 0, 3 and the remaining types.
        double originY = plot.getAxis(0).getCrossValue();
        while (!pt.isDone()) {
            pt.currentSegment(points);
            if (k == cnt - 1) {
                break;
            }
            if (plot.getControl().getChartType() == 0) {

                // For type 0 the second ring is the ellipse center repeated for every point, so
                // each side face spans from the rim to the center.
                contour[0][k] = new Point3D(points[0], plot.toCoordinate(originY),
                        points[1]);
                contour[1][k] = new Point3D(x, PieBase.baseY(), y);
            } else if (plot.getControl().getChartType() >= 1 && plot.getControl().getChartType() <= 2) {
                double originY_t = 0.0d;
                // Orders 0 and below sit at the coordinate of value 0; higher orders take the
                // first offset the plot computes for this slice.
                if (order <= 0) {
                    originY_t = plot.toCoordinate(0.0);
                } else {
                    originY_t = plot.getOffsets(value, order, category)[0];
                }
                if (order >= 0) {
                    // Each ellipse point is scaled about the center (x, y) by a radius ratio, e.g.
                    // a point 10 units right of center with ratio 0.5 lands 5 units right; ratio
                    // [0] gives the outer ring and ratio [1] the ring at baseY.
                    contour[0][k] = new Point3D(x + (points[0] - x)
                            * plot.getRadiusRatios(value, order, category)[0],
                            originY_t, y
                            + (points[1] - y)
                            * plot.getRadiusRatios(value, order, category)[0]);
                    contour[1][k] = new Point3D(x + (points[0] - x)
                            * plot.getRadiusRatios(value, order, category)[1],
                            PieBase.baseY(), y
                            + (points[1] - y)
                            * plot.getRadiusRatios(value, order, category)[1]);
                } else {
                    contour[0][k] = new Point3D(1, 2, 3);
                    contour[1][k] = new Point3D(1, 2, 3);
                }
            } else if (plot.getControl().getChartType() == 3) {

                // Type 3 swaps axes: the depth value goes first, rescaled by depth length over
                // value length, and the ellipse point fills the other two components.
                contour[0][k] = new Point3D(plot.toCoordinate(originY) * plot.getDepthLength()
                        / plot.getValueLength(), points[0],
                        points[1]);
                contour[1][k] = new Point3D(PieBase.baseX(), x, y);
            } else if (plot.getControl().getChartType() >= 4 && plot.getControl().getChartType() <= 5) {
                double originY_t = 0.0d;
                if (order <= 0) {
                    // Same offset choice as for types 1 and 2, but converted into depth units
                    // before use.
                    originY_t = plot.toCoordinate(0.0) * plot.getDepthLength() / plot.getValueLength();
                } else {
                    originY_t = plot.getOffsets(value, order, category)[0] * plot.getDepthLength()
                            / plot.getValueLength();
                }
                if (order >= 0) {
                    contour[0][k] = new Point3D(originY_t, x
                            + (points[0] - x) * plot.getRadiusRatios(value, order, category)[0],
                            y
                                    + (points[1] - y)
                                    * plot.getRadiusRatios(value, order, category)[0]);
                    contour[1][k] = new Point3D(PieBase.baseX(), x
                            + (points[0] - x) * plot.getRadiusRatios(value, order, category)[1],
                            y
                                    + (points[1] - y)
                                    * plot.getRadiusRatios(value, order, category)[1]);
                } else {
                    contour[0][k] = new Point3D(1, 2, 3);
                    contour[1][k] = new Point3D(1, 2, 3);
                }
            } else {

                contour[0][k] = new Point3D(points[0],
                        plot.toCoordinate(originY), points[1]);
                contour[1][k] = new Point3D(x, PieBase.baseY(), y);
            }
            k++;
            pt.next();
        }
    }

    @Override
    public void drawMarkers(Graphics g, float xScale, float yScale) {
        // Each marker is a box of 2 * markSize = 6 units before the x and y scales are applied.
        int markSize = 3;
        // By default the markers sit on vertices 0 and 3 of the faces at both ends of the widest
        // span.
        int signal = faces.length - 1;
        int cur3 = sliceRange[0];
        int num3 = 0;
        int cur4 = sliceRange[0];
        int num4 = 3;
        int cur5 = sliceRange[1];
        int num5 = 0;
        int cur6 = sliceRange[1];
        int num6 = 3;
        double tempX = 0.0d;
        double tempXX = 0.0d;
        double tempX1 = 0.0d;
        double tempX2 = 0.0d;
        double tempY = 0.0d;
        double tempYY = 0.0d;
        double tempY1 = 0.0d;
        double tempY2 = 0.0d;
        int NUM1 = plot.getMarkerStyles()[order];
        // Styles ending in 0 move the second marker to the face halfway between the span ends and
        // the fourth to the face half a turn further on, e.g. range 10..30 with signal 60 gives 20
        // and (20 + 30) % 60 = 50; styles 10 to 19 that are not multiples of 10 use vertex 3 of
        // face 0 only.
        if (NUM1 % 10 == 0) {
            cur3 = sliceRange[0];
            cur4 = (sliceRange[1] + sliceRange[0]) / 2;
            cur5 = sliceRange[1];
            cur6 = (cur4 + signal / 2) % signal;
            num3 = num4 = num5 = num6 = 0;
        } else if (NUM1 / 10 == 1) {
            cur3 = cur4 = cur5 = cur6 = 0;
            num3 = num4 = num5 = num6 = 3;
        }
        // Screen to pixel: x is scaled and shifted by the plot offset, while y is subtracted from
        // the offset below because screen y grows upward.
        tempX = faces[cur3].getVertices()[num3].getScreenX() * scale
                + plot.getOffsetX();
        tempXX = faces[cur4].getVertices()[num4].getScreenX() * scale
                + plot.getOffsetX();
        tempX1 = faces[cur5].getVertices()[num5].getScreenX() * scale
                + plot.getOffsetX();
        tempX2 = faces[cur6].getVertices()[num6].getScreenX() * scale
                + plot.getOffsetX();

        tempY = plot.getOffsetY() - faces[cur3].getVertices()[num3].getScreenY() * scale;
        tempYY = plot.getOffsetY() - faces[cur4].getVertices()[num4].getScreenY() * scale;
        tempY1 = plot.getOffsetY() - faces[cur5].getVertices()[num5].getScreenY() * scale;
        tempY2 = plot.getOffsetY() - faces[cur6].getVertices()[num6].getScreenY() * scale;
        // Styles 10 to 19 that are not multiples of 10 draw a single marker; all other styles draw
        // three or four.
        if (NUM1 / 10 == 1) {
            ChartEditHelper.drawMarker(g,
                    (int) ((tempX1 - markSize) * xScale),
                    (int) ((tempY1 - markSize) * yScale),
                    (int) (2 * markSize * xScale),
                    (int) (2 * markSize * yScale));
        } else {
            ChartEditHelper.drawMarker(g,
                    (int) ((tempX - markSize) * xScale),
                    (int) ((tempY - markSize) * yScale),
                    (int) (2 * markSize * xScale),
                    (int) (2 * markSize * yScale));
            ChartEditHelper.drawMarker(g,
                    (int) ((tempXX - markSize) * xScale),
                    (int) ((tempYY - markSize) * yScale),
                    (int) (2 * markSize * xScale),
                    (int) (2 * markSize * yScale));
            ChartEditHelper.drawMarker(g,
                    (int) ((tempX1 - markSize) * xScale),
                    (int) ((tempY1 - markSize) * yScale),
                    (int) (2 * markSize * xScale),
                    (int) (2 * markSize * yScale));
            // The fourth marker is skipped when it lands exactly on the second, so no box is drawn
            // twice.
            if (tempXX != tempX2 || tempYY != tempY2) {
                ChartEditHelper.drawMarker(g,
                        (int) ((tempX2 - markSize) * xScale),
                        (int) ((tempY2 - markSize) * yScale),
                        (int) (2 * markSize * xScale),
                        (int) (2 * markSize * yScale));
            }
        }
    }

    @Override
    public void drawSegments(Graphics g, boolean autoColor, int hightlight, float xScale,
                             float yScale) {
        ChartControl chartControl = plot.getControl();
        boolean isNegtive = false;
        double originY = 0.0d;
        // Types 1, 2, 4 and 5 compare the value against 0; the other types compare it against the
        // category axis cross value.
        if (plot.getControl().getChartType() != 1
                && plot.getControl().getChartType() != 2
                && plot.getControl().getChartType() != 4
                && plot.getControl().getChartType() != 5) {
            originY = plot.getAxis(0).getCrossValue();
        }
        // 获取图形画刷选项
        int op = CellAttributeUtil.getBrushOption(chartControl.book, chartControl.sheet);
        // contour[0].length counts the side faces; faces[signal] and faces[signal + 1] are the two
        // cap faces beyond them.
        int signal = contour[0].length;
        // When the first face has neither fill nor line, only the two caps are drawn as blanks,
        // using the line style alone.
        if (faces[0].getFill() == null
                && faces[0].getLine() == null) {
            faces[signal].drawBlank(chartControl.book, chartControl.sheet, g, series, -9,
                    lineStyle, autoColor, hightlight, op, xScale, yScale);
            faces[signal + 1].drawBlank(chartControl.book, chartControl.sheet, g, series, -9,
                    lineStyle, autoColor, hightlight, op, xScale, yScale);
        } else {
            // A value counts as negative when it falls below the origin on a normal axis or at or
            // above it on a reversed one, e.g. value -3, origin 0, not reversed gives true.
            if ((value < originY
                    && !plot.getAxis(0).isReversed())
                    || (value >= originY
                    && plot.getAxis(0).isReversed())) {
                isNegtive = true;
            }
            // With the center outside the outline, only the visible run of side faces is drawn:
            // the inner run between the span ends when a positive slice bulges out and the
            // elevation is positive, or bulges in and the elevation is negative; otherwise the
            // outer run from the start down to 0 and from the end to the last face.
            if (sliceRange[3] == 0) {
                if (!isNegtive
                        && ((sliceRange[2] == 1
                        && plot.getView().getElevation() > 0)
                        || (sliceRange[2] == 2 && plot.getView()
                        .getElevation() < 0))) {
                    for (int i = sliceRange[0]; i < sliceRange[1]; i++) {
                        faces[i].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                                lineStyle, autoColor, hightlight, op, xScale, yScale, false,
                                true);
                    }
                } else {
                    for (int i = sliceRange[0]; i >= 0; i--) {
                        faces[i].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                                lineStyle, autoColor, hightlight, op, xScale, yScale, false,
                                true);
                    }
                    for (int i = sliceRange[1]; i < signal; i++) {
                        faces[i].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                                lineStyle, autoColor, hightlight, op, xScale, yScale, false,
                                true);
                    }
                }
            } else {
                // With the center inside the outline every side face is visible, so all are drawn
                // in index order.
                for (int i = 0; i < signal; i++) {
                    faces[i].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                            lineStyle, autoColor, hightlight, op, xScale, yScale, false,
                            true);
                }
            }
            boolean tag = false;
            // Types above 2 other than 6 draw only the first cap, and only for negative values
            // when the type is 3 or isFacing(false) holds.
            if (plot.getControl().getChartType() > 2 && plot.getControl().getChartType() != 6) {
                if (isNegtive
                        && (plot.getControl().getChartType() == 3 || isFacing(false))) {
                    faces[signal].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                            lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                            true);
                    tag = true;
                }
            } else if (!isNegtive) {
                // Positive types 1 and 2 can show both caps: the first when it faces away at
                // elevations other than 90, or at -90; the second when it faces front at
                // elevations other than -90, or at 90.
                if (plot.getControl().getChartType() == 1
                        || plot.getControl().getChartType() == 2) {
                    if ((!faces[signal].isFront() && plot.getView()
                            .getElevation() != 90)
                            || plot.getView().getElevation() == -90) {
                        faces[signal].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                                lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                                true);
                        tag = isFacing(false);
                    }
                    if ((faces[signal + 1].isFront() && plot.getView()
                            .getElevation() != -90)
                            || plot.getView().getElevation() == 90) {
                        faces[signal + 1].draw(chartControl.book, chartControl.sheet, g, series, -9,
                                fillStyle, lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                                true);
                    }
                } else {
                    if ((!faces[signal].isFront() && plot.getView()
                            .getElevation() != 90)
                            || plot.getView().getElevation() == -90) {
                        faces[signal].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                                lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                                true);
                        tag = true;
                    }
                }
            } else if (plot.getControl().getChartType() != 1
                    && plot.getControl().getChartType() != 2) {
                if (faces[signal].isFront() || plot.getView().getElevation() == 90) {
                    faces[signal].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                            lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                            true);
                    tag = true;
                }
            } else {
                if (faces[signal].isFront() || plot.getView().getElevation() == 90) {
                    faces[signal].draw(chartControl.book, chartControl.sheet, g, series, -9, fillStyle,
                            lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                            true);
                    tag = isFacing(false);
                }
                if (!faces[signal + 1].isFront() || plot.getView().getElevation() == -90) {
                    faces[signal + 1].draw(chartControl.book, chartControl.sheet, g, series, -9,
                            fillStyle, lineStyle, autoColor, hightlight, op, xScale, yScale, true,
                            true);
                }
            }
            // The slice state records 0 when no cap counted as drawn; a center inside the outline
            // then overrides it with 1.
            if (!tag) {
                plot.setSliceState(order, 0);
            }
            if (sliceRange[3] == 1) {
                plot.setSliceState(order, 1);
            }
        }

        // 画刷选项为1且没有线条样式时不画边
        if (op != 1 || (op == 1 && lineStyle >= 0)) {
            int len = edges.length;
            for (int k = 0; k < len; k++) {
                edges[k].draw(g, chartControl.book, -9, lineStyle, autoColor, hightlight, op, xScale,
                        yScale);
            }
        }
    }

    /**
     * 找出相对中心张角最大的两个轮廓点，并判断其中点位置和中心是否在轮廓内
     *
     * @return 起始索引、终点索引、中点标记、中心标记
     */
    private int[] computeSliceRange() {
        // Types 0, 3 and 6 take the screen position of contour[1][0], which buildPoints sets to
        // the ellipse center for those types; other types ask the plot for the slice center.
        double cenX = 0.0;
        double cenY = 0.0;
        double endPoint1X = 0.0;
        double endPoint1Y = 0.0;
        double endPoint2X = 0.0;
        double endPoint2Y = 0.0;
        int reSlice1 = 0;
        int reSlice2 = 0;
        double maxAngle = 0.0;
        double currentAngle = 0.0;
        double currentX = 0.0;
        double currentY = 0.0;
        int reStatic = 0;
        if (plot.getControl().getChartType() % 3 == 0) {
            cenX = contour[1][0].getScreenX();
            cenY = contour[1][0].getScreenY();
        } else {
            cenX = plot.getCenter(value, order, category, PieBase.baseX(), PieBase.baseY(),
                    PieBase.baseZ())[0];
            cenY = plot.getCenter(value, order, category, PieBase.baseX(), PieBase.baseY(),
                    PieBase.baseZ())[1];
        }

        int signal = contour[0].length;
        // Checks every pair of points once, so the cost grows with the square of the point count.
        for (int i = 0; i < signal - 1; i++) {
            endPoint1X = contour[0][i].getScreenX();
            endPoint1Y = contour[0][i].getScreenY();
            // atan2 gives angles in (-pi, pi], so the raw difference can reach 2 pi and is folded
            // to the smaller angle, e.g. 0 and 200 degrees differ by 200 and fold to 160.
            currentAngle = Math.atan2(endPoint1Y - cenY, endPoint1X - cenX);
            for (int j = i + 1; j < signal; j++) {
                endPoint2X = contour[0][j].getScreenX();
                endPoint2Y = contour[0][j].getScreenY();
                currentX = endPoint2X - cenX;
                currentY = endPoint2Y - cenY;
                double currentAngle1 = Math.atan2(currentY, currentX);
                double currentAngle2 = Math.abs(currentAngle1 - currentAngle);

                if (currentAngle2 <= Math.PI) {
                    currentAngle1 = currentAngle2;
                } else {
                    currentAngle1 = Math.PI * 2 - currentAngle2;
                }
                // Strictly greater keeps the first pair found among equal widest angles; if every
                // angle is 0 the range stays 0..0.
                if (currentAngle1 > maxAngle) {
                    maxAngle = currentAngle1;
                    reSlice1 = i;
                    reSlice2 = j;
                }

            }
        }
        // Sorting the two indices lets the callers treat the inner run as start to end and the
        // outer run as wrapping through 0.
        int maxSlice = Math.max(reSlice1, reSlice2);
        reSlice1 = Math.min(reSlice1, reSlice2);
        reSlice2 = maxSlice;
        endPoint1X = contour[0][reSlice1].getScreenX();
        endPoint1Y = contour[0][reSlice1].getScreenY();
        endPoint2X = contour[0][reSlice2].getScreenX();
        endPoint2Y = contour[0][reSlice2].getScreenY();
        // The point at the middle index tells whether the inner run bulges away from the center
        // (1), dips toward it (2) or neither (0), using squared distances since only their order
        // matters.
        double thirdEndPointX = contour[0][(reSlice1 + reSlice2) / 2].getScreenX();
        double thirdEndPointY = contour[0][(reSlice1 + reSlice2) / 2].getScreenY();
        double distance1 = Math.pow((endPoint1X - cenX), 2)
                + Math.pow((endPoint1Y - cenY), 2);
        double distance2 = Math.pow((endPoint2X - cenX), 2)
                + Math.pow((endPoint2Y - cenY), 2);
        double distance3 = Math.pow((thirdEndPointX - cenX), 2)
                + Math.pow((thirdEndPointY - cenY), 2);

        if (distance3 > Math.max(distance1, distance2)) {
            reStatic = 1;
        } else if (distance3 < Math.min(distance1, distance2)) {
            reStatic = 2;
        }
        int reStatic2 = 0;
        // The outer ring as a closed polygon under non-zero winding decides whether the center
        // lies inside the outline.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        path.moveTo((float) contour[0][0].getScreenX(), (float) contour[0][0].getScreenY());
        for (int j = 1; j < signal; j++) {
            path.lineTo((float) contour[0][j].getScreenX(), (float) contour[0][j].getScreenY());
        }
        path.closePath();

        if (path.contains(cenX, cenY)) {
            reStatic2 = 1;
        }

        return new int[]{reSlice1, reSlice2, reStatic, reStatic2};
    }

    private void buildEdges() {

        double xxx = plot.getOffsetX();
        double yyy = plot.getOffsetY();
        double originY = 0.0d;
        // Same origin rule as drawSegments, so the edge choice below matches the faces drawn
        // there.
        if (plot.getControl().getChartType() != 1
                && plot.getControl().getChartType() != 2
                && plot.getControl().getChartType() != 4
                && plot.getControl().getChartType() != 5) {
            originY = plot.getAxis(0).getCrossValue();
        }
        // With the center outside, four edges are built: a radial line at each span end, joining
        // the two rings, and an arc along each ring.
        if (sliceRange[3] == 0) {
            edges = new LabelLayer[4];
            Point3D[] temp = new Point3D[2];
            Point3D[] temp1 = new Point3D[2];

            temp[0] = contour[0][sliceRange[0]];
            temp[1] = contour[1][sliceRange[0]];
            edges[0] = new LabelLayer(temp, xxx, yyy, scale);

            temp1[0] = contour[0][sliceRange[1]];
            temp1[1] = contour[1][sliceRange[1]];
            edges[1] = new LabelLayer(temp1, xxx, yyy, scale);

            if ((value >= originY
                    && !plot.getAxis(0).isReversed())
                    || (value < originY
                    && plot.getAxis(0).isReversed())) {
                // Positive slices meeting the same bulge and elevation test as drawSegments take
                // the inner run, e.g. range 10..30 gives 21 points per arc.
                if ((sliceRange[2] == 1
                        && plot.getView().getElevation() > 0)
                        || (sliceRange[2] == 2 && plot
                        .getView().getElevation() < 0)) {
                    int len = sliceRange[1] - sliceRange[0] + 1;
                    Point3D[][] edge2 = new Point3D[2][len];
                    for (int i = 0; i < len; i++) {
                        edge2[0][i] = contour[0][sliceRange[0] + i];
                        edge2[1][i] = contour[1][sliceRange[0] + i];
                    }
                    edges[2] = new LabelLayer(edge2[0], xxx, yyy, scale);
                    edges[3] = new LabelLayer(edge2[1], xxx, yyy, scale);
                    return;
                }
            }
            int signal = contour[0].length;
            // Otherwise the arcs wrap the other way: start down to 0, then last down to end, e.g.
            // signal 60 and range 10..30 give 11 + 30 = 41 points.
            int len = signal - sliceRange[1] + sliceRange[0] + 1;
            Point3D[][] edge2 = new Point3D[2][len];
            for (int i = sliceRange[0]; i >= 0; i--) {
                edge2[0][sliceRange[0] - i] = contour[0][i];
                edge2[1][sliceRange[0] - i] = contour[1][i];
            }
            for (int i = signal - 1; i >= sliceRange[1]; i--) {
                // The second run continues right after the first: i = 59 lands at 11 and i = 30 at
                // 40 for the example above.
                edge2[0][sliceRange[0] + signal - i] = contour[0][i];
                edge2[1][sliceRange[0] + signal - i] = contour[1][i];
            }
            edges[2] = new LabelLayer(edge2[0], xxx, yyy, scale);
            edges[3] = new LabelLayer(edge2[1], xxx, yyy, scale);
        } else {
            // With the center inside, one closed outline of the outer ring is the only edge.
            edges = new LabelLayer[1];
            edges[0] = new LabelLayer(contour[0], xxx, yyy, scale);
        }

    }

    @Override
    public Point getMidPoint(boolean isCat) {
        // Averages the pixel positions of vertex 0 of the start face and vertex 3 of the end face,
        // the same points drawMarkers uses by default.
        int cur0 = sliceRange[0];
        int cur1 = 0;
        int cur2 = sliceRange[1];
        int cur3 = 3;
        double tempX1 = faces[cur0].getVertices()[cur1].getScreenX() * scale
                + plot.getOffsetX();
        double tempX2 = faces[cur2].getVertices()[cur3].getScreenX() * scale
                + plot.getOffsetX();
        double tempY1 = plot.getOffsetY() - faces[cur0].getVertices()[cur1].getScreenY() * scale;
        double tempY2 = plot.getOffsetY() - faces[cur2].getVertices()[cur3].getScreenY() * scale;
        return new Point((int) (tempX2 + (tempX1 - tempX2) / 2),
                (int) (tempY2 + (tempY1 - tempY2) / 2));
    }

    /**
     * 按旋转角给各扇形面设置明暗不同的颜色
     */
    private void applyColors() {

        int points = contour[0].length;
        // Rotation picks the brightest side face: NUM is (rotation - 30) / 90 truncated toward 0,
        // bumped by one quadrant when the leftover exceeds 30, then 225 degrees plus those
        // quadrants is mapped to a point index, e.g. rotation 100 with 60 points gives (225 + 90)
        // % 360 * 60 / 360 = 52.
        int NUM = (plot.getView().getRotation() - 30) / 90;
        // 最亮的扇形元素所在的位置
        int NUM1 = (225 + (NUM + ((plot.getView().getRotation() - NUM * 90 > 30) ? 1 : 0)) * 90) % 360
                * points / 360;
        ChartControl chartCtrl = plot.getControl();
        java.awt.Color color1 = ProjectionUtil.getShadeColor(chartCtrl, series, fillStyle, plot
                .getStyle(), true);
        java.awt.Color color2 = ProjectionUtil.getShadeColor(chartCtrl, series, fillStyle, plot
                .getStyle(), false);

        // A null shade color leaves fills as they are; caps get black and 75% of the shade,
        // rounded, e.g. red 200 becomes 150.
        if (color1 != null) {
            int r1 = color1.getRed();
            int g1 = color1.getGreen();
            int b1 = color1.getBlue();
            faces[points].setFillColor(java.awt.Color.black);
            faces[points + 1].setFillColor(ColorUtil.newColor(
                    (int) ((r1 * .75) + 0.5),
                    (int) ((g1 * .75) + 0.5),
                    (int) ((b1 * .75) + 0.5)));
            for (int i = 0; i < points; i++) {
                // Distance from the brightest index wraps around the ring, and brightness falls
                // linearly with it down to a floor of 64%, e.g. 60 points, brightest 37: face 47
                // gets 1 - 20/60, about 0.67, and face 0 folds to 22 and gets the floor 0.64.
                int num2 = Math.abs(i - NUM1);
                num2 = num2 >= points / 2 ? points - num2 - 1 : num2;
                double num3 = 1 - num2 * 2.0 / points;
                double ratio = num3 > .64 ? num3 : 0.64;
                faces[i].setFillColor(ColorUtil.newColor((int) (r1 * ratio + 0.5),
                        (int) (g1 * ratio + 0.5), (int) (b1 * ratio + 0.5)));
            }
        }
        // Line colors follow the same shading using the second shade color, so outlines darken
        // with their faces.
        if (color2 != null) {
            int r2 = color2.getRed();
            int g2 = color2.getGreen();
            int b2 = color2.getBlue();
            faces[points].setLineColor(java.awt.Color.black);
            faces[points + 1].setLineColor(ColorUtil.newColor(
                    (int) ((r2 * .75) + 0.5),
                    (int) ((g2 * .75) + 0.5),
                    (int) ((b2 * .75) + 0.5)));
            for (int i = 0; i < points; i++) {
                int num2 = Math.abs(i - NUM1);
                num2 = num2 >= points / 2 ? points - num2 - 1 : num2;
                double num3 = 1 - num2 * 2.0 / points;
                double ratio = num3 > .64 ? num3 : 0.64;
                faces[i].setLineColor(ColorUtil.newColor((int) (r2 * ratio + 0.5),
                        (int) (g2 * ratio + 0.5), (int) (b2 * ratio + 0.5)));
            }
        }
    }

    /**
     * 释放指针
     */
    @Override
    public void dispose() {
        // Edge layers are disposed and cleared after the superclass; the null check skips slices
        // whose edges were never built.
        super.dispose();
        if (edges != null) {
            int len = edges.length;
            for (int i = 0; i < len; i++) {
                edges[i].dispose();
                edges[i] = null;
            }
        }
    }
}
