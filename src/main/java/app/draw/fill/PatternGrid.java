/*
 * Shows a clickable grid of pattern thumbnails, each cell 64 by 20 pixels, numbered row by row
 * from 0. A mouse release turns the pointer position into a cell index, selects that cell and
 * notifies the ActionListeners kept in JComponent's listener list. Calling setSelectedCell
 * directly changes the selection without notifying anyone. paintComponent draws each cell's image
 * for the fixed colour mode and size level and outlines the selected cell.
 */
package app.draw.fill;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A grid of pattern cells (the drop-down of the pattern choosers): columns by rows cells drawn
 * by PathResolver for the colour mode (0 the pattern, 1 the alternate pattern) and size level;
 * a click selects a cell and tells the listeners.
 */
public class PatternGrid extends JComponent {

    private static final int CELL_W = 64;
    private static final int CELL_H = 20;

    private final int columns;
    private final int rows;
    private final int colorMode;
    private final int sizeLevel;
    private int selectedCell = -1;

    public PatternGrid(int columns, int rows, int colorMode, int sizeLevel) {
        this.columns = columns;
        this.rows = rows;
        this.colorMode = colorMode;
        this.sizeLevel = sizeLevel;
        setPreferredSize(new Dimension(columns * CELL_W, rows * CELL_H));
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // floorDiv keeps points left of or above the grid negative, so the bounds test
                // rejects them; x 130 and y 25 with 4 columns give column 2, row 1, cell 6.
                int c = Math.floorDiv(e.getX(), CELL_W);
                int r = Math.floorDiv(e.getY(), CELL_H);
                if (c >= 0 && c < PatternGrid.this.columns && r >= 0 && r < PatternGrid.this.rows) {
                    setSelectedCell(r * PatternGrid.this.columns + c);
                    fireAction();
                }
            }
        });
    }

    public int getCellCount() {
        return columns * rows;
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    /** Selects the cell (-1 or outside the grid: none). */
    public void setSelectedCell(int cell) {
        // Any index below 0, or at or past columns times rows, clears the selection to -1 instead
        // of keeping the old one.
        this.selectedCell = cell >= 0 && cell < getCellCount() ? cell : -1;
        repaint();
    }

    public int getSizeLevel() {
        return sizeLevel;
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    private void fireAction() {
        // The event sets no action command; getSelectedCell on the event's source gives the cell
        // just chosen.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < getCellCount(); i++) {
            int x = (i % columns) * CELL_W;
            int y = (i / columns) * CELL_H;
            // Colour mode 1 picks the alternate pattern and any other mode the plain one; a
            // negative size level is drawn as level 0, and the image sits 2 pixels inside its
            // cell.
            java.awt.Image image = colorMode == 1
                    ? emo.dialog.texture.TexturePatternImages.renderAlternatePattern(i, Math.max(0, sizeLevel), Color.black, true)
                    : emo.dialog.texture.TexturePatternImages.renderPattern(i, Math.max(0, sizeLevel), Color.black, true);
            g.drawImage(image, x + 2, y + 2, null);
            if (i == selectedCell) {
                g.setColor(Color.blue);
                g.drawRect(x, y, CELL_W - 1, CELL_H - 1);
            }
        }
    }
}
