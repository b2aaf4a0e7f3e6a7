/*
 * Paints a preview of the line and marker settings read from an AxisSettingsSource. When the line
 * type is not 1 it draws a horizontal sample from x=15 to x=175 at y=30. When the marker mode is
 * not 1 it draws a marker at x=95 on the same row. The stroke in effect on entry is saved first
 * and put back at the end, so any stroke change made while drawing does not carry over.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.ui.BasePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineStylePreview extends BasePanel {
  private AxisSettingsSource chartInfo;


  public LineStylePreview(AxisSettingsSource chartinfo,String title, int width,int height) {
    super(title,width,height,null);
    this.chartInfo=chartinfo;
  }


  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    Stroke s = g2.getStroke();
    if(chartInfo.getLineType()!= 1){
      int wid = chartInfo.getLineWidth();
      // Auto dash forces style -2 and ignores the stored dash style; the width rule below depends
      // on that value.
      int style=(chartInfo.isAutoDash()? -2 : chartInfo.getDashStyle());
      float mywid = (float) 1.0;
      // Examples of the derived width: width -1 with style -2 gives 2.0, and width -1 with any
      // other style gives 1.0. Width 3 gives 2, width 1 gives 1 and width 0 gives 0, because only
      // widths above 1 are reduced by one.
      if (wid == -1) {
        if (style == -2) {
          mywid = (float) 2.0;
        }
      }else {
        mywid = (wid > 1 ? wid - 1 : wid);
      }

      ChartDrawing.drawLineSample( true, chartInfo.doc,
  			style, chartInfo.getLineColor(), g, 15, 15+15, 175, 15+15,
  			mywid, chartInfo.getLineJoin(),chartInfo.getLineCap(),chartInfo.getLineType(),  0, 2, false, 0, 1, 1,
  			chartInfo.getGradientType(), chartInfo.getGradientAngle(), chartInfo.getShapeType());
    }

    if (chartInfo.getMarkerMode() != 1) {
      // A missing outline or fill colour falls back to the chart's auto colour, so the marker
      // always gets two non-null colours.
      Color symbolOutLine = chartInfo.getMarkerLineColor();
      if(symbolOutLine == null){
        symbolOutLine = chartInfo.getAutoColor();
      }
      Color symbolFillColor = chartInfo.getMarkerFillColor();
      if(symbolFillColor == null){
        symbolFillColor = chartInfo.getAutoColor();
      }
      // The ground value is -2 only when the marker mode is 0 and the style counts as an open
      // marker; in every other case it stays -1.
      int markGround = -1;
      if ((chartInfo.getMarkerMode() == 0)
          && (ChartDrawing.isOpenMarker(chartInfo.getMarkerStyle()))) {
        markGround = -2;
      }
      // The size is clamped so the marker fits the preview, e.g. a size of 30 is drawn as 24,
      // while 10 stays 10.
      int width = (chartInfo.getMarkerSize() > 24) ? 24 : chartInfo.getMarkerSize();//标志大小最大为24
      ChartDrawing.drawMarker( g2, chartInfo.getMarkerStyle(), 95,
    		  15+15,     width, symbolOutLine, symbolFillColor, -1, markGround, false);
    }
    g2.setStroke(s);
  }

}
