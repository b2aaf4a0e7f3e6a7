/*
 * Draws a sunken-bevel preview of the grid settings, sized from the width and height given to the
 * constructor. Each paint reloads a mask from chartInfo.getGridMask() and draws one layer for each
 * of bits 0 to 3. Bit 0 draws three colour swatches down the left, bit 1 draws two horizontal
 * lines and bit 2 draws two vertical lines. Bit 3 draws two overlapping rectangles. All positions
 * derive from a row step of (height-20)/4, and the stroke in effect on entry is restored after
 * drawing.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.chart.draw.ChartDrawing;
import app.sheet.util.CellAttributeUtil;
import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

public class PatternPreview extends BasePanel {
  /**
   * Overwritten from chartInfo.getGridMask() at the start of every paint.
   */
  private int bitmask;
  /**
   * Panel size captured at construction; the paint geometry uses these fields and not the
   * component's current size.
   */
  private int width;
  private int height;
  private AxisSettingsSource chartInfo;

  /**
   * 构造函数
   * @param width
   * @param height
   * @param chartInfo AxisSettingsSource
   */
  public PatternPreview(AxisSettingsSource chartInfo,int width,int height) {
	  super(null);
	  setOpaque(true);
	  setBackground(ThemeManager.frameBackgroundColor);
	  setForeground(ThemeManager.windowTextColor);
	  	this.width =  width;
		this.height = height;
	    this.chartInfo = chartInfo;
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				java.awt.Color.white, java.awt.Color.black));
		setPreferredSize(new Dimension( width,  height));
  }

  @Override
  public void paintComponent(Graphics g) {
    	super.paintComponent(g);
	  	Graphics2D g2 = (Graphics2D) g;
	    Stroke s = g2.getStroke();

	  	// Example with height 120: interval = (120-20)/4 = 25, recSize = 25-14 = 11, and startY =
	  	// 10+25 = 35.
	  	int interval=(height-20)/4;//左右两边竖的有3格,上下两边横的有4格
	    int recSize=interval-14;
	  	int startX=10;
	  	int startY=startX+interval;

	  	bitmask=chartInfo.getGridMask();

        // Bit 0: each of the three swatches gets a black outline first. It is then filled one
        // pixel inside the outline, with pattern colour i taken from the chart's colour index,
        // palette index and colour mode.
        if ((bitmask&1)==1){
            for(int i=0;i<3;i++){
                g.setColor(Color.black);
                g.drawRect(startX+4, startY+7+i*interval, recSize, recSize);
                g.setColor(ChartDrawing.getPatternColor(i,
                                  DataAccess.getColorIndex(chartInfo.doc, chartInfo.chartId),
                                  CellAttributeUtil.getPaletteIndex(chartInfo.doc, chartInfo.chartId),
                                  CellAttributeUtil.getColorMode(chartInfo.doc, chartInfo.chartId)));
                g.fillRect(startX+5, startY+8+i*interval, recSize-1, recSize-1);
            }
        }
        // Bit 1: two full-width horizontal lines at startY+interval and startY+2*interval, from
        // x=10 to width-11.
        if ( (bitmask>>1&1)==1){
           ChartDrawing.drawLine( chartInfo.doc,
        		   chartInfo.getLineColor(),
        		   g,
        		   startX,
        		   startY+interval,
        		   width-11,
        		   startY+interval,
        		   false,
        		   0, 1, 1);

           ChartDrawing.drawLine( chartInfo.doc,
        		   chartInfo.getLineColor(),
        		   g,
        		   startX,
        		   startY+2*interval,
        		   width-11,
        		   startY+2*interval,
        		   false,
        		   0, 1, 1);

        }
        if ((bitmask>>2&1)==1){
            // Splits the span between a 40-pixel left offset and a 10-pixel right margin into
            // thirds. With width 200, interval2 = (200-50)/3 = 50, so the vertical lines fall at
            // x=90 and x=140.
            int interval2=(width-40-10)/3;
            ChartDrawing.drawLine( chartInfo.doc, chartInfo.getLineColor(), g,
      		  40+interval2,
      		  startX,
      		  40+interval2,
      		  height-12,  false,  0, 1, 1);
            ChartDrawing.drawLine( chartInfo.doc, chartInfo.getLineColor(), g,
      		  40+2*interval2,
      		  startX,
      		  40+2*interval2,
      		  height-12,  false,  0, 1, 1);
        }
        // Bit 3: a wide rectangle covering three row steps below the first row, plus a tall
        // rectangle from x=40 that spans four row steps.
        if ((bitmask>>3&1)==1){
            ChartDrawing.drawBorder( chartInfo.doc, -1,
    		  chartInfo.getLineColor(),
    		  g,
    		  startX,
    		  startX+interval,
    		  width-20,
    		  3*interval,
              -1,  false,  0);

            ChartDrawing.drawBorder( chartInfo.doc, -1,
      		  chartInfo.getLineColor(),
      		  g,
      		  20+20,
      		  startX,
      		  width-20-20-10,
      		  4*interval,
                -1,  false,  0);
        }

        g2.setStroke(s);
  }

  /**
   * The stored value lasts only until the repaint requested here runs, because paintComponent
   * reloads the mask from chartInfo.
   */
  public void setBitmask(int bitmask) {
	this.bitmask = bitmask;
	repaint();
  }
  public void setChartInfo(AxisSettingsSource chartInfo){
	  this.chartInfo = chartInfo;
	  repaint();
  }
}
