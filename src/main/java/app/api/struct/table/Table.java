package app.api.struct.table;

import app.base.text.model.CalcContext;

/**
 * A table laid in a text document: its rows and the cells holding text positions.
 */
public interface Table {

    /** The cell holding the text position, or null. */
    TableCell getCell(long position, CalcContext document);

    /** The cell at the row and column. */
    TableCell getCellAt(int row, int column);

    Row getRow(int index);

    /** The text position just after the table. */
    long getEnd();

    /** A row of the table. */
    interface Row {

        int getCellCount();
    }
}
