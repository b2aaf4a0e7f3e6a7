package app.editor;

/**
 * An editor placed over a cell of a sheet view while the cell is edited.
 */
public interface CellEditor {
}
