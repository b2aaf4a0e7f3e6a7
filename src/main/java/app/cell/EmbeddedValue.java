package app.cell;

/**
 * The value of a cell that holds an embedded (linked or inserted) object rather than plain data.
 * Callers test cell values against it (instanceof) to treat such cells apart when cells are
 * cleared, moved or copied.
 */
public interface EmbeddedValue {
}
