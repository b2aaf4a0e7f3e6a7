package app.cell;

/**
 * Marks a cell value that stands for an empty cell (the conditional sum wizard treats it as no
 * value).
 */
public interface BlankValue {
}
