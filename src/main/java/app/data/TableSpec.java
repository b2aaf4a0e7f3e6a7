package app.data;

/**
 * What a table to insert is: its rows and columns, its kind, the width of a column and its
 * border settings.
 */
public class TableSpec {

	public final int rows;
	public final int columns;
	public final int kind;
	public final float columnWidth;
	public final int[] borders;

	public TableSpec(int rows, int columns, int kind, float columnWidth, int[] borders) {
		this.rows = rows;
		this.columns = columns;
		this.kind = kind;
		this.columnWidth = columnWidth;
		this.borders = borders;
	}
}
