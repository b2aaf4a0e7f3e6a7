package app.api.table.template;

/**
 * A table region of a text document: the offsets of its first and last cell.
 */
public class Template {

    private final long startCell;
    private final long endCell;

    public Template(long startCell, long endCell) {
        this.startCell = startCell;
        this.endCell = endCell;
    }

    public long getStartCell() {
        return startCell;
    }

    public long getEndCell() {
        return endCell;
    }
}
