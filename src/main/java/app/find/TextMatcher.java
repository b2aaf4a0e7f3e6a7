package app.find;

import app.sheet.util.LengthUnits;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a search text in a cell text, as find and the filters do: optionally with case, with
 * the wildcards * (any run) and ? (any one character), ~ quoting the next character.
 */
public class TextMatcher {

	/**
	 * The first hit of the pattern in the text at or after from, as {start, end} (end exclusive),
	 * or null when there is none. With whole only a hit covering the whole text counts.
	 *
	 * @param caseSensitive whether letters must match in case
	 * @param fullWidth whether full-width and half-width forms differ
	 * @param wildcards whether * ? and ~ have their wildcard meaning
	 */
	public static int[] match(String pattern, String text, boolean caseSensitive, boolean fullWidth, boolean wildcards,
			boolean whole, int from) {
		if (pattern == null || text == null || from < 0 || from > text.length()) {
			return null;
		}
		if (!fullWidth) {
			pattern = LengthUnits.normalize(pattern);
			text = LengthUnits.normalize(text);
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (wildcards && c == '~' && i + 1 < pattern.length()) {
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (wildcards && c == '*') {
				regex.append(".*");
			} else if (wildcards && c == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		int flags = Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = Pattern.compile(regex.toString(), flags).matcher(text);
		if (whole) {
			m.region(from, text.length());
			return m.matches() ? new int[] { from, text.length() } : null;
		}
		return m.find(from) ? new int[] { m.start(), m.end() } : null;
	}
}
