package app.solid.image;

/**
 * The value a document entry puts in the cell it is placed in (app.editor2.RangeMove): the entry's
 * number and kind, so that the cell shows which entry sits there.
 */
public class FormulaValue {

    private final int entryId;
    private final int kind;

    public FormulaValue(int entryId, int kind) {
        this.entryId = entryId;
        this.kind = kind;
    }

    public int getEntryId() {
        return entryId;
    }

    public int getKind() {
        return kind;
    }

    public String toString() {
        return "#" + entryId;
    }
}
