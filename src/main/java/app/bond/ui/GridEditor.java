/*
 * Draws a grid of gray cells for a MatrixSettingsDialog and lets the user set each grid line by
 * clicking. The dialog's columns and rows give the cell counts. Its columnLines and rowLines
 * arrays must hold columns+1 and rows+1 entries, and each entry gives a line's state: 0 none, 2
 * dashed, any other value solid. computeCellSize caches the cell size from the current panel size,
 * and both painting and click hit-testing read that cache, so it must run again after a resize or
 * a count change. A press cycles one line's state 0, 1, 2, 0 in the shared arrays and then
 * repaints.
 */
package app.bond.ui;

import app.ui.BasePanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The panel registers itself as its own mouse listener; only presses do anything.
 */
class GridEditor extends BasePanel implements MouseListener
{
    /**
     * Inset in pixels between the panel edge and the grid, applied on every side.
     */
    private int  margin= 3;
    /**
     * Pixels of space between neighbouring cells; half of it lies on each side of a cell.
     */
    private int  gap= 5;
    /**
     * Set by computeCellSize and left at their previous values when either count is zero.
     */
    private float cellWidth, cellHeight;
    /**
     * Shared with the dialog: counts are read from it and line states are written into its arrays.
     */
    private MatrixSettingsDialog  model;

    //-------------------------------------------------------------------
    public GridEditor( MatrixSettingsDialog dialog)
    {
        model= dialog;
        addMouseListener( this);
    }

    //-------------------------------------------------------------------
    public void computeCellSize()
    {
        // Returning here keeps the previous sizes instead of dividing by a zero count.
        if (model.columns == 0 || model.rows == 0)
            return;

        // Only the size from getBounds is used; the origin is replaced by the margin because
        // drawing happens in the panel's own coordinates.
        Rectangle  gridBounds= getBounds();
        gridBounds.x= margin;
        gridBounds.y= margin;
        gridBounds.width -= 2* margin;
        gridBounds.height -= 2* margin;
        // Example: a panel width of 100 gives an inner width of 94; with 3 columns and gap 5 the
        // cell width is (94 - 15 - 1) / 3 = 26.0, so the column pitch is 31.
        cellWidth= (gridBounds.width - model.columns* gap - 1) / (float)model.columns;
        cellHeight= (gridBounds.height - model.rows* gap - 1) / (float)model.rows;
    }

    //-------------------------------------------------------------------
    public void paintComponent( Graphics g)
    {
        super.paintComponent( g);

        Rectangle  gridBounds= getBounds();
        Graphics2D g2= (Graphics2D)g;
        Stroke  oldStroke= g2.getStroke();
        gridBounds.x= margin;
        gridBounds.y= margin;
        gridBounds.width -= 2* margin;
        gridBounds.height -= 2* margin;

        // Gray is the cell fill color; the lines below switch to black.
        g2.setColor( Color.gray);
        //列或行为0时不画
        if (model.columns == 0 || model.rows == 0)
        {
            g2.setStroke( oldStroke);
            return;
        }

        // One-pixel dashes, 3 on and 3 off, used for lines in state 2.
        Stroke  dashStroke= new BasicStroke( 1.0f, BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND, 1.5f,
                                             new float[]{3.0f, 3.0f}, 1.0f);
        float  xPos, yPos;
        float  cellPitchX= cellWidth + gap;
        xPos= gridBounds.x + gap/2 + 1;
        yPos= gridBounds.y + gap/2 + 1;
        for (int i=0; i<model.rows; i++)
        {
            // gap/2 is integer division, so with gap 5 each row starts 2 + 1 = 3 pixels right of
            // the margin, matching the first row's yPos offset.
            float xx= gridBounds.x + gap/2 + 1;
            for (int j=0; j<model.columns; j++)
            {
                // Position and size are truncated to int, so cells can be up to a pixel off the
                // float pitch.
                g2.fillRect( (int)xx, (int)yPos, (int)cellWidth, (int)cellHeight);
                xx += cellPitchX;
            }
            yPos += cellHeight + gap;
        }


        // Vertical line i is drawn at margin + i * pitch, the left edge of column i's slot.
        xPos= gridBounds.x;
        g.setColor( Color.black);
        for (int i=0; i<model.columns; i++)
        {
            if (model.columnLines[i] != 0)
            {
                if (model.columnLines[i] == 2)
                {
                    g2.setStroke( dashStroke);
                    g2.drawLine( (int)xPos, gridBounds.y, (int)xPos, gridBounds.y +
                                 gridBounds.height - 1);
                    g2.setStroke( oldStroke);
                }
                else
                    g2.drawLine( (int)xPos, gridBounds.y, (int)xPos, gridBounds.y +
                                 gridBounds.height - 1);
            }
            xPos += cellWidth + gap;
        }

        // The last entry, at index columns, is the right border; it is drawn at the inner area's
        // right edge, not at a pitch multiple.
        if (model.columnLines[model.columns] != 0)
        {
            if (model.columnLines[model.columns] == 2)
            {
                g2.setStroke( dashStroke);
                g2.drawLine( gridBounds.x + gridBounds.width - 1, gridBounds.y,
                             gridBounds.x + gridBounds.width - 1, gridBounds.y +
                             gridBounds.height - 1);
                g2.setStroke( oldStroke);
            }
            else
                g2.drawLine( gridBounds.x + gridBounds.width - 1, gridBounds.y,
                             gridBounds.x + gridBounds.width - 1, gridBounds.y +
                             gridBounds.height - 1);
        }

        // Horizontal lines follow the same scheme as the vertical ones, using rowLines and the row
        // pitch.
        yPos= gridBounds.y;
        for (int i=0; i<model.rows; i++)
        {
            if (model.rowLines[i] != 0)
            {
                if (model.rowLines[i] == 2)
                {
                    g2.setStroke( dashStroke);
                    g2.drawLine( gridBounds.x, (int)yPos, gridBounds.x + gridBounds.width - 1,
                                 (int)yPos);
                    g2.setStroke( oldStroke);
                }
                else
                    g2.drawLine( gridBounds.x, (int)yPos, gridBounds.x + gridBounds.width - 1,
                                 (int)yPos);
            }
            yPos += cellHeight + gap;
        }

        // Entry rows is the bottom border, drawn on the last pixel row of the inner area.
        if (model.rowLines[model.rows] != 0)
        {
            if (model.rowLines[model.rows] == 2)
            {
                g2.setStroke( dashStroke);
                g2.drawLine( gridBounds.x, gridBounds.y + gridBounds.height - 1,
                             gridBounds.x + gridBounds.width - 1, gridBounds.y +
                             gridBounds.height - 1);
                g2.setStroke( oldStroke);
            }
            else
                g2.drawLine( gridBounds.x, gridBounds.y+ gridBounds.height - 1,
                             gridBounds.x + gridBounds.width - 1, gridBounds.y +
                             gridBounds.height - 1);
        }
        // Leaves the stroke as it was on entry for any later painting with this Graphics.
        g2.setStroke( oldStroke);
    }

    //-------------------------------------------------------------------
    public void mouseClicked(MouseEvent e){}

    //-------------------------------------------------------------------
    public void mousePressed(MouseEvent e)
    {
        int    lineNo, rowNo;
        // Click position relative to the grid's inner area.
        int    pxX= e.getX() - margin;
        int    pxY= e.getY() - margin;
        float  pitchX= cellWidth + gap;
        float  pitchY= cellHeight + gap;
        float  newPxX, newPxY;

        //点击网格外面的东南角
        if (pxX >= (pitchX* model.columns)||
            pxY >= (pitchY* model.rows))
        {
            // A click past the grid's right or bottom extent changes an outer border, and the
            // larger overshoot decides which one. Example: 3 columns at pitch 31 give an x extent
            // of 93, and 2 rows at pitch 20 give a y extent of 40. A click at (100, 42) overshoots
            // x by 7 and y by 2, so the right border changes.
            if ((pxX - (pitchX* model.columns)) > (pxY - (pitchY* model.rows)))
            {
                // Any state other than 0 or 1 resets to 0.
                model.columnLines[model.columns]= (model.columnLines[model.columns] == 0)? (byte)1:
                                  (model.columnLines[model.columns] == 1)? (byte)2: (byte)0;
            }
            else
            {
                model.rowLines[model.rows]= (model.rowLines[model.rows] == 0)? (byte)1:
                                (model.rowLines[model.rows] == 1)? (byte)2: (byte)0;
            }
        }
        else
        {
            lineNo= (int)((pxX + pitchX/2)/(newPxX= cellWidth + gap));
            rowNo=  (int)((pxY + pitchY/2)/(newPxY= cellHeight + gap));

            // Index 0 also covers presses in the left margin, since negative sums truncate toward
            // zero.
            if (lineNo <= 0)  //点击网格西面的东端
                model.columnLines[0]= (model.columnLines[0] == 0)? (byte)1:
                                (model.columnLines[0] == 1)? (byte)2: (byte)0;
            else if (rowNo <= 0)  //点击网格北面的南端
                model.rowLines[0]= (model.rowLines[0] == 0)? (byte)1:
                                (model.rowLines[0] == 1)? (byte)2: (byte)0;
            else
            {   /* 点击网格线交叉处附近的小正方形 */
                // Compares the click's distance from the nearest vertical line with its distance
                // from the nearest horizontal line and changes whichever line is closer; a tie
                // goes to the horizontal line.
                if (Math.abs(pxX - (lineNo* newPxX)) >= Math.abs(pxY - (rowNo* newPxY)))
                {
                    model.rowLines[rowNo]= (model.rowLines[rowNo] == 0)? (byte)1:
                                            (model.rowLines[rowNo] == 1)? (byte)2: (byte)0;
                }
                else
                {
                    model.columnLines[lineNo]= (model.columnLines[lineNo] == 0)? (byte)1:
                                             (model.columnLines[lineNo] == 1)? (byte)2: (byte)0;
                }
            }
        }
        // Repaints so the new line state shows at once.
        repaint();
    }

    //-------------------------------------------------------------------
    public void mouseReleased(MouseEvent e){}

    //-------------------------------------------------------------------
    public void mouseExited(MouseEvent e){}

    //-------------------------------------------------------------------
    public void mouseEntered(MouseEvent e){}
}
