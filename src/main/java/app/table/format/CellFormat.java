package app.table.format;

/**
 * The format of the selected table cells as the table options dialog reads it: the cell style
 * (null: the cells have no format of their own).
 */
public class CellFormat {

	private Object style;

	public Object getStyle() {
		return style;
	}

	public void setStyle(Object style) {
		this.style = style;
	}
}
