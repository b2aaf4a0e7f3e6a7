package app.core.format.table;

/**
 * A table style: its id and the column widths and row heights (pixels) it gives a table.
 */
public interface TableStyle {

	int getStyleId();

	float[] getColumnWidths();

	float[] getRowHeights();
}
