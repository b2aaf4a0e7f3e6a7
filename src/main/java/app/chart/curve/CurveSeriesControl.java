/*
 * Builds, projects and draws the tick and label geometry of one axis of a 3D chart, and places its
 * data labels and divider lines on screen. initLabels runs a fixed order of steps:
 * computeGeometry, buildPoints, transformPoints and computeFlatness. It then wraps the projected
 * rows of labelPoints and tickPoints in LabelLayer objects, which paintTicks later draws.
 * displayMode selects the layout: 0 spreads points over the category count, 4 over the series
 * count, and 1 over the value range from getMin to getMax. Hit testing, data-label placement and
 * divider painting read the projected mainPoints through projectPoints, which converts them to
 * device pixels in the shared scaledPoints buffer. The two-argument constructor does not call
 * initLabels, so the point arrays and layers stay null until initLabels or reinitialize runs.
 */
package app.chart.curve;

import app.chart.draw.ChartDrawing;
import app.chart.render.DataLabel;
import app.chart.geometry.Point3D;
import app.chart.geometry.ProjectionUtil;
import app.chart.view3d.ViewGeometry;
import app.editor.toolstate.AppLookup;
import app.sheet.util.CellAttributeUtil;
import app.ui.ThemeManager;

import emo.chart.control.AxisGrid;
import emo.chart.control.ChartEditHelper;
import emo.commonkit.font.FontDescriptor;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Axis grid whose label and tick anchors are laid out in 3D box coordinates centred on the origin,
 * each axis running from minus half to plus half of boxWidth, boxHeight or boxDepth before
 * projection.
 */
public class CurveSeriesControl extends AxisGrid {

	protected Point3D[] centerPoint = new Point3D[1];// 投影后的参考点，用于判断是否为平面视图
	protected LabelLayer primaryLabels;// 主轴分类轴标签，非自定交叉，为主，自定交叉为辅
	protected LabelLayer altPrimaryLabels;// 在第二点分类轴方向上的标签交叉曲面的情况
	protected LabelLayer primaryTickLabels;// 主轴网线标签，非自定交叉，为主，自定交叉为辅
	protected LabelLayer altTickLabels;// 在第二点分类轴方向上的网线标签交叉曲面的情况
	protected boolean flatView;// 是否只显示在它的水平方向上
	protected boolean stacked2;// 是否为堆积结果
	protected double viewWidth, viewHeight;// 视图的宽和高
	protected Point3D[][] mainPoints;// 曲面的每个边上的角点（实际值，非等价于屏幕坐标）
	protected Point3D[] scaledPoints;// 带有屏幕坐标信息的点
	protected Point3D[][] labelPoints;// 曲面的每个边上要显示标签的角点
	protected Point3D[] extraPoints;// 多余的点
	protected Point3D[][] tickPoints;// 与标签点相同（包括位置），但用于绘制网线
	protected Point3D[] spareArray;// 空余数组
	protected ChartContext context;// 图表上下文对象，保存了图表必要的信息（元素）
	protected double scale2;// 缩放的比例
	
	/**
	 * Tick points per label step, handed to the tick-label layers by drawPrimaryLabels and
	 * drawAltLabels; each point builder sets it, to 2 for the category and series layouts and to
	 * minor ticks per major unit in mode 1.
	 */
	private int stepIndex;

	/**
	 * Leaves every point array and label layer null, so initLabels or reinitialize must run before
	 * painting, hit testing or label layout.
	 */
	public CurveSeriesControl(ChartContext cc, int dMode) {
		super(cc.getChart(), dMode);
		context = cc;
	}

	/**
	 * Builds the whole label geometry at once, so the context's chart, 3D view and box sizes must
	 * already be set.
	 */
	public CurveSeriesControl(ChartContext cc, int dMode, boolean stack) {
		super(cc.getChart(), dMode);
		context = cc;
		stacked2 = stack;
		initLabels();
	}

	/**
	 * Reuses this instance for a new context or mode: displayMode is overwritten directly and
	 * initLabels rebuilds the point arrays and the primary layers; the alt layers are rebuilt only
	 * in the cases where initLabels creates them.
	 */
	public void reinitialize(ChartContext cc, int dMode,boolean stack){
		
		context = cc;						//拥有的图表上下文
		displayMode = dMode;				//刚才选择的渲染模式
		stacked2 = stack;							//图表的渲染模式，可以是堆积
		initLabels();
	}
	/**
	 * 屏幕鼠标的某点是否选中了对象
	 * @param seriesIdx
	 * @param selectedPoint
	 * @return
	 */
	public boolean isHit(int seriesIdx, Point selectedPoint, float xScale, float yScale) {
		
		// This is the same chart-type test that initLabels and paintTicks use; here it decides
		// which rows of mainPoints count for a hit.
		if(context.getChart().getChartType() <= 2 
				|| context.getChart().getChartType() == 6 
				|| context.getSubType() == 0) {
			
			if (displayMode == 1)
				return hitSegment(selectedPoint, 0);
			
			// Without stacking, row 0 counts only when the first points of rows 0 and 1 lie more
			// than 1 unit apart in projected X, so an axis whose two rows line up in X is never
			// hit.
			if (!stacked2)
				return Math.abs(mainPoints[0][0].getX() - mainPoints[1][0].getX()) > 1
						? hitSegment(selectedPoint, 0)
									: false;
			else
				return hitSegment(selectedPoint, 0) || hitSegment(selectedPoint, 1);
		}
		else {
			if (displayMode == 0) {
				if (hitSegment(selectedPoint, 0) || hitSegment(selectedPoint, 1))
						return true;
				else
						return false;
			}
			else {
				return hitSegment(selectedPoint, 0);
			}
		}
		
	}
	
	/**
	 * 验证选点是否是线上的点
	 * @param selectedPoint
	 * @param seriesIndex
	 * @return
	 */
	/**
	 * 选中曲线: 判断选点是否落在直线范围内
	 * @param selectedPoint
	 * @param seriesIndex
	 * @return
	 */
	private boolean hitSegment(Point selectedPoint, int seriesIndex) {
		
		//点的个数
		int n = mainPoints[seriesIndex].length;
		// projectPoints returns the shared scaledPoints buffer, so projPoint stays valid only
		// until the next projectPoints or getVisiblePoints call.
		Point3D[] projPoint= projectPoints(seriesIndex);
		//distance between the end points
		double d = Math.sqrt(Math.pow((projPoint[0].getScreenX() - projPoint[n - 1].getScreenX()), 2) 
				+ Math.pow((projPoint[0].getScreenY() - projPoint[n - 1].getScreenY()), 2));
		
		// 绝对值相加
		if (Math.abs(Math.sqrt(Math.pow((projPoint[0].getScreenX() - selectedPoint.getX()), 2)
				+ Math.pow((projPoint[0].getScreenY() - selectedPoint.getY()), 2))
				+ Math.sqrt(Math.pow((projPoint[n - 1].getScreenX() - selectedPoint.getX()), 2)
						+ Math.pow((projPoint[n - 1].getScreenY() - selectedPoint.getY()), 2)) - d) < 0.1)
			return true;
		// Reached when the click's distances to the two ends exceed the segment length d by 0.1 or
		// more. For example, ends (0,0) and (10,0) with a click at (4,0) give 4+6-10 = 0, a hit. A
		// click at (4,3) gives 5+6.71-10 = 1.71, so the result comes from the inherited
		// containsPoint.
		return containsPoint(selectedPoint);
	}

	@Override
	public void paintTicks(Graphics g, boolean printing, int pages, float hFactor, float vFactor) {
		
		// The value-axis and stacked layouts paint their bands first, so the labels drawn below
		// end up on top of them; dirty is raised before each such call.
		if(displayMode == 1 || stacked2) {
			
			dirty = true;
			paintBands(g, printing,pages,hFactor,vFactor);
		}
		
		Graphics2D g2d = (Graphics2D) g;
		// The incoming stroke is saved here and put back at the end, because the label layers draw
		// with their own line settings.
		Stroke stroke = g2d.getStroke();
		
		//获取3D主,次网线颜色
		int color = CellAttributeUtil.getLineColor(context.getChart().changeLog, context.getChart().cellIndex, 131072, displayMode, 70);
		int fontColor = CellAttributeUtil.getFontColor(context.getChart().changeLog, context.getChart().cellIndex);
		
		if(context.getChart().getChartType() <= 2 
				|| context.getChart().getChartType() == 6 
				|| context.getSubType() == 0) {
			
			// In this case the row-1 labels are drawn only when stacked. Otherwise only row 0 is
			// drawn, and only if its first point is more than 1 unit from row 1's in X, the same
			// rule isHit uses.
			if(displayMode == 0 || displayMode == 4) {
				
				if (stacked2){
					drawPrimaryLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
					drawAltLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
				} else if (Math.abs(mainPoints[0][0].getX() - mainPoints[1][0].getX()) > 1){
					drawPrimaryLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
				}
				
			} else if(displayMode == 1)
				drawPrimaryLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
		}
		else {
			
			// Here row 0 is always drawn and row 1 only in mode 0, the one case in this branch
			// where initLabels built the alt layers.
			drawPrimaryLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
			if(displayMode == 0)
				drawAltLabels(g, context.getChart().changeLog, -10, color, printing,pages,fontColor,hFactor,vFactor);
		}
		
		((Graphics2D) g).setStroke(stroke);
	}
	
	/**
	 * @param g
	 */
	public void drawMarkers(Graphics g, float xScale, float yScale) {

		// Handles are shown only while the inherited auto-layout flag is on, and never for chart
		// types below 6 in mode 4.
		if (!isAutoLayout())
			return;

		if (context.getChart().getChartType() < 6 && displayMode == 4)
			return;
		int m = 3;

		// Because of XOR mode against white, drawing the same handles a second time erases them.
		g.setXORMode(Color.white);
		int DATAPOINTS_AVAILABLE = mainPoints[0].length;

		// Handles go on the first and last point of row 0. Screen coordinates are scaled by
		// scale2, offset by the origin, and Y is flipped, so screenX 10 with scale2 2 and originX
		// 100 gives x1 = 120.
		double x1 = mainPoints[0][0].getScreenX() * scale2 + context.getOriginX();
		double x2 = mainPoints[0][DATAPOINTS_AVAILABLE - 1].getScreenX() * scale2 + context.getOriginX();
		double y1 = context.getOriginY() - (mainPoints[0][0].getScreenY()) * scale2;
		double y2 = context.getOriginY() - (mainPoints[0][DATAPOINTS_AVAILABLE - 1].getScreenY()) * scale2;

		// m is the half-size, so each handle is a 6 by 6 box centred on the point before the
		// xScale and yScale zoom is applied.
		ChartEditHelper.drawHandle(g, (int) ((x1 - m) * xScale), (int) ((y1 - m)* yScale), (int) (m * 2 * xScale),(int) (m * 2 * yScale));
		ChartEditHelper.drawHandle(g, (int) ((x2 - m) * xScale), (int) ((y2 - m)* yScale), (int) (m * 2 * xScale),(int) (m * 2 * yScale));

		return;
	}

	/**
	 * Draws the row-0 label layer with step 1 and its tick layer with stepIndex, using the text
	 * style read from the chart's cell attributes.
	 */
	private void drawPrimaryLabels(Graphics g, ChangeLog cl, int index, int dashPattern, boolean printMode,int pages,int fontColor,float hFactor,float vFactor) {
		
		 int textStyle = CellAttributeUtil.getTextStyle(chart.changeLog, chart.cellIndex);
		
		primaryLabels.draw(g, cl, index, dashPattern, printMode,pages,fontColor,hFactor,vFactor, false, 1,textStyle);
		primaryTickLabels.draw(g, cl, index, dashPattern,printMode,pages,fontColor,hFactor,vFactor,true, stepIndex,textStyle);
	}
	/**
	 * Row-1 counterpart of drawPrimaryLabels; the alt layers exist only where initLabels builds
	 * them, and paintTicks calls this only in those cases.
	 */
	private void drawAltLabels(Graphics g, ChangeLog cl, int index, int dashPattern,	boolean printMode,int pages,int fontColor,float hFactor,float vFactor) {
		int textStyle = CellAttributeUtil.getTextStyle(chart.changeLog, chart.cellIndex);
		
		altPrimaryLabels.draw(g, cl, index, dashPattern, printMode,pages,fontColor,hFactor,vFactor, false, 1,textStyle);
		altTickLabels.draw(g, cl, index, dashPattern, printMode,pages,fontColor,hFactor,vFactor, true, stepIndex,textStyle);
	}

	/**
	 * Sets viewWidth, viewHeight and scale2, then projects a reference point at depth -viewHeight
	 * with the rotation negated; computeFlatness later compares that point with the box.
	 */
	protected void computeGeometry() {
		
		/*---------------------------Attribute Section----------------------------------*/
		
		ViewGeometry geometry = new ViewGeometry(context);
		viewWidth = geometry.getViewWidth();// 视图的宽
		viewHeight = geometry.getViewHeight();// 视图的高
		
		scale2 = geometry.getScale();
		centerPoint[0] = new Point3D(0, 0, -viewHeight);
		centerPoint[0] = ProjectionUtil.projectPoint(centerPoint[0], viewWidth, viewHeight, -context.getView3D().getRotation(), context.getView3D().getElevation(), context.getView3D().getPerspective());
	}

	protected void buildPoints() {
		
		// Types 3 to 5 with a non-zero subtype take the buildRadialPoints layout; every other type
		// or subtype takes the planar one.
		if(context.getChart().getChartType() >= 3 
				&& context.getChart().getChartType() <= 5
				&& context.getSubType() != 0)
			buildRadialPoints();
		else
			buildPlanarPoints();
	}

	/**
	 * 为曲面建立标签点和网线点 
	 */
	private void buildRadialPoints() {

		// -----------------------------Attribute Section-------------------------------------------//

		// 获取X轴刻度值（X轴原点处于Y轴的位置即Y轴所在的数值）
		double xStart = context.getCrossesAt();
		// tickStride is the number of categories or series between labels; it divides the counts
		// below as an int, so a value of 0 would throw ArithmeticException.
		int tickStride = CellAttributeUtil
				.getIntValue(chart.changeLog, chart.cellIndex, 131072, displayMode, 29, -136);
		if (displayMode == 1) {
			// In mode 1, labels sit every major unit and ticks every minor unit, each turned into
			// a length along boxWidth. For example, min 0, max 100, major 20 and minor 5 give 6
			// label points, 21 tick points and stepIndex 20/5 = 4.
			double tickStep = getMajorUnit() / (getMax() - getMin()) * context.getBoxWidth();
			double labelStep = getMinorTickStep() / (getMax() - getMin()) * context.getBoxWidth();
			// Adding 0.5 before the int cast rounds the count, so a range that falls a hair short
			// of an exact multiple of the unit through floating error still gets every point.
			int labelCount = (int) ((getMax() - getMin()) / getMajorUnit() + 0.5) + 1;
			int tickCount = (int) ((getMax() - getMin()) / getMinorTickStep() + 0.5) + 1;
			mainPoints = new Point3D[1][labelCount];
			labelPoints = new Point3D[1][labelCount];
			tickPoints = new Point3D[1][tickCount];
			double y1 = 0;
			double z1 = -context.getBoxHeight() / 2;
			double x1 = -context.getBoxDepth() / 2;
			for (int i = 0; i < labelCount; i++) {
				// Points run along X from -boxWidth/2, at Y = -boxHeight/2 and Z = -boxDepth/2.
				double x = i * tickStep - context.getBoxWidth() / 2.0;
				mainPoints[0][i] = new Point3D(x, z1, x1);
				labelPoints[0][i] = new Point3D(x, z1, x1);
			}
			for (int i = 0; i < tickCount; i++) {
				double x = i * labelStep - context.getBoxWidth() / 2.0;
				tickPoints[0][i] = new Point3D(x, z1, x1);
			}
			stepIndex = (tickCount - 1) / (labelCount - 1);
		}
		if (displayMode == 0) {
			// In the category layout, mainPoints has one point per category boundary, labelPoints
			// one per tickStride categories and tickPoints one per half stride. For example, 6
			// categories with stride 2 give 7, 4 and 7 points.
			int labelCount = context.getView3D().getCategoryCount() + 1;
			int labelCount1 = context.getView3D().getCategoryCount() / tickStride + 1;
			int tickCount = context.getView3D().getCategoryCount() * 2 / tickStride + 1;
			mainPoints = new Point3D[2][labelCount];
			labelPoints = new Point3D[2][labelCount1];
			tickPoints = new Point3D[2][tickCount];
			// Row 0 sits at the X where the value axis crosses, mapped by toAxisCoordinate and
			// rescaled from box height to box width; row 1 sits on the -boxWidth/2 edge.
			double y1 = context.toAxisCoordinate(xStart) * context.getBoxWidth() / context.getBoxHeight();
			double y2 = 0;
			double x1 = -context.getBoxDepth() / 2;
			for (int i = 0; i < labelCount; i++) {
				double z1 = i * context.getBoxHeight() / (labelCount - 1) - context.getBoxHeight() / 2;
				mainPoints[0][i] = new Point3D(y1, z1, x1);
				mainPoints[1][i] = new Point3D(-context.getBoxWidth() / 2, z1, x1);
			}
			for (int i = 0; i < labelCount1; i++) {
				// Unlike the planar layout, each of these rows is stretched over the full box
				// height by its own point count.
				double z1 = i * context.getBoxHeight() / (labelCount1 - 1) - context.getBoxHeight() / 2;
				labelPoints[0][i] = new Point3D(y1, z1, x1);
				labelPoints[1][i] = new Point3D(-context.getBoxWidth() / 2, z1, x1);
			}
			for (int i = 0; i < tickCount; i++) {
				double z1 = i * context.getBoxHeight() / (tickCount - 1) - context.getBoxHeight() / 2;
				tickPoints[0][i] = new Point3D(y1, z1, x1);
				tickPoints[1][i] = new Point3D(-context.getBoxWidth() / 2, z1, x1);
			}
			stepIndex = 2;
		}
		if (displayMode == 4) {
			// This series layout puts every main, label and tick point on the same corner
			// (boxWidth/2, -boxHeight/2, boxDepth/2), in a single row.
			int labelCount = context.getView3D().getSeriesCount() + 1;
			int labelCount1 = context.getView3D().getSeriesCount() / tickStride + 1;
			int tickCount = context.getView3D().getSeriesCount() * 2 / tickStride + 1;
			mainPoints = new Point3D[1][labelCount];
			labelPoints = new Point3D[1][labelCount1];
			tickPoints = new Point3D[1][tickCount];
			double z1 = context.getBoxWidth() / 2;
			double z2 = -context.getBoxHeight() / 2;
			double x1 = context.getBoxDepth() / 2;
			for (int i = 0; i < labelCount; i++) {
				mainPoints[0][i] = new Point3D(z1, z2, x1);
			}
			for (int i = 0; i < labelCount1; i++) {
				labelPoints[0][i] = new Point3D(z1, z2, x1);
			}
			for (int i = 0; i < tickCount; i++) {
				tickPoints[0][i] = new Point3D(z1, z2, x1);
			}
			stepIndex = 2;
			return;
		}
	}

	/**
	 * 创建点，设置不同面的标签和网线密度
	 */
	private void buildPlanarPoints() {

		// -----------------------------Attribute Section-------------------------------------------//
		double xStart = context.getCrossesAt();
		// Same stride lookup and divide-by-stride rule as in buildRadialPoints.
		int tickStride = CellAttributeUtil
				.getIntValue(chart.changeLog, chart.cellIndex, 131072, displayMode, 29, -136);
		if (displayMode == 0) {
			int labelCount = context.getView3D().getCategoryCount() + 1;
			int labelCount1 = context.getView3D().getCategoryCount() / tickStride + 1;
			int tickCount = context.getView3D().getCategoryCount() * 2 / tickStride + 1;
			mainPoints = new Point3D[2][labelCount];
			labelPoints = new Point3D[2][labelCount1];
			tickPoints = new Point3D[2][tickCount];
			for (int i = 0; i < labelCount; i++) {
				double x1 = i * context.getBoxWidth() / (labelCount - 1) - context.getBoxWidth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double z1;
				// Rows lie on the Z = -boxDepth/2 face when rotation is in [0,90) or at least 270,
				// and on the +boxDepth/2 face otherwise.
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 90) || context.getView3D().getRotation() >= 270) {
					z1 = -context.getBoxDepth() / 2;
				} else {
					z1 = context.getBoxDepth() / 2;
				}
				// Row 0 sits at the crossing value's Y; y1 is then reset so that row 1 lies on the
				// box floor at -boxHeight/2.
				mainPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				mainPoints[1][i] = new Point3D(x1, y1, z1);
			}
			for (int i = 0; i < labelCount1; i++) {
				// Label points advance tickStride categories at a time against the full category
				// spacing; 6 categories with stride 2 put them at -W/2, -W/6, W/6 and W/2.
				double x1 = i * tickStride * (context.getBoxWidth()) / (labelCount - 1) - context.getBoxWidth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double z1;
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 90) || context.getView3D().getRotation() >= 270) {
					z1 = -context.getBoxDepth() / 2;
				} else {
					z1 = context.getBoxDepth() / 2;
				}
				labelPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				labelPoints[1][i] = new Point3D(x1, y1, z1);
			}
			for (int i = 0; i < tickCount; i++) {
				// Tick points advance half a stride, so with stride 2 they land on every category
				// boundary: i*W/6 - W/2 for 6 categories.
				double x1 = i * tickStride * 0.5 * (context.getBoxWidth()) / (labelCount - 1) - context.getBoxWidth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double z1;
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 90) || context.getView3D().getRotation() >= 270) {
					z1 = -context.getBoxDepth() / 2;
				} else {
					z1 = context.getBoxDepth() / 2;
				}
				tickPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				tickPoints[1][i] = new Point3D(x1, y1, z1);
			}
			stepIndex = 2;
			
		}
		else if (displayMode == 4) {
			// The series layout mirrors the category one along Z, using the series count instead
			// of the category count.
			int labelCount = context.getView3D().getSeriesCount() + 1;
			int labelCount1 = context.getView3D().getSeriesCount() / tickStride + 1;
			int tickCount = context.getView3D().getSeriesCount() * 2 / tickStride + 1;
			mainPoints = new Point3D[2][labelCount];
			labelPoints = new Point3D[2][labelCount1];
			tickPoints = new Point3D[2][tickCount];
			for (int i = 0; i < labelCount; i++) {
				double z1 = i * (context.getBoxDepth()) / (labelCount - 1) - context.getBoxDepth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double x1;
				// Rows lie on the X = +boxWidth/2 face when rotation is in [0,180) or exactly 360,
				// and on -boxWidth/2 otherwise.
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 180) || context.getView3D().getRotation() == 360) {
					x1 = context.getBoxWidth() / 2;
				} else {
					x1 = -context.getBoxWidth() / 2;
				}
				mainPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				mainPoints[1][i] = new Point3D(x1, y1, z1);
			}
			for (int i = 0; i < labelCount1; i++) {
				double z1 = i * tickStride * (context.getBoxDepth()) / (labelCount - 1) - context.getBoxDepth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double x1;
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 180) || context.getView3D().getRotation() == 360) {
					x1 = context.getBoxWidth() / 2;
				} else {
					x1 = -context.getBoxWidth() / 2;
				}
				labelPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				labelPoints[1][i] = new Point3D(x1, y1, z1);
			}
			for (int i = 0; i < tickCount; i++) {
				double z1 = i * tickStride * 0.5 * context.getBoxDepth() / (labelCount - 1) - context.getBoxDepth() / 2;
				double y1 = context.toAxisCoordinate(xStart);
				double x1;
				if ((context.getView3D().getRotation() >= 0 && context.getView3D().getRotation() < 180) || context.getView3D().getRotation() == 360) {
					x1 = context.getBoxWidth() / 2;
				} else {
					x1 = -context.getBoxWidth() / 2;
				}
				tickPoints[0][i] = new Point3D(x1, y1, z1);
				y1 = -context.getBoxHeight() / 2;
				tickPoints[1][i] = new Point3D(x1, y1, z1);
			}
			stepIndex = 2;
			
		}
		if (displayMode == 1) {
			// The value layout runs along Y across boxHeight, with the same count and stepIndex
			// rules as mode 1 in buildRadialPoints.
			double tickStep = getMajorUnit() / (getMax() - getMin()) * context.getBoxHeight();
			double labelStep = getMinorTickStep() / (getMax() - getMin()) * context.getBoxHeight();
			int labelCount = (int) ((getMax() - getMin()) / getMajorUnit() + 0.5) + 1;
			int tickCount = (int) ((getMax() - getMin()) / getMinorTickStep() + 0.5) + 1;
			mainPoints = new Point3D[1][labelCount];
			labelPoints = new Point3D[1][labelCount];
			tickPoints = new Point3D[1][tickCount];
			double z1;
			double x1;
			// Starts at the corner (+boxWidth/2, +boxDepth/2) and flips signs per 45-degree
			// rotation band. The bands [45,90) and [180,225) keep both signs positive. Rotation
			// 100, for example, flips only the depth, giving X = W/2 and Z = -D/2.
			z1 = context.getBoxWidth() / 2;
			x1 = context.getBoxDepth() / 2;
			if ((context.getView3D().getRotation() < 45 && context.getView3D().getRotation() >= 0)
					|| context.getView3D().getRotation() == 360) {
				z1 = -z1;
				x1 = -x1;
			} else if (context.getView3D().getRotation() >= 90 && context.getView3D().getRotation() < 135) {
				x1 = -x1;
			} else if (context.getView3D().getRotation() >= 135 && context.getView3D().getRotation() < 180) {
				z1 = -z1;
			} else if (context.getView3D().getRotation() >= 225 && context.getView3D().getRotation() < 270) {
				z1 = -z1;
				x1 = -x1;
			} else if (context.getView3D().getRotation() >= 270 && context.getView3D().getRotation() < 315) {
				z1 = -z1;
			} else if (context.getView3D().getRotation() >= 315 && context.getView3D().getRotation() < 360) {
				x1 = -x1;
			}
			for (int i = 0; i < labelCount; i++) {
				double y1 = i * tickStep - context.getBoxHeight() / 2.0;
				mainPoints[0][i] = new Point3D(z1, y1, x1);
				labelPoints[0][i] = new Point3D(z1, y1, x1);
			}
			for (int i = 0; i < tickCount; i++) {
				double y1 = i * labelStep - context.getBoxHeight() / 2;
				tickPoints[0][i] = new Point3D(z1, y1, x1);
			}
			stepIndex = (tickCount - 1) / (labelCount - 1);
		}
	}

	protected void transformPoints() {// 投影映射

		// Each array is replaced by its projected copy using the current rotation, elevation and
		// perspective; unlike the reference point in computeGeometry, the rotation is not negated
		// here.
		mainPoints = ProjectionUtil.projectPoints(mainPoints, viewWidth, viewHeight,
				context.getView3D().getRotation(), context.getView3D().getElevation(),
				context.getView3D().getPerspective());
		labelPoints = ProjectionUtil.projectPoints(labelPoints, viewWidth, viewHeight,
				context.getView3D().getRotation(), context.getView3D().getElevation(),
				context.getView3D().getPerspective());
		tickPoints = ProjectionUtil.projectPoints(tickPoints, viewWidth, viewHeight,
				context.getView3D().getRotation(), context.getView3D().getElevation(),
				context.getView3D().getPerspective());

	}

	public void initLabels() {// 初始化标签

		computeGeometry();// 初始化图形参数
		buildPoints();// 创建各边的标签点和网线点
		transformPoints();// 投影映射
		
		flatView = computeFlatness();// 是否只显示在它的水平方向上

		// Only the first entry of the orientation array is used; label placement reads the same
		// codes (41, 42, 44) from this function.
		int iDir = ProjectionUtil.getTickLabelOrientation(context.getChart(), displayMode)[0];

		/* set up labels: */

		primaryLabels = new LabelLayer(labelPoints[0], mainPoints[0],
				context.getOriginX(), context.getOriginY(), scale2,
				 iDir,	getTextFormat());
		// Both primary layers anchor to row 0 of mainPoints, with labels on labelPoints and ticks
		// on tickPoints, sharing the origin and scale2.
		primaryTickLabels = new LabelLayer(tickPoints[0], mainPoints[0],
				context.getOriginX(), context.getOriginY(), scale2,
				 iDir,	getTextFormat());

		/* set up labels in other axis direction if appropriate */
		if (displayMode == 0 || displayMode == 4) {
			// Alt layers read row 1. Under the planar chart-type test, both modes 0 and 4 get
			// them; otherwise only mode 0 does, since buildRadialPoints gives mode 4 a single row.
			if (context.getChart().getChartType() <= 2 
					|| context.getChart().getChartType() == 6 
						|| context.getSubType() == 0) {
				
				altPrimaryLabels = new LabelLayer(labelPoints[1], mainPoints[1],
						context.getOriginX(), context.getOriginY(), scale2,
									iDir,	getTextFormat());
				altTickLabels = new LabelLayer(tickPoints[1], mainPoints[1],
						context.getOriginX(), context.getOriginY(), scale2,
									iDir,	getTextFormat());
			}
			else if(displayMode == 0) {
				
				altPrimaryLabels = new LabelLayer(labelPoints[1], mainPoints[1],
						context.getOriginX(), context.getOriginY(), scale2,
									iDir,	getTextFormat());
				altTickLabels = new LabelLayer(tickPoints[1], mainPoints[1],
						context.getOriginX(), context.getOriginY(), scale2,
									iDir,	getTextFormat());
			}
		}
	}

	private boolean computeFlatness() {

		// Compares the projected reference point from computeGeometry with the box. Mode 0 counts
		// as flat when the point's |Z| is under half the box depth, mode 4 when its |X| is under
		// half the box width; mode 1 is never flat.
		double marginY = Math.abs(centerPoint[0].getZ());
		double marginX = Math.abs(centerPoint[0].getX());

		// 斜切角很大以至于曲面在正宽度上只看到一点时，视为只显示在水平方向上
		if ((displayMode == 0) && (marginY < context.getBoxDepth() / 2))
			return true;
		if ((displayMode == 4) && (marginX < context.getBoxWidth() / 2))
			return true;
		return false;
	}

	public boolean isFlat() {

		return flatView;
	}

	public Point3D[] getVisiblePoints() {

		// Defaults to the last row of mainPoints, which is the box floor in the two-row planar
		// layouts; flags 3 in modes 0 and 4 switches to row 0. The result is the shared
		// scaledPoints buffer.
		int len = mainPoints.length - 1;

		if (((displayMode == 0) || (displayMode == 4))
				&& (flags == 3))
			len = 0;
		return projectPoints(len);
	}

	public Point3D[] getFinalPoints() {
		return projectPoints(mainPoints.length - 1);
	}

	private Point3D[] projectPoints(int idx) {

		// Converts one row to device pixels as x = screenX*scale2 + originX and y = originY -
		// screenY*scale2, so (10, 5) with scale2 2 and origin (100, 200) becomes (120, 190).
		int lCount = mainPoints[idx].length;
		// The buffer is reallocated only when the row length changes; otherwise its points are
		// overwritten in place, and any array returned earlier changes too.
		if (scaledPoints == null || scaledPoints.length != lCount) {
			scaledPoints = new Point3D[lCount];
			for (int i = 0; i < lCount; i++) {
				scaledPoints[i] = new Point3D(mainPoints[idx][i].getX(),
										mainPoints[idx][i].getY(),
											mainPoints[idx][i].getZ());
				scaledPoints[i].setScreenLocation(
						mainPoints[idx][i].getScreenX() * scale2 + context.getOriginX(),
						context.getOriginY() - mainPoints[idx][i].getScreenY() * scale2);
			}
		} else {
			for (int i = 0; i < lCount; i++) {
				scaledPoints[i].setLocation(mainPoints[idx][i].getX(),
										mainPoints[idx][i].getY(),
											mainPoints[idx][i].getZ());
				scaledPoints[i].setScreenLocation(
						mainPoints[idx][i].getScreenX() * scale2 + context.getOriginX(),
						context.getOriginY() - mainPoints[idx][i].getScreenY() * scale2);
			}
		}
		return scaledPoints;
	}

	public Point3D[] getTickRow() {
		// Valid only when the current layout built two rows of tick points; with a single row,
		// index 1 is out of bounds.
		return (tickPoints[1]);
	}

	@Override
	public void layoutLabels() {

		// Labels keep their current positions while auto layout is off.
		if (!isAutoLayout())
			return;
		if (isMultiLine())
			placeLabelsInRows();
		else
			placeLabelsAlongCurve();
	}

	private void placeLabelsAlongCurve()
	{
		int[] iDir = ProjectionUtil.getTickLabelOrientation(chart, displayMode);

		// Needs at least (labelCount-1)*labelStep+2 visible points outside mode 1, because each
		// label also reads the neighbour of its point.
		int labelCount = labels.size();
		Point3D[] array = getVisiblePoints();// 取出控制点
		int size = array.length;// 控制点的个数
		int beginIndex = 0;

		// In mode 1 each label sits on a point itself; otherwise each label covers getMajorUnitInt
		// category intervals and is centred between a point and its neighbour.
		int labelStep;
		if (displayMode == 1)
			labelStep = 1;
		else
			labelStep = getMajorUnitInt();

		for (int i = 0; i < labelCount; i++) {
			// For example, step 2 and i = 1 centre the label between points 2 and 3, or between
			// size-3 and size-4 when the axis is reversed.
			int tempFactor = i * labelStep;
			DataLabel finalLabel = (DataLabel) labels.get(i);
			double midX, midY;
			if (displayMode == 1) {
				if (isReversed()) {
					midX = array[size - tempFactor - 1].getScreenX();// 控制点的X值
					midY = array[size - tempFactor - 1].getScreenY();
				} else {
					midX = array[tempFactor].getScreenX();
					midY = array[tempFactor].getScreenY();
				}
			} else {
				if (isReversed()) {
					midX = (array[size - tempFactor - 1].getScreenX()
									+ array[size - tempFactor - 2].getScreenX()) / 2;
					midY = (array[size - tempFactor - 1].getScreenY()
									+ array[size - tempFactor - 2].getScreenY()) / 2;
				} else {
					midX = (array[tempFactor].getScreenX() + array[tempFactor + 1].getScreenX()) / 2;
					midY = (array[tempFactor].getScreenY() + array[tempFactor + 1].getScreenY()) / 2;
				}
			}

			// Orientation 44 centres the label below the anchor, 42 above it, 41 to its left and
			// any other code to its right, each 2 pixels plus labelOffset away.
			if (iDir[0] == 44) {
				finalLabel.setLocation((int) (midX - finalLabel.getWidth() / 2.0),
							(int) (midY + 2) + labelOffset);
			} else if (iDir[0] == 42) {
				finalLabel.setLocation((int) (midX - finalLabel.getWidth() / 2.0),
							(int) (midY - finalLabel.getHeight() - 2) - labelOffset);
			} else if (iDir[0] == 41) {
				finalLabel.setLocation((int) (midX - finalLabel.getWidth() - 2) - labelOffset,
							(int) (midY - finalLabel.getHeight() / 2.0));
			} else {
				finalLabel.setLocation((int) (midX + 2) + labelOffset,
							(int) (midY - finalLabel.getHeight() / 2.0));
			}
		}
	}

	protected void placeLabelsInRows() {// 行标签特殊算法

		int[] iDir = ProjectionUtil.getTickLabelOrientation(chart, 0);

		Point3D[] array = getVisiblePoints();
		int size = array.length;
		int labelCount = labels.size();
		int labelCount1 = labelCount;
		String[][] rctpValue = chart.getCategoryLabels();
		int nColumn = rctpValue[0].length;// 刻度的总数
		// labelCount1 is the number of labels in the innermost row: one per category column,
		// capped at (int)getMax()+1. The labels before them in the list form the outer rows.
		if (nColumn - 1 > (int) getMax())
			labelCount1 = (int) getMax() + 1;
		else
			labelCount1 = nColumn;
		FontDescriptor fmi = ChartDrawing.getFontMetrics(getDigits(true), chart.changeLog);
		int lLineCount = countVisibleRows() - 1;// 减去分类名称
		int cLineCount = rctpValue[0].length;
		
		// Each outer row is pushed out by one line height of fontHeight + padding/2 + labelOffset.
		// For example, height 12, padding 4, labelOffset 2, baseOffset 0 and lLineCount 3 give
		// indent 32, then 16 for the next row.
		int indent = (fmi.getHeight() + padding / 2 + labelOffset)* (lLineCount - 1) + baseOffset;
		int labelCount2 = labels.size();
		int start = 0;
		for (int col = 0; col < labelCount2 - labelCount1; col++) {
			// After cLineCount labels one outer row is complete, so the following labels move one
			// row inward with a smaller indent; the indent is left unchanged once lLineCount
			// reaches 0.
			if (start == cLineCount) {
				start = 0;
				lLineCount--;
				if (lLineCount > 0) {
					indent = (fmi.getHeight() + padding / 2 + labelOffset)* (lLineCount - 1) + baseOffset;
				}
			}
			start++;
			DataLabel finalLabel = (DataLabel) labels.elementAt(col);
			double x, y;
			// The first point uses the rounded position and the second uses floor + 1. A
			// fractional position such as 1.5 therefore lands on point 2, and a whole one such as
			// 1 lands midway between points 1 and 2; the reversed form counts the same way from
			// the end.
			if (isReversed()) {
				x = (int) ((array[size - (int) (finalLabel.getCategoryPosition() + 0.5) - 1].getScreenX()
						+ array[size - (int) (finalLabel.getCategoryPosition()) - 2].getScreenX()) / 2);
				y = (int) ((array[size - (int) (finalLabel.getCategoryPosition() + 0.5) - 1].getScreenY()
						+ array[size - (int) (finalLabel.getCategoryPosition()) - 2].getScreenY()) / 2);
			} else {
				x = (int) ((array[(int) (finalLabel.getCategoryPosition() + 0.5)].getScreenX()
						+ array[(int) (finalLabel.getCategoryPosition()) + 1].getScreenX()) / 2);
				y = (int) ((array[(int) (finalLabel.getCategoryPosition() + 0.5)].getScreenY()
						+ array[(int) (finalLabel.getCategoryPosition()) + 1].getScreenY()) / 2);
			}
			// Orientations 42 and 44 push outer rows downward by the indent; all others push them
			// to the left.
			switch (iDir[0]) {
			case 42:
			case 44:
				finalLabel.setLocation((int) (x - finalLabel.getWidth() / 2),
						(int) (y + indent + padding / 2 + labelOffset));
				break;
			default:
				finalLabel.setLocation((int) (x - finalLabel.getWidth() / 2 - indent- padding / 2 - labelOffset),	(int) (y - finalLabel.getHeight() / 2));
			}
		}
		// The innermost row sits next to the axis with no indent; its reversed branch uses the
		// floor of the position for both points.
		for (int j = labelCount2 - labelCount1; j < labelCount2; j++) {
			DataLabel finalLabel = (DataLabel) labels.elementAt(j);
			double x, y;
			if (isReversed()) {
				x = (int) ((array[size - (int) (finalLabel.getCategoryPosition()) - 1].getScreenX()
						+ array[size - (int) (finalLabel.getCategoryPosition()) - 2].getScreenX()) / 2);
				y = (int) ((array[size - (int) (finalLabel.getCategoryPosition()) - 1].getScreenY()
						+ array[size - (int) (finalLabel.getCategoryPosition()) - 2].getScreenY()) / 2);
			} else {
				x = (int) ((array[(int) (finalLabel.getCategoryPosition() + 0.5)].getScreenX()
						+ array[(int) (finalLabel.getCategoryPosition()) + 1].getScreenX()) / 2);
				y = (int) ((array[(int) (finalLabel.getCategoryPosition() + 0.5)].getScreenY()
						+ array[(int) (finalLabel.getCategoryPosition()) + 1].getScreenY()) / 2);
			}
			switch (iDir[0]) {
			case 42:
			case 44:
				finalLabel.setLocation((int) (x - finalLabel.getWidth() / 2),
							(int) (y + (padding / 2) + labelOffset));
				break;
			default:
				finalLabel.setLocation((int) (x - finalLabel.getWidth() - (padding / 2)
										- labelOffset), (int) (y - finalLabel.getHeight() / 2));
			}

		}
	}

	@Override
	protected void paintDividers(Graphics g, boolean printing, int p,float hFactor,float vFactor) {

		Graphics2D g2d = (Graphics2D) g;
		Stroke stroke = g2d.getStroke();
		int left = 0;// 左边界
		int top = 0;// 上边界
		// Right and bottom edges of the plot, used with left and top to clamp the outer end of
		// each divider.
		int cx = chart.getX() + chart.getPlotArea().getPlotWidth();// 图表区域的右边界
		int cy = chart.getY() + chart.getPlotArea().getPlotHeight();// 图表区域的下边界
		int labelWidth = chart.getPlotArea().getAxisArea().width - chart.getPlotArea().getPlotArea().width; // Axis band = axis area minus plot area// 坐标轴所占的宽度
		int labelHeight = chart.getPlotArea().getAxisArea().height - chart.getPlotArea().getPlotArea().height;// 坐标轴所占的高度
		boolean isPrint = false;
		float scale = 1.0f;
		// When printing on any osType other than 1, dotted lines are drawn in a zoomed space. At
		// 96 DPI, for example, scale is 0.75, giving a 1/0.75 zoom with the factors shrunk to
		// match; the zoom is undone at the end.
		if (printing && ThemeManager.osType != 1) {
			isPrint = true;
			scale = (72f / AppLookup.SCREEN_DPI[0]);
		}
		
		int color = CellAttributeUtil.getLineColor(chart.changeLog, chart.cellIndex, 131072, displayMode, 70);
		boolean isDotStyle = ChartDrawing.isDotLine(chart.changeLog, color, isPrint);
		float hFactorS = hFactor;
		float vFactorS = vFactor;
		
		if (isDotStyle){
			g2d.scale(1/scale, 1/scale);
			hFactorS = hFactor*scale;
			vFactorS = vFactor*scale;
		}
		
		int lineColor = CellAttributeUtil.getLineColor(chart.changeLog, chart.cellIndex, 131072,
				displayMode, 70);
		int textStyle = CellAttributeUtil.getTextStyle(chart.changeLog, chart.cellIndex);
		FontDescriptor fmi = ChartDrawing.getFontMetrics(getDigits(true), chart.changeLog);
		// cellFlags has one row per label line and one column per category.
		int lLineCount = cellFlags.length;
		int cLineCount = cellFlags[0].length;
		int indent = (fmi.getHeight() + padding / 2 + labelOffset)* (lLineCount - 2) + baseOffset;
		int[] iDir = ProjectionUtil.getTickLabelOrientation(chart, 0);
		Point3D[] array = getVisiblePoints();
	
		for (int col = 0; col < cLineCount; col++) {
			int startRow = lLineCount - 1;
			// Setting row to 0 ends the scan at the first cell that is not 1, so only an unbroken
			// run from the last row shortens the divider. For example, 4 rows with rows 3, 2 and 1
			// flagged 1, 1 and 0 give startRow 1.
			for (int row = lLineCount - 1; row >= 1; row--) {
				if (cellFlags[row][col] == 1) {
					startRow--;
				} else {
					row = 0;
				}
			}
			indent = (fmi.getHeight() + padding / 2 + labelOffset)* startRow + baseOffset;
			int midX, midY, startX, startY;
			// Averaging a point with itself leaves the divider starting exactly on point col.
			midX = (int) ((array[col].getScreenX() + array[col].getScreenX()) / 2);
			midY = (int) ((array[col].getScreenY() + array[col].getScreenY()) / 2);

			startX = midX;
			startY = midY;
			// The divider runs down by the indent for orientations 42 and 44 and left otherwise;
			// its end is pulled back 3 pixels inside top or left, or inside the plot's bottom or
			// right edge.
			switch (iDir[0]) {
			case 42:
			case 44:
				startY = midY + indent;
				if (startY + labelHeight < top)
					startY = top + 3;
				else if (startY + labelHeight > cy)
					startY = cy - 3 - labelHeight;
				break;

			default:
				startX = midX - indent;
				if (startX + labelWidth < left)
					startX = left + 3;
				else if (startX + labelWidth > cx)
					startX = cx - 3 - labelWidth;
				break;

			}
			// A color of -1 draws a plain line with the text style; any other value draws a styled
			// line in that color.
			if (lineColor == -1) {
				ChartDrawing.drawLine(g, midX, midY, startX, startY, hFactorS, vFactorS, p, textStyle);
			} else
				ChartDrawing.drawStyledLine(chart.changeLog, lineColor, g, midX, midY, startX, startY, printing, p,hFactorS,vFactorS);
		}
		// The closing divider after the last column spans lLineCount - 1 lines, and array must
		// hold cLineCount + 1 points for it.
		indent = (fmi.getHeight() + padding / 2 + labelOffset)* (lLineCount - 1) + baseOffset;

		int midX, midY, startX, startY;
		midX = (int) ((array[cLineCount].getScreenX() + array[cLineCount].getScreenX()) / 2);
		midY = (int) ((array[cLineCount].getScreenY() + array[cLineCount].getScreenY()) / 2);

		startX = midX;
		startY = midY;
		switch (iDir[0]) {
		case 42:
		case 44:
			startY = midY + indent;
			if (startY + labelHeight < top)
				startY = top + 3;
			else if (startY + labelHeight > cy)
				startY = cy - 3 - labelHeight;
			break;
		default:
			startX = midX - indent;
			if (startX + labelWidth < left)
				startX = left + 3;
			else if (startX + labelWidth > cx)
				startX = cx - 3 - labelWidth;
			break;
		}
		if (lineColor == -1) {
			ChartDrawing.drawLine(g, midX, midY, startX, startY, hFactorS, vFactorS, p, textStyle);
		} else
			ChartDrawing.drawStyledLine(chart.changeLog, lineColor, g, midX, midY, startX, startY, printing, p,hFactorS,vFactorS);
		// Undoes the dotted-line zoom before the stroke is restored.
		if (isDotStyle) {
			g2d.scale(scale, scale);
		}
		g2d.setStroke(stroke);
	}

	@Override
	public boolean isMultiLine() {
		int tmp = context.getView3D().getRotation();// 及时得到最新的值

		// Rotations in [0,45), [135,224) and [315,360] qualify; rows are used only when the
		// inherited test also agrees and the labels are not horizontal.
		boolean isMultiLine = ((tmp >= 0 && tmp < 45)
				|| (tmp >= 135 && tmp < 224) || (tmp >= 315 && tmp <= 360)) ? true : false;

		boolean isInclined = !usesHorizontalLabels(); // Inclined = the axis does not draw upright labels
		if (super.isMultiLine() && isInclined && isMultiLine)
			return true;
		else
			return false;
	}

	/**
	 * This axis never reports a hit through hitTest; segment hits go through isHit instead.
	 */
	@Override
	public boolean hitTest(int seriesIndex, Point mousePoint, float xScale, float yScale) {

		return false;
	}

	@Override
	public boolean hitTest(int seriesIndex, Point mousePoint) {

		return false;
	}

	@Override
	public boolean isLeading() {
		
		// Uses the orientation computed for mode 4, whatever displayMode is; code 41 is the one
		// that puts labels to the left in placeLabelsAlongCurve.
		int i = ProjectionUtil.getTickLabelOrientation(chart, 4)[0];
		if (i == 41)
			return true;
		return false;
	}

	@Override
	public int getSeriesIndex() {

		// Returns the truncated device X of the first visible point, so it needs the point arrays
		// built by initLabels.
		return (int) getVisiblePoints()[0].getScreenX();
	}
	
	@Override
	public void release() {
		
		// After release, context and all label layers are null, so the instance must go through
		// reinitialize before it is painted or hit-tested again.
		super.release();
		if (this.centerPoint != null ) {
			this.centerPoint[0] = null;
		}
		if (primaryLabels != null) {
			primaryLabels.dispose();
			primaryLabels = null;
		}
		if (altPrimaryLabels != null) {
			altPrimaryLabels.dispose();
			altPrimaryLabels = null;
		}
		if (primaryTickLabels != null) {
			primaryTickLabels.dispose();
			primaryTickLabels = null;
		}
		if (altTickLabels != null) {
			altTickLabels.dispose();
			altTickLabels = null;
		}
		if (context != null) {
			context = null;
		}
		int rows,cols;
		if (mainPoints != null) {
			rows = mainPoints.length;
			// Within each 2D array every row has row 0's length as built, so cols taken from row 0
			// covers every row.
			cols = mainPoints[0].length;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					mainPoints[i][j] = null;
				}
			}
		}
		if (scaledPoints != null) {
			rows = scaledPoints.length;
			for (int i = 0; i < rows; i++) {
				scaledPoints[i] = null;
			}
		}
		if (labelPoints != null) {
			rows = labelPoints.length;
			cols = labelPoints[0].length;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					labelPoints[i][j] = null;
				}
			}
		}
		if (extraPoints != null) {
			rows = extraPoints.length;
			for (int i = 0; i < rows; i++) {
				extraPoints[i] = null;
			}
		}
		if (tickPoints != null) {
			rows = tickPoints.length;
			cols = tickPoints[0].length;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					tickPoints[i][j] = null;
				}
			}
		}
		if (spareArray != null) {
			rows = spareArray.length;
			for (int i = 0; i < rows; i++) {
				spareArray[i] = null;
			}
		}
	}
}
