/*
 * Paints a 164x23 rectangle at (12,19) that previews the fill, corner style, shadow and border
 * settings read from an AxisSettingsSource. The fill and any shadow are drawn through
 * ChartDrawing.drawShape. A border follows when the line type is not 1 and the shape-type
 * condition below holds. The stroke in effect on entry is restored at the end.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.ui.BasePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Stroke;

public class ShapePreview extends BasePanel {
  AxisSettingsSource chartInfo;
  /**
   * Set only by the constructor that takes a boolean; the other constructors leave it false.
   */
  private boolean isShadow;

  public ShapePreview(AxisSettingsSource chartInfo) {
     super("", 100,100);
     this.chartInfo = chartInfo;
   }
  public ShapePreview(AxisSettingsSource chartInfo,String title,int width,int height,boolean isShadow) {
     this(chartInfo,title,width,height,null);
     this.isShadow = isShadow;
   }

  public ShapePreview(AxisSettingsSource chartInfo,String title,int width,int height,LayoutManager part) {
    super(title,width,height,part);
    this.chartInfo = chartInfo;
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    Stroke s = g2.getStroke();

    int startX= 12;
    int startY=19;
    int w=164;
    int h=23;
    int shadow=-1;
    int arcSize=-1;
    int chartType=chartInfo.getChartType();
    int seriesCount=chartInfo.getSeriesCount();
    // Chart types below 2 with more than two series count as this case, and the shadow is
    // suppressed for them even when the border mode is 1.
    boolean isHot=(chartType<2)&&(seriesCount>2);
    if( (chartInfo.getBorderMode()==1&&!isHot))shadow = 2;
    if( chartInfo.isRoundCorner()) arcSize = 26;

    // When round corners and a shadow are both in effect, a black rounded rectangle offset by 3
    // pixels is painted here. The shadow is then reset to -1 so drawShape does not add a second
    // one.
    if(isShadow&&arcSize!=-1&&shadow!=-1){
      Color alternativeColor = g2.getColor();
      g2.setColor(Color.BLACK);
      g2.fillRoundRect(startX+3,startY+3,w,h,26,26);
      g2.setColor(alternativeColor);
      shadow=-1;
    }

    ChartDrawing.drawShape( chartInfo.doc,
		            	chartInfo.getDashStyle(), chartInfo.getFillColor(),
		            	g2, startX, startY, w, h,
		            	arcSize, 0,
		            	shadow, 3,
		            	false, false, 0, chartInfo.getGradientType(), chartInfo.getGradientAngle(), chartInfo.getShapeType(), false);

    if ( chartInfo.getLineType()!= 1) {
      int arcSize2 = -1;
      if( chartInfo.isRoundCorner()) arcSize2 = 26;
      int lineStyle = -1;
      // Only dash style -4 is passed through to the border; every other style draws with -1.
      if(chartInfo.getDashStyle()==-4){
        lineStyle=chartInfo.getDashStyle();
      }
      //直线或折线无轮廓,则不绘制
      if(chartInfo.getShapeType()!=1 || chartInfo.getLineColor()!=-1 && chartInfo.getLineType()!=0
    		  || chartInfo.getDashStyle()==-5 || chartInfo.getDashStyle()==-6) {
        ChartDrawing.drawBorder( chartInfo.doc, lineStyle,
        		chartInfo.getLineColor(), g, startX, startY,w, h,
                    arcSize2, false, 0);
      }
    }

    g2.setStroke(s);
  }


}
