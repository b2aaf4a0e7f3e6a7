package emo.system.toolbar;

import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeColors;
import app.ui.ThemeManager;

import emo.ebeans.data.MenuItemData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A table-size picker widget for inserting tables. Displays a grid
 * where the row and column counts are selectable by hovering over cells.
 *
 * <p>This widget shows a label "NxM" (columns x rows) followed by the
 * menu item text. The label background is drawn with the theme border
 * color, and the label text uses the window text color.</p>
 *
 * <p>Below the label, a grid of cells is drawn. Cells up to the one under
 * the pointer are framed in red and yellow. Pressing and releasing on a
 * cell fires the selected size.</p>
 *
 * <p>The grid dimensions (rows and columns) come from the data
 * source's '\u0002' and '\0' values. Cell size is fixed at 19x19 pixels.</p>
 *
 * @see MenuButton
 * @see emo.ebeans.data.MenuItemData
 */
public class TableSizePicker extends MenuButton {

    // === Fields ===

    /**
     * Number of grid rows, derived from data source value '\u0002'.
     */
    private int rows;

    /**
     * Number of grid columns, derived from data source value '\0'.
     */
    private int columns;

    /**
     * The cell currently selected. Computed from
     * the current mouse position. Encoded as (row+1)|(column+1)&lt;&lt;8. A value of
     * 0 means no cell is selected.
     */
    private int selectedCell;

    /**
     * Press state:
     * <ul>
     *   <li>-1: the press started outside any cell</li>
     *   <li>positive: the cell selected when the press started</li>
     *   <li>0: no press in progress</li>
     * </ul>
     */
    private int pressState;

    // === Construction ===

    /**
     * Constructs a TableSizePicker from the given menu item data.
     * Extracts the row count from data value '\u0002' and column count
     * from data value '\0'.
     *
     * @param data the menu item data describing this picker
     */
    public TableSizePicker(MenuItemData data) {
        rows = data.findValue((char) 2);
        columns = data.findValue((char) 0);
    }

    // === MenuButton overrides ===

    /**
     * Returns the packed preferred size of this picker:
     * <pre>
     *   width  = columns * 19 + 2
     *   height = rows * 19 + 22
     * </pre>
     */
    @Override
    public int getCount() {
        return columns * 19 + 2 | rows * 19 + 22 << 16;
    }

    /**
     * Paints the picker: a label area at the top showing the "NxM"
     * text and the menu item text, followed by a grid of 19x19 pixel
     * cells.
     *
     * <p>Grid rendering: cells within the selected rectangle get a red
     * outer frame and a yellow inner frame. Other cells
     * are drawn with a simple border. If disabled, cells use gray.</p>
     */
    @Override
    public void paint(Graphics g) {
        // While pressState is negative nothing is highlighted
        int x = pressState < 0 ? 0 : selectedCell;
        int selRows = (byte) x;       // number of highlighted rows
        int selColumns = x >> 8;      // number of highlighted columns

        // === Label area ===
        g.setColor(ThemeColors.borderColor);
        g.fillRect(0, 0, getWidth() - 1, 20);

        g.setColor(ThemeManager.windowTextColor);
        ComponentUtil2.drawText(g, (x > 0
                        ? (new StringBuilder(String.valueOf(Integer.toString(selColumns)))).append('x').append(selRows).append(' ').append(dataSource.resolveText(0, false, 1, null)).toString()
                        : dataSource.resolveText(0, false, 0, null)),
                5, 4, ThemeManager.defaultFont, 0);

        // === Grid cells ===
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (r < selRows && c < selColumns) {
                    // Selected rectangle: red outer frame, yellow inner frame
                    g.setColor(Color.red);
                    g.drawRect((c * 19) + 2, (r * 19) + 22, 17, 17);
                    g.setColor(Color.yellow);
                } else {
                    g.setColor(isEnabled() ? Color.black : Color.gray);
                }
                g.drawRect((c * 19) + 3, (r * 19) + 23, 15, 15);
            }
        }
    }

    // === Mouse event handling ===

    /**
     * Handles mouse events:
     * <ul>
     *   <li><b>MOUSE_PRESSED</b>: remembers the selected cell, or -1 if
     *       none</li>
     *   <li><b>MOUSE_RELEASED</b>: if the press and release are both on a
     *       cell and the event is a trigger, calls navigateTo(-3) and fires
     *       the selected cell</li>
     *   <li><b>MOUSE_EXITED</b>: clears the selected cell</li>
     * </ul>
     *
     * @param e the mouse event
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Remember the cell under the pointer, or -1 if none
                pressState = (selectedCell > 0) ? selectedCell : -1;
                break;

            case MouseEvent.MOUSE_RELEASED:
                // If a cell is selected and mouse trigger, dismiss and fire selection
                if (pressState > 0 && selectedCell > 0 && ComponentUtil2.isPopupTrigger(e)) {
                    navigateTo(-3);
                    fireActionEvent(null, selectedCell, 1);
                }
                // Clear press state
                pressState = 0;
                break;

            case MouseEvent.MOUSE_EXITED:
                updateHoverCell(null);
                break;
        }
    }

    /**
     * Handles mouse motion events. Unless the press started outside
     * any cell (pressState == -1), all motion events update the
     * selection; otherwise only MOUSE_MOVED events do.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // With pressState >= 0 all motion updates; otherwise
        // only handle explicit MOUSE_MOVED events
        if ((pressState >= 0) || (e.getID() == MouseEvent.MOUSE_MOVED)) {
            updateHoverCell(e);
        }
    }

    // === Private helpers ===

    /**
     * Computes which grid cell is under the mouse and updates the
     * selectedCell and triggers repaint if it changed.
     *
     * @param e the mouse event (may be null to clear the selection)
     */
    private void updateHoverCell(MouseEvent e) {
        if (isEnabled()) {
            int relX = e == null ? -1 : e.getX() - 2;
            int relY = e == null ? -1 : e.getY() - 22;
            int newCell = 0;
            int col, row;
            if (relX >= 0 && relY >= 0 && (col = relX / 19) < columns && (row = relY / 19) < rows) {
                newCell = (row + 1) | ((col + 1) << 8);
            }
            if (newCell != selectedCell) {
                selectedCell = newCell;
                repaint();
            }
        }
    }
}
