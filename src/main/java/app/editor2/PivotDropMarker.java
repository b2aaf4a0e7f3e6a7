package app.editor2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The drop marker a sheet view shows while a pivot table field is dragged over it: where the
 * field would land, as rows row1..row2 and columns col1..col2 of the sheet. A -1 end marks an
 * insert position: a line along the start edge (above row1 when row2 is -1, left of col1 when
 * col2 is -1). It keeps the marker's place, style and whether it is shown, and the handler the
 * drag code installs on it, and paints the marker as a plain rectangle or line.
 */
public class PivotDropMarker {

    private final SheetView view;

    private boolean shown;

    private int style;

    private int row1;

    private int col1;

    private int row2;

    private int col2;

    private Object handler;

    public PivotDropMarker(SheetView view) {
        this.view = view;
    }

    /** Shows the marker in the style over rows row1..row2 and columns col1..col2. */
    public void aW(int style, int row1, int col1, int row2, int col2) {
        this.style = style;
        this.row1 = row1;
        this.col1 = col1;
        this.row2 = row2;
        this.col2 = col2;
        this.shown = true;
        view.repaint();
    }

    /** Hides the marker. */
    public void b0() {
        if (shown) {
            shown = false;
            view.repaint();
        }
    }

    public boolean isShown() {
        return shown;
    }

    public int getStyle() {
        return style;
    }

    /** {row1, col1, row2, col2} as last shown. */
    public int[] getRange() {
        return new int[] {row1, col1, row2, col2};
    }

    /** The layer the drag code installs its handler on: this marker. */
    public PivotDropMarker D() {
        return this;
    }

    /** Installs the handler the drag code queries; null removes it. */
    public void o(Object handler) {
        this.handler = handler;
    }

    public Object getHandler() {
        return handler;
    }

    /** Paints the marker over the view's active pane when it is shown. */
    public void paint(Graphics g) {
        if (!shown || row1 < 0 || col1 < 0) {
            return;
        }
        int pane = view.getActivePane();
        Rectangle first = view.getCellBounds(pane, row1, col1, false);
        g.setColor(Color.BLACK);
        if (row2 < 0 && col2 < 0) {
            g.fillRect(first.x, first.y - 1, first.width, 2);
        } else if (row2 < 0) {
            Rectangle last = view.getCellBounds(pane, row1, col2, false);
            int x1 = Math.min(first.x, last.x);
            int x2 = Math.max(first.x + first.width, last.x + last.width);
            g.fillRect(x1, first.y - 1, x2 - x1, 2);
        } else if (col2 < 0) {
            Rectangle last = view.getCellBounds(pane, row2, col1, false);
            int y1 = Math.min(first.y, last.y);
            int y2 = Math.max(first.y + first.height, last.y + last.height);
            g.fillRect(first.x - 1, y1, 2, y2 - y1);
        } else {
            Rectangle last = view.getCellBounds(pane, row2, col2, false);
            Rectangle area = first.union(last);
            g.drawRect(area.x, area.y, area.width - 1, area.height - 1);
            g.drawRect(area.x + 1, area.y + 1, area.width - 3, area.height - 3);
        }
    }
}
