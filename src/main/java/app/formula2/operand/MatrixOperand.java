package app.formula2.operand;

/**
 * An operand holding a matrix of values (the result of an array formula or an area read as
 * values): x rows by y columns (y is read as unsigned 16 bits).
 */
public class MatrixOperand extends Operand {
    public int x;
    public int y;
    private Object[][] values;

    public MatrixOperand(int rows, int columns) {
        this.code = 16;
        this.x = rows;
        this.y = columns;
        this.values = new Object[rows][columns & 0xFFFF];
    }

    public Object valueAt(int row, int column) {
        return values[row][column];
    }

    public Object getValue(int row, int column) {
        return values[row][column];
    }

    public void setValue(int row, int column, Object value) {
        values[row][column] = value;
    }
}
