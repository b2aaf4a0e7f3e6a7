package app.docx.model;

/** Puts the text columns of a section (count, widths, gaps, equal width, line between) into its layout properties. */
public final class ColumnLayout {

	private ColumnLayout() {
	}

	public static void applyColumns(LayoutProperties props, int count, float[] widths, float[] gaps, boolean equalWidth,
			boolean separator) {
		props.set("columnCount", count);
		props.set("columnWidths", widths);
		props.set("columnGaps", gaps);
		props.set("columnsEqualWidth", equalWidth);
		props.set("columnSeparator", separator);
	}

	/** Same as applyColumns. */
	public static void apply(LayoutProperties props, int count, float[] widths, float[] gaps, boolean equalWidth,
			boolean separator) {
		applyColumns(props, count, widths, gaps, equalWidth, separator);
	}
}
