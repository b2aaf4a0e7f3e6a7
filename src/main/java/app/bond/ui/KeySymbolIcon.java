/*
 * Draws a preview of one key symbol and lets presses change it. paintComponent fills the panel
 * white and draws gray guide lines through the center. It then computes three candidate segments
 * for the direction in shape and draws the style in style from them. It also stores the panel's
 * one-third and two-thirds coordinates, which processMouseEvent uses to split the panel into a 3
 * by 3 grid of zones, so hit-testing depends on a prior paint at the current size. A press in an
 * outer zone sets the direction; a press in the center, or in the zone of the current direction,
 * advances the style.
 */
package app.bond.ui;

import app.bond.render.BondSymbols;
import app.bond.render.StrokeFactory;
import app.ui.BasePanel;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

public class KeySymbolIcon extends BasePanel
{
    /**
     * Direction: 0 horizontal, 1 top-left to bottom-right, 2 vertical, 3 top-right to bottom-left.
     */
    public int shape;
    /**
     * Style 0 to 7; presses wrap it from 7 back to 0.
     */
    public int style;
    /**
     * Zone boundaries, recomputed on every paint and read by processMouseEvent.
     */
    int leftX;
    int topY;
    int rightX;
    int bottomY;
    int panelWidth;
    int panelHeight;

    //-----------------------------------------------------------------------------------
    public KeySymbolIcon (int shape, int style)
    {
        // Enabling mouse events lets processMouseEvent receive presses without a registered
        // listener.
        enableEvents( AWTEvent.MOUSE_EVENT_MASK);
        this.shape= shape;
        this.style= style;
    }

    //-----------------------------------------------------------------------------------
    public void paintComponent( Graphics g)
    {
        super.paintComponent( g);
        g.setColor( Color.white);
        g.fillRect( 0, 0, getWidth(), getHeight());

        panelWidth= getWidth();
        panelHeight= getHeight();

        // Example: a 75 by 75 panel gives leftX 25, rightX 50, topY 25 and bottomY 50, so rangeX
        // and rangeY are both 25.
        leftX= panelWidth / 3;
        rightX= (panelWidth* 2) / 3;
        topY= panelHeight / 3;
        bottomY= (panelHeight* 2) / 3;

        int rangeX = rightX - leftX;
        int rangeY = bottomY - topY;

        Graphics2D       g2= (Graphics2D)g;
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

        //画网格线
        g.setColor( Color.gray);
        Stroke  oldStroke= g2.getStroke();
        // The guides run horizontal, top-left to bottom-right, vertical, and bottom-left to
        // top-right, one through each of the four directions.
        g2.setStroke( BondSymbols.thinStroke);
        g.drawLine( 0, (int)panelHeight/2, (int)panelWidth, (int)panelHeight/2);
        g.drawLine( 0, 0, (int)panelWidth, (int)panelHeight);
        g.drawLine( (int)panelWidth/2, 0, (int)panelWidth/2, (int)panelHeight);
        g.drawLine( 0, (int)panelHeight, (int)panelWidth, 0);
        g2.setStroke( oldStroke);

        g.setColor( Color.black);
        // Row 0 is the middle line and rows 1 and 2 are its two parallels; each row holds x1, y1,
        // x2, y2.
        int[][]  endPoints= new int[3][4];

        // Inset of the symbol from the panel edge; 75 / 8 = 9 in the example.
        int  separate= panelWidth / 8;

        if (shape== 0)
        {
            endPoints[0][0]= separate;
            endPoints[0][1]= (int)panelHeight/2;
            endPoints[0][2]= (int)panelWidth- separate;
            endPoints[0][3]= endPoints[0][1];

            endPoints[1][0]= separate;
            // rangeY/4 uses integer division, so in the example 6 times sin(0.785), about 0.707,
            // is 4.24, cast to 4; the three lines land at y 33, 37 and 41.
            endPoints[1][1]= (int)panelHeight/2 - (int)((rangeY/4)*Math.sin( 0.785));
            endPoints[1][2]= (int)panelWidth- separate;
            endPoints[1][3]= endPoints[1][1];

            endPoints[2][0]= separate;
            endPoints[2][1]= (int)panelHeight/2 + (int)((rangeY/4)*Math.sin( 0.785));
            endPoints[2][2]= (int)panelWidth- separate;
            endPoints[2][3]= endPoints[2][1];
        }
        else if (shape== 1)
        {
            // The diagonal middle line is pulled in at both ends by the same amount, 4 in the
            // example, while the parallels are shifted by rangeX/4 or rangeY/4 along one axis
            // only.
            endPoints[0][0]= separate + (int)((rangeY / 4)*Math.cos( 0.785));
            endPoints[0][1]= separate + (int)((rangeY / 4)*Math.cos( 0.785));
            endPoints[0][2]= (int)panelWidth - (int)((rangeY / 4)*Math.cos( 0.785)) - separate;
            endPoints[0][3]= (int)panelHeight - (int)((rangeY / 4)*Math.cos( 0.785)) - separate;

            endPoints[1][0]= separate;
            endPoints[1][1]= separate + rangeY / 4;
            endPoints[1][2]= (int)panelWidth - separate - rangeX / 4;
            endPoints[1][3]= (int)panelHeight - separate;

            endPoints[2][0]= separate + rangeX / 4;
            endPoints[2][1]= separate;
            endPoints[2][2]= (int)panelWidth - separate;
            endPoints[2][3]= (int)panelHeight - separate - rangeY / 4;
        }
        else if (shape== 2)
        {
            // The vertical lines mirror the horizontal case, offset along x by rangeX/4 times
            // sin(0.785).
            endPoints[0][0]= (int)panelWidth/2;
            endPoints[0][1]= separate;
            endPoints[0][2]= endPoints[0][0];
            endPoints[0][3]= (int)panelHeight - separate;

            endPoints[1][0]= (int)panelWidth/2 - (int)((rangeX/4)*Math.sin( 0.785));
            endPoints[1][1]= separate;
            endPoints[1][2]= endPoints[1][0];
            endPoints[1][3]= (int)panelHeight - separate;

            endPoints[2][0]= (int)panelWidth/2 + (int)((rangeX/4)*Math.sin( 0.785));
            endPoints[2][1]= separate;
            endPoints[2][2]= endPoints[2][0];
            endPoints[2][3]= (int)panelHeight - separate;
        }
        else if (shape== 3)
        {
            // Mirror of direction 1 across the vertical axis: each segment starts on the right and
            // ends on the left.
            endPoints[0][0]= (int)panelWidth - (int)((rangeY / 4)*Math.cos( 0.785)) - separate;
            endPoints[0][1]= separate + (int)((rangeY / 4)*Math.cos( 0.785));
            endPoints[0][2]= separate + (int)((rangeY / 4)*Math.cos( 0.785));
            endPoints[0][3]= (int)panelHeight - (int)((rangeY / 4)*Math.cos( 0.785)) - separate;

            endPoints[1][0]= (int)panelWidth - separate - rangeX / 4;
            endPoints[1][1]= separate;
            endPoints[1][2]= separate;
            endPoints[1][3]= (int)panelHeight - separate - rangeY / 4;

            endPoints[2][0]= (int)panelWidth - separate;
            endPoints[2][1]= separate + rangeY / 4;
            endPoints[2][2]= separate + rangeX / 4;
            endPoints[2][3]= (int)panelHeight - separate;
        }

        if (style== 0)  //普通单线
        {
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
        }
        else if (style== 1)  //平行双线
        {
            g.drawLine( endPoints[1][0], endPoints[1][1], endPoints[1][2], endPoints[1][3]);
            g.drawLine( endPoints[2][0], endPoints[2][1], endPoints[2][2], endPoints[2][3]);
        }
        else if (style== 2)  //三线
        {
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
            g.drawLine( endPoints[1][0], endPoints[1][1], endPoints[1][2], endPoints[1][3]);
            g.drawLine( endPoints[2][0], endPoints[2][1], endPoints[2][2], endPoints[2][3]);
        }
        else if (style== 3)  //一粗实线
        {
            // The wide white stroke clears the gray guides under the symbol before the thin black
            // line is drawn over it.
            g2.setStroke( StrokeFactory.createStroke( 3.0f));
            g.setColor( Color.white);
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
            g.setColor( Color.black);
            g2.setStroke( BondSymbols.thinStroke);
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
            g2.setStroke( oldStroke);
        }
        else if (style== 4)  //二粗实线
        {
            // For direction 3 the first parallel uses the entry stroke and the second the thin
            // stroke; the other directions swap the two.
            if (shape== 3)
                g2.setStroke( oldStroke);
            else
                g2.setStroke( BondSymbols.thinStroke);

            g.drawLine( endPoints[1][0], endPoints[1][1], endPoints[1][2], endPoints[1][3]);

            if (shape== 3)
                g2.setStroke( BondSymbols.thinStroke);
            else
                g2.setStroke( oldStroke);
            g.drawLine( endPoints[2][0], endPoints[2][1], endPoints[2][2], endPoints[2][3]);
            g2.setStroke( oldStroke);
        }
        else if (style== 5)  //一粗虚线
        {
            // As in style 3, a white band clears the guides; a 2-pixel round-capped dotted stroke,
            // 1.5 on and 8 off, is then drawn over it.
            g2.setStroke( StrokeFactory.createStroke( 3.0f));
            g.setColor( Color.white);
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
            g.setColor( Color.black);
            g2.setStroke( new BasicStroke( 2.0f,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND,
                                            1.5f,
                                            new float[]{1.5f, 8.0f},
                                            1.0f));
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);
            g2.setStroke( oldStroke);
        }
        else if (style== 6)  //单线加终点实心楔形箭头
        {
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);

            // A filled wedge with its tip at the segment's end point. In the horizontal case its
            // base lies rangeX/2 back and reaches rangeX/5 to each side, which is 12 back and 5 up
            // and down in the example.
            GeneralPath path= new GeneralPath();
            path.moveTo( endPoints[0][2], endPoints[0][3]);
            if (shape== 0)
            {
                path.lineTo( (int)(endPoints[0][2] - rangeX / 2), endPoints[0][3] - rangeX / 5);
                path.lineTo( (int)(endPoints[0][2] - rangeX / 2), endPoints[0][3] + rangeX / 5);
            }
            else if (shape== 1)
            {
                path.lineTo( (int)(endPoints[0][2] - rangeX / 2), endPoints[0][3] - rangeX / 5);
                path.lineTo( endPoints[0][2] - rangeX / 5, endPoints[0][3] - rangeX / 2);

            }
            else if (shape== 2)
            {
                path.lineTo( endPoints[0][2] - rangeX / 5, (int)(endPoints[0][3] - rangeY / 2));
                path.lineTo( endPoints[0][2] + rangeX / 5, (int)(endPoints[0][3] - rangeY / 2));
            }
            else
            {
                path.lineTo( endPoints[0][2] + rangeX / 5, (int)(endPoints[0][3] - rangeY / 2));
                path.lineTo( endPoints[0][2] + rangeX / 2, endPoints[0][3] - rangeY / 5);
            }
            path.closePath();
            g2.fill( path);
        }
        else if (style== 7)  //单线加起点实心楔形箭头
        {
            g.drawLine( endPoints[0][0], endPoints[0][1], endPoints[0][2], endPoints[0][3]);

            // The same wedge as style 6, but with its tip at the start point and its base toward
            // the segment's interior.
            GeneralPath path= new GeneralPath();
            path.moveTo( endPoints[0][0], endPoints[0][1]);
            if (shape== 0)
            {
                path.lineTo( endPoints[0][0] + rangeX / 2, endPoints[0][1] - rangeX / 5);
                path.lineTo( endPoints[0][0] + rangeX / 2, endPoints[0][1] + rangeX / 5);
            }
            else if (shape== 1)
            {
                path.lineTo( endPoints[0][0] + rangeX / 2, endPoints[0][1] + rangeX / 5);
                path.lineTo( endPoints[0][0] + rangeX / 5, endPoints[0][1] + rangeX / 2);

            }
            else if (shape== 2)
            {
                path.lineTo( endPoints[0][0] + rangeX / 5, endPoints[0][1] + rangeY / 2);
                path.lineTo( endPoints[0][0] - rangeX / 5, endPoints[0][1] + rangeY / 2);
            }
            else
            {
                path.lineTo( endPoints[0][0] - rangeX / 2, endPoints[0][1] + rangeY / 5);
                path.lineTo( endPoints[0][0] - rangeX / 5, endPoints[0][1] + rangeY / 2);
            }
            path.closePath();

            g2.fill( path);
        }
        // Antialiasing is switched off at the end rather than restored to its earlier setting.
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    //-----------------------------------------------------------------------------------
    public void processMouseEvent( MouseEvent e)
    {
        // Only presses act; releases and clicks are ignored.
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            int  x= e.getX();
            int  y= e.getY();
            // Kept so a press in the zone of the current direction can be detected.
            int  formerShape= shape;

            // The diagonal corner pairs map to directions 1 and 3, and the middle column above or
            // below the center maps to direction 2.
            if ((x < leftX && y < topY) || (x > rightX && y > bottomY))
                shape= 1;
            else if (x > leftX && x < rightX && (y < topY || y > bottomY))
                shape= 2;
            else if ((x > rightX && y < topY) || (x < leftX && y > bottomY))
                shape= 3;
            else if ((x <= rightX && x >= leftX) || y <= topY || y >= bottomY)
            {
                // Reached for the center zone and for points on zone boundaries not matched above,
                // and advances the style without changing the direction. The remaining case, left
                // or right of the center between topY and bottomY, selects direction 0.
                style++;
                style= (style > 7)? 0: style;
                repaint();
                return;
            }
            else
                shape= 0;

            // A press in the zone of the direction already shown also cycles the style.
            if (shape== formerShape)
            {
                style++;
                style= (style > 7)? 0: style;
            }
            repaint();
        }
    }
}
