/*
 * Declares selection callbacks: a count, plus selecting rows, columns or ranges, and moving,
 * extending or clearing from a previous position to a target.
 */
package app.table.selection;

public interface RangeSelectionCallback {
    int getSelectionCount();

    void selectRows(long startRow, long endRow);

    void selectColumns(long startCol, long endCol);

    void selectRange(long start, long end);

    void moveSelection(long target, long previous);

    void extendSelection(long target, long previous);

    void clearSelection(long target, long previous);
}
