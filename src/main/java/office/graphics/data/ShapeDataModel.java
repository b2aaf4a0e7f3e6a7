package office.graphics.data;

import java.util.Vector;

/**
 * The rows of a data table drawn as a shape: its size in cells and in points.
 * STAND-IN: the table renderer is not in this tree; each cell is laid out at a fixed size.
 */
public class ShapeDataModel {

    public static final float CELL_WIDTH = 72f;
    public static final float CELL_HEIGHT = 18f;

    private Vector data = new Vector();
    private int rows;
    private int columns;
    private float width;
    private float height;

    public void setData(Vector rows) {
        this.data = rows == null ? new Vector() : rows;
    }

    public Vector getData() {
        return data;
    }

    /** Counts the rows and columns of the data. */
    public void measure() {
        rows = data.size();
        columns = 0;
        for (int i = 0; i < rows; i++) {
            Object row = data.get(i);
            int n = row instanceof java.util.List ? ((java.util.List) row).size() : row instanceof Object[] ? ((Object[]) row).length : 1;
            columns = Math.max(columns, n);
        }
    }

    /** Measures the data and sizes the table from it. */
    public void layout() {
        measure();
        width = columns * CELL_WIDTH;
        height = rows * CELL_HEIGHT;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
