package app.grid.style;

import app.core.format.table.TableStyle;

import java.util.List;

/**
 * Looks up table styles and the sizes they give.
 */
public final class TableStyleUtil {

	private TableStyleUtil() {
	}

	/** The style of the list with the id, or null. */
	public static TableStyle findStyle(List<TableStyle> styles, int styleId) {
		if (styles != null) {
			for (TableStyle style : styles) {
				if (style != null && style.getStyleId() == styleId) {
					return style;
				}
			}
		}
		return null;
	}

	/** The column widths of the style; where it gives none, widths. */
	public static float[] getColumnWidths(float[] widths, TableStyle style) {
		float[] own = style == null ? null : style.getColumnWidths();
		return own != null ? own : widths;
	}

	/** The row heights of the style; where it gives none, heights. */
	public static float[] getRowHeights(TableStyle style, float[] heights) {
		float[] own = style == null ? null : style.getRowHeights();
		return own != null ? own : heights;
	}
}
