package app.editor;

/**
 * An object placed in a cell besides its value (a link area, a picture, ...).
 */
public interface CellContent {
}
