package app.find;

import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * The text and format tests of find and replace: where a search text occurs in a cell's text
 * (TextMatcher), and whether a cell's format has the attributes of the format searched for.
 */
final class FindMatchTests {

	private FindMatchTests() {
	}

	/**
	 * The first hit of text in value at or after from, as {start, end}, or null: the cell text
	 * test of TextMatcher.match, whose arguments it takes in the same order (case sensitive, full
	 * and half width forms apart, wildcards, whole text only, start offset).
	 */
	static int[] find(String text, String value, boolean caseSensitive, boolean fullWidth,
			boolean wildcards, boolean whole, int from) {
		return TextMatcher.match(text, value, caseSensitive, fullWidth, wildcards, whole, from);
	}

	/** Whether the cell's format cs has every attribute the searched format style sets. */
	static boolean matchesStyle(CellStyle style, CellStyle cs, Sheet sheet) {
		return cs != null && cs.containsAttributesOf(style);
	}
}
