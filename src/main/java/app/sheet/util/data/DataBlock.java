package app.sheet.util.data;

import java.util.Vector;

/**
 * The content of a data block object on a sheet: its values laid out in a grid of cells (as square
 * as the count allows; layoutNew lays a new block out the same way) and the size that grid needs.
 */
public class DataBlock {

    /** The size of one cell of the grid, in points. */
    public static final float CELL_WIDTH = 48f;
    public static final float CELL_HEIGHT = 18f;

    private Vector values = new Vector();
    private int columns;
    private int rows;

    public void setValues(Vector values) {
        this.values = values == null ? new Vector() : values;
    }

    public Vector getValues() {
        return values;
    }

    /** Lays the values out in columns x rows cells. */
    public void layout() {
        int n = values.size();
        columns = n == 0 ? 0 : (int) Math.ceil(Math.sqrt(n));
        rows = columns == 0 ? 0 : (n + columns - 1) / columns;
    }

    public void layoutNew() {
        layout();
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public float getPreferredWidth() {
        return columns * CELL_WIDTH;
    }

    public float getPreferredHeight() {
        return rows * CELL_HEIGHT;
    }
}
