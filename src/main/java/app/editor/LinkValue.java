package app.editor;

/**
 * A value that refers to a linked area of a sheet.
 */
public interface LinkValue {
}
