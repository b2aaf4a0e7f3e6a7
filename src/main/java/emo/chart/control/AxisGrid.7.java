package emo.chart.control;

import app.sheet.cellvalue.DataAccess;
import app.chart.graph.ChartDrawing;
import app.chart.graph.DataLabel;
import app.chart.graph.DataModel;
import app.drawing.style.LineFormat;
import app.drawing.style.ShapeParams;
import app.drawing.style.TextBlock;
import app.drawing.style.ViewSettings;
import app.solid.image.SeriesItem;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import app.view.element.ChartObject;
import app.view.element.ChartPart;
import emo.doors.CellOps;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

public class AxisGrid implements ChartPart, ChartObject {
   private int areaX;
   private int areaY;
   private int areaWidth;
   private int areaHeight;
   public int displayMode;
   public int labelOffset;
   protected int decimals = 1;
   private boolean enabled;
   private boolean autoRange = true;
   private double tickSpacing;
   private double stepSize;
   private boolean autoMin = true;
   private boolean autoMax = true;
   private boolean autoStep = true;
   private boolean isActive = true;
   private boolean stacked = true;
   private boolean autoLabel = true;
   private boolean hidden = true;
   private int side = 1;
   public int gap;
   public int margin;
   public int padding = 8;
   public double barWidth = 1.0;
   private double maxValue;
   private double minValue;
   public double dataMax;
   public AxisGrid parentAxis;
   public AxisGrid axis;
   private int angle;
   public Vector labels = new Vector<>();
   private DataModel range;
   public ChartControl chart;
   private String fontName;
   private TextBlock labelStyle;
   private ViewSettings axisSettings;
   private LineFormat axisStyle;
   private ShapeParams hoverPainter;
   private ShapeParams formatter;
   private ShapeParams dragPainter;
   private int unitType;
   private boolean autoRange2;
   private boolean keepMax;
   private int maxExtent;
   private int minOffset;
   private int labelUnit;
   private double endDate;
   private double beginDate;
   private double crossDate;
   private Calendar calendar;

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
               ChartHelper2.drawHandle(graphics, bounds.x + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
               ChartHelper2.drawHandle(graphics, bounds.x + bounds.width + offsetX + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
            } else {
               ChartHelper2.drawHandle(graphics, bounds.x + offsetX + paddingLeft - half, position + offsetY + paddingTop - half, size, size);
               ChartHelper2.drawHandle(graphics, bounds.x + paddingLeft + bounds.width - half, position + offsetY + paddingTop - half, size, size);
            }
         } else {
            ChartHelper2.drawHandle(graphics, bounds.x + paddingLeft + offsetX - half, position + offsetY + paddingTop - half, size, size);
            ChartHelper2.drawHandle(graphics, bounds.x + paddingLeft + bounds.width - half, position + offsetY + paddingTop - half, size, size);
         }
      } else if(this.isOverlayMode()) {
         if(!this.hidden) {
            offsetX = 0;
         }
         if(offsetY < 0) {
            ChartHelper2.drawHandle(graphics, offsetX + position + paddingLeft - half, bounds.y + paddingTop - half, size, size);
            ChartHelper2.drawHandle(graphics, offsetX + position + paddingLeft - half, bounds.y + bounds.height + offsetY + paddingTop - half, size, size);
         } else {
            ChartHelper2.drawHandle(graphics, offsetX + paddingLeft + position - half, bounds.y + paddingTop - half, size, size);
            ChartHelper2.drawHandle(graphics, offsetX + paddingLeft + position - half, bounds.y + bounds.height + offsetY + paddingTop - half, size, size);
         }
      } else {
         ChartHelper2.drawHandle(graphics, position + paddingLeft - half, bounds.y + paddingTop - half, size, size);
         ChartHelper2.drawHandle(graphics, position + paddingLeft - half, bounds.y + bounds.height + paddingTop - half, size, size);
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
}
