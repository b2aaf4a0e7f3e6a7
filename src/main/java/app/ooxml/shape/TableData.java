package app.ooxml.shape;

/**
 * The record of a table drawn as an object (a free table of a slide): the sheet that holds its
 * cells, its size, the table style it follows and the sizes of its columns and rows (pixels).
 */
public interface TableData {

	int getSheetId();

	int getRowCount();

	int getColumnCount();

	/** The id of the table style (app.core.format.table.TableStyle.getStyleId). */
	int getStyleId();

	float getColumnWidth(int column);

	float getRowHeight(int row);
}
