/*
 * Draws a preview of a rows-by-columns grid inside a 3-pixel margin and lets the user cycle each
 * grid line between hidden, solid and dashed by clicking near it. The row and column counts and
 * the separator arrays live on the MatrixSettingsDialog passed in, so clicks here change that
 * dialog's state directly and then repaint. computeCellSize must run after the panel gets its size
 * or the counts change, because both painting and hit-testing read the cellWidth and cellHeight it
 * stores. Each separator array needs count plus one entries, since the last index is the right or
 * bottom edge.
 */
package app.dialog5;

import app.ui.BasePanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class BorderGridPanel extends BasePanel implements MouseListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Inset in pixels kept clear on every side; mousePressed subtracts it from event coordinates
     * so hit-testing uses the same origin as painting.
     */
    private int                     margin      = 3;
    /**
     * Pixels between neighbouring cells; one cell plus one gap is the pitch at which separators
     * are drawn and at which clicks are mapped to lines.
     */
    private int                     gap         = 5;

    /**
     * Cell sizes in fractional pixels, stored by computeCellSize and left unchanged while either
     * count is zero.
     */
    private float                            cellWidth;
    private float                            cellHeight;

    private MatrixSettingsDialog grid;

    //------------------------------ Construction -----------------------------

    public BorderGridPanel(MatrixSettingsDialog grid)
    {
        this.grid = grid;

        addMouseListener(this);
    }

    //-------------------------- Size and Draw Panel --------------------------

    public void computeCellSize()
    {
        // With zero rows or columns the divisions below would be by zero, so the previous sizes
        // are kept.
        if (grid.colCount != 0 && grid.rowCount != 0)
        {
            Rectangle   bounds = getBounds();

            // Only width and height matter here; x and y are reset to the margin because getBounds
            // reports the position in the parent.
            bounds.x = margin;
            bounds.y = margin;
            bounds.width -= (margin * 2);
            bounds.height -= (margin * 2);

            // Each column takes one gap, and one pixel is reserved for the right-hand line. For
            // example, a 200-pixel panel with 3 columns leaves 194 inner pixels, giving (194 - 15
            // - 1) / 3 ≈ 59.33 per cell.
            cellWidth = (bounds.width - grid.colCount * gap - 1) /
              (float) grid.colCount;
            cellHeight = (bounds.height - grid.rowCount * gap - 1) /
              (float) grid.rowCount;
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Rectangle bounds = getBounds();
        Graphics2D  g2 = (Graphics2D) g;
        Stroke      savedStroke;

        // Kept so the dashed stroke can be undone after each dashed line and once more at the end.
        savedStroke = g2.getStroke();

        bounds.x = margin;
        bounds.y = margin;
        bounds.width -= margin * 2;
        bounds.height -= margin * 2;
        g2.setColor(Color.gray);
        
        if (grid.colCount != 0 && grid.rowCount != 0){
        	// Horizontal step from one cell to the next.
        	float lastCellX = cellWidth + gap;
            // Dashed pen of 3 pixels on and 3 off, used for separators whose value is 2.
            Stroke      stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.5f,
                                                 new float[] {3f, 3f}, 1f);
            // Cells start half a gap plus one pixel inside the margin. With the defaults that is 3
            // + 2 + 1 = 6, since gap / 2 is integer division, so each cell sits between two
            // separator lines.
            float         cellX = bounds.x + gap / 2 + 1;
            float         cellY = bounds.y + gap / 2 + 1;
            
            
            for (int y = 0; y < grid.rowCount; y++){
                float cellX2 = cellX;
                for (int x = 0; x < grid.colCount; x++) {
                    g2.fillRect((int) cellX2, (int) cellY, (int) cellWidth, (int) cellHeight);
                    cellX2 += lastCellX;
                }
                cellY += cellHeight + gap;
            }
            // Column lines sit at the start of each cell pitch: margin + x * (cellWidth + gap).
            // Value 0 hides a line, 2 draws it dashed and any other non-zero value draws it solid.
            cellX = bounds.x;
            g2.setColor(Color.black);
            for (int x = 0; x < grid.colCount; x++) {
                if (grid.colSeparators[x] != 0) {
                    if (grid.colSeparators[x] == 2) {
                        g2.setStroke(stroke);
                        g2.drawLine((int) cellX, bounds.y, (int) cellX, bounds.y +
                          bounds.height - 1);
                        g2.setStroke(savedStroke);
                    } else {
                        g2.drawLine((int) cellX, bounds.y, (int) cellX, bounds.y +
                          bounds.height - 1);
                    }
                }
                cellX += (cellWidth + gap);
            }

            // The final entry, index colCount, is the right edge; it is drawn at the last inner
            // pixel rather than at a pitch step.
            if (grid.colSeparators[grid.colCount] != 0) {
                if (grid.colSeparators[grid.colCount] == 2) {
                    g2.setStroke(stroke);
                    g2.drawLine(bounds.x + bounds.width - 1, bounds.y,
                                bounds.x + bounds.width - 1,
                                bounds.y + bounds.height - 1);
                    g2.setStroke(savedStroke);
                } else {
                    g2.drawLine(bounds.x + bounds.width - 1, bounds.y,
                      bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
                }
            }

            // Rows follow the same rule: 0 is hidden, 2 is dashed, anything else is solid, and
            // index rowCount is the bottom edge.
            cellY = bounds.y;
            for (int y = 0; y < grid.rowCount; y++)
            {
                if (grid.rowSeparators[y] != 0)
                {
                    if (grid.rowSeparators[y] == 2)
                    {
                        g2.setStroke(stroke);
                        g2.drawLine(bounds.x, (int) cellY,
                          bounds.x + bounds.width - 1, (int) cellY);
                        g2.setStroke(savedStroke);
                    }
                    else
                    {
                        g2.drawLine(bounds.x, (int) cellY,
                          bounds.x + bounds.width - 1, (int) cellY);
                    }
                }
                cellY += (cellHeight + gap);
            }

            if (grid.rowSeparators[grid.rowCount] != 0)
            {
                if (grid.rowSeparators[grid.rowCount] == 2)
                {
                    g2.setStroke(stroke);
                    g2.drawLine(bounds.x, bounds.y + bounds.height - 1,
                      bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
                    g2.setStroke(savedStroke);
                }
                else
                {
                    g2.drawLine(bounds.x, bounds.y + bounds.height - 1,
                      bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
                }
            }
        }

        g2.setStroke(savedStroke);
    }

    //-------------------------- Interaction With User ------------------------

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Maps a click to the nearest grid line and cycles its value 0 → 1 → 2 → 0; any other value
     * also returns to 0.
     */
    public void mousePressed(MouseEvent e)
    {
        int     eventX = e.getX() - margin;
        int     eventY = e.getY() - margin;

        int     col;
        int     row;

        float cellPadWidth = (cellWidth + gap);
        float cellPadHeight = (cellHeight + gap);

        // A click past the last full pitch in either direction belongs to the right or bottom
        // edge, and the larger overshoot decides which one toggles.
        if (eventX >= cellPadWidth * grid.colCount||eventY >= cellPadHeight * grid.rowCount)
        {
            if (eventX - cellPadWidth * grid.colCount >
              eventY - cellPadHeight * grid.rowCount)
            {
                grid.colSeparators[grid.colCount] =
                  grid.colSeparators[grid.colCount] == 0 ? (byte) 1 :
                  grid.colSeparators[grid.colCount] == 1 ? (byte) 2 : 0;
            }
            else
            {
                grid.rowSeparators[grid.rowCount] =
                  grid.rowSeparators[grid.rowCount] == 0 ? (byte) 1 :
                  grid.rowSeparators[grid.rowCount] == 1 ? (byte) 2 : 0;
            }
        }
        else
        {
            col = (int) ((eventX + cellPadWidth / 2) / cellPadWidth);
            row = (int) ((eventY + cellPadHeight / 2) / (cellHeight + gap));

            // Column boundary 0 is checked first, so any click rounding to column 0 toggles the
            // left edge whatever its row. Clicks in the margin give small negative coordinates
            // that also round to 0.
            if (col <= 0)
            {
                grid.colSeparators[0] = grid.colSeparators[0] == 0 ? (byte) 1 :
                                                               grid.colSeparators[0] == 1 ? (byte) 2 : 0;
            }
            else if (row <= 0)
            {
                grid.rowSeparators[0] = grid.rowSeparators[0] == 0 ? (byte) 1 :
                                                               grid.rowSeparators[0] == 1 ? (byte) 2 : 0;
            }
            else if (Math.abs(eventX - col * (cellWidth + gap)) >=
              Math.abs(eventY - row * (cellHeight + gap)))
            {
                grid.rowSeparators[row] = grid.rowSeparators[row] == 0 ? (byte) 1 :
                                                                    grid.rowSeparators[row] == 1 ? (byte) 2 : 0;
            }
            else
            {
                grid.colSeparators[col] = grid.colSeparators[col] == 0 ? (byte) 1 :
                                                                    grid.colSeparators[col] == 1 ? (byte) 2 : 0;
            }
        }

        // Only a repaint is needed, because the new values are already stored on the dialog.
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }
}
