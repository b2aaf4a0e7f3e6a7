package app.text.table;

import app.base.text.model.CalcContext;
import app.clip.FillHandler;
import app.solid.image.BorderSet;

import java.util.Vector;

/**
 * A table of a text: its rows, its cells (each spanning some rows of the text) and its borders.
 * It is its own border holder. Stand-in for the word processor's table model: it keeps and gives
 * back what is set.
 */
public class RowSet extends FillHandler implements RangeBounds {

    private final Vector rows = new Vector();
    private final Vector cells = new Vector();
    private BorderSet borderSet;

    public int getRowCount() {
        return this.rows.size();
    }

    public TableRow getRow(int index) {
        return (TableRow) this.rows.get(index);
    }

    public void addRow(TableRow row) {
        this.rows.add(row);
    }

    /** Adds a cell to those getRangeAt finds. */
    public void addRange(ItemRange cell) {
        this.cells.add(cell);
    }

    /** The cell spanning the row of the text, or null. */
    public ItemRange getRangeAt(long row, CalcContext context) {
        for (int i = 0; i < this.cells.size(); i++) {
            ItemRange cell = (ItemRange) this.cells.get(i);
            if (row >= cell.getStartRow() && row < cell.getEndRow()) {
                return cell;
            }
        }
        return null;
    }

    /** The holder of the table's borders: the table itself. */
    public RowSet getBorderHolder() {
        return this;
    }

    /** The borders and fill of the table (made on first use). */
    public BorderSet getBorderSet() {
        if (this.borderSet == null) {
            this.borderSet = new BorderSet();
        }
        return this.borderSet;
    }

    /** Lets go of the rows and cells of the table (a table taken out of its text). */
    public void release() {
        this.rows.clear();
        this.cells.clear();
    }
}
