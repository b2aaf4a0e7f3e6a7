package app.api.struct.table;

/**
 * A cell of a table in a text document: its span of text, its column, whether it is merged into
 * another, and its format.
 */
public interface TableCell {

    long getStart();

    long getEnd();

    int getColumn();

    boolean isMerged();

    Format getFormat();

    /** The format of a cell. */
    interface Format {

        /** The direction of the cell's text (0 and 4 horizontal). */
        byte getDirection();
    }
}
