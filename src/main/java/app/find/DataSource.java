package app.find;

import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * The text and format tests of find and replace: where a search text occurs in a cell's text, and
 * whether a cell's format has the attributes of the format searched for.
 */
final class DataSource {

	private DataSource() {
	}

	/**
	 * The first occurrence of text in value at or after from: {start, end} (end exclusive), or
	 * null. entireWord: the match must not touch letters or digits on either side; matchCase:
	 * letter case counts; forward: search from the start towards the end (else from the end
	 * backwards); wholeCell: the text must be the whole value. "*" and "?" in the text stand for
	 * any characters and any one character.
	 */
	static int[] find(String text, String value, boolean entireWord, boolean matchCase,
			boolean forward, boolean wholeCell, int from) {
		if (text == null || value == null) {
			return null;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '~' && i + 1 < text.length() && "*?~".indexOf(text.charAt(i + 1)) >= 0) {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(text.charAt(++i))));
			} else if (c == '*') {
				regex.append(".*?");
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		String pattern = wholeCell ? "^" + regex + "$" : regex.toString();
		int flags = java.util.regex.Pattern.DOTALL;
		if (!matchCase) {
			flags |= java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern, flags).matcher(value);
		int[] found = null;
		int start = Math.max(0, Math.min(from, value.length()));
		while (start <= value.length() && m.find(start)) {
			if (!entireWord || isWordBound(value, m.start(), m.end())) {
				found = new int[] {m.start(), m.end()};
				if (forward) {
					return found;
				}
			}
			start = m.end() > m.start() ? m.start() + 1 : m.end() + 1;
		}
		return found;
	}

	private static boolean isWordBound(String value, int start, int end) {
		boolean before = start == 0 || !Character.isLetterOrDigit(value.charAt(start - 1));
		boolean after = end >= value.length() || !Character.isLetterOrDigit(value.charAt(end));
		return before && after;
	}

	/** Whether the cell's format cs has every attribute the searched format style sets. */
	static boolean matchesStyle(CellStyle style, CellStyle cs, Sheet sheet) {
		return cs != null && cs.containsAttributesOf(style);
	}
}
