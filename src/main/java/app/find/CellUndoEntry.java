package app.find;

/** One cell saved by CellValueUndo: its place and the value it held (swapped on undo and redo). */
class CellUndoEntry {
    int row;
    int column;
    Object value;

    CellUndoEntry(int row, int column, Object value) {
        this.row = row;
        this.column = column;
        this.value = value;
    }
}
