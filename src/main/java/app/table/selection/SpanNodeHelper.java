package app.table.selection;

import app.base.text.model.CalcContext;

/**
 * Checks of the runs of a text range.
 */
public final class SpanNodeHelper {

	private SpanNodeHelper() {
	}

	/**
	 * Whether the direct formatting of the range may be cleared after a style was set: the range
	 * is not empty and lies in the text of the model.
	 */
	public static boolean clearable(CalcContext model, long start, long end) {
		return model != null && end > start && start >= 0 && end <= model.getCellCount(0) + 1;
	}
}
