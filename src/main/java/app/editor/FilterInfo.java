package app.editor;

/**
 * The auto filter of a sheet: its range and the filter set on each column.
 */
public class FilterInfo {
}
