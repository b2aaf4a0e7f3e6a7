package app.text.table;

import app.base.model.table.TableProperties;
import app.base.text.model.CalcContext;
import app.clip.FillHandler;
import app.core.layout.format.LayoutFormat;
import app.solid.image.BorderSet;
import emo.doors.AppDocument;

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
    private final LayoutFormat format = new LayoutFormat();
    private AppDocument owner;
    private RowSet source;
    private boolean formatted;
    private boolean locked;
    private String name;
    private final TableProperties options = new TableProperties();

    {
        // the default cell margins (0.19 cm left and right) and automatic fitting
        options.setLeftMargin(5.4f);
        options.setRightMargin(5.4f);
        options.setAutoFit(true);
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public TableRow getRow(int index) {
        return (TableRow) this.rows.get(index);
    }

    public void addRow(TableRow row) {
        this.rows.add(row);
    }

    /** Puts the row in at the index (the rows from there move one down). */
    public void insertRow(int index, TableRow row) {
        this.rows.add(Math.min(index, this.rows.size()), row);
    }

    /** Takes the row and its cells out of the table. */
    public void removeRow(TableRow row) {
        this.rows.remove(row);
        for (int i = 0; i < row.getCellCount(); i++) {
            this.cells.remove(row.getCell(i));
        }
    }

    /** Takes the cell out of its row and of those getRangeAt finds. */
    public void removeRange(ItemRange cell) {
        this.cells.remove(cell);
        for (int i = 0; i < this.rows.size(); i++) {
            ((TableRow) this.rows.get(i)).removeCell(cell);
        }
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

    /** The first text row of the table (its first cell's in the text: cells split or inserted later are added last); 0 for a table without cells. */
    public long getStart() {
        long start = this.cells.isEmpty() ? 0L : Long.MAX_VALUE;
        for (Object cell : this.cells) {
            start = Math.min(start, ((ItemRange) cell).getStartRow());
        }
        return start;
    }

    /** The text row after the table (after its last cell in the text); 0 for a table without cells. */
    public long getEnd() {
        long end = 0L;
        for (Object cell : this.cells) {
            end = Math.max(end, ((ItemRange) cell).getEndRow());
        }
        return end;
    }

    public LayoutFormat getFormat() {
        return this.format;
    }

    /** The table's width: that of its format. */
    public float getWidth() {
        return this.format.getWidth();
    }

    /** The document that holds the table. */
    public AppDocument getOwner() {
        return this.owner;
    }

    public void setOwner(AppDocument owner) {
        this.owner = owner;
    }

    /** The table this one was pasted into (it lies in one of its cells), or null. */
    public RowSet getSource() {
        return this.source;
    }

    public void setSource(RowSet source) {
        this.source = source;
    }

    /** The name of the table ("table N", given when it is pasted), or null. */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The options of the table: default cell margins and spacing (points), automatic fitting. */
    public TableProperties getTableProperties() {
        return this.options;
    }

    /** The flags of the table (setFormatted, setLocked): kept by the table itself. */
    public RowSet getProperties() {
        return this;
    }

    /** Whether the table took the formats of the clip it was pasted from. */
    public boolean isFormatted() {
        return this.formatted;
    }

    public void setFormatted(boolean formatted) {
        this.formatted = formatted;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Lets go of the rows and cells of the table (a table taken out of its text). */
    public void release() {
        this.rows.clear();
        this.cells.clear();
    }
}
