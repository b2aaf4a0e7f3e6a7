package app.text.table;

/**
 * The entry of a cell of a text table: its kind (0 and 4: cells with content) and the index of its
 * attribute set. Stand-in for the word processor's table model: it keeps and gives back what is set.
 */
public class CellEntry {

    private byte type;
    private int index;
    private boolean formula;

    public byte getType() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Whether the cell holds a formula. */
    public boolean hasFormula() {
        return this.formula;
    }

    public void setHasFormula(boolean formula) {
        this.formula = formula;
    }
}
