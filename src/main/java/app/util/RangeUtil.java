package app.util;

import app.editor.IWorkbook;
import app.find.RangeReferenceHelper;
import app.paste.CellRange;

import java.util.Locale;
import java.util.Vector;

/**
 * Range text of dialogs that take cell ranges (custom lists: "import from cells"): ranges to
 * text and back, over RangeReferenceHelper (absolute references, list separator between them).
 */
public final class RangeUtil {

	private RangeUtil() {
	}

	/** The ranges (CellRange) as absolute references separated by the list separator; "" for none. */
	public static String format(Vector ranges, Locale locale) {
		return RangeReferenceHelper.formatRangeList(null, null, ranges, 0, 0, true, true);
	}

	/** The ranges written in text on the book's active sheet; null when the text is no range. */
	public static CellRange[] parseRanges(IWorkbook book, String text, Locale locale) {
		Vector ranges = book == null ? null : RangeReferenceHelper.parseRangeList(book, text, false);
		if (ranges == null || ranges.isEmpty()) {
			return null;
		}
		return (CellRange[]) ranges.toArray(new CellRange[ranges.size()]);
	}
}
