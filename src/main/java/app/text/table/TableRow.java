package app.text.table;

import java.util.Vector;

/**
 * A row of a text table: its cells and its format. Stand-in for the word processor's table model:
 * it keeps and gives back what is set.
 */
public class TableRow {

    private final Vector cells = new Vector();
    private final RowStyle format = new RowStyle();

    public int getCellCount() {
        return this.cells.size();
    }

    public ItemRange getCell(int index) {
        return (ItemRange) this.cells.get(index);
    }

    public void addCell(ItemRange cell) {
        this.cells.add(cell);
    }

    /** Puts the cell in at the index (the cells from there move one on). */
    public void insertCell(int index, ItemRange cell) {
        this.cells.add(Math.min(index, this.cells.size()), cell);
    }

    public void removeCell(ItemRange cell) {
        this.cells.remove(cell);
    }

    public RowStyle getFormat() {
        return this.format;
    }
}
