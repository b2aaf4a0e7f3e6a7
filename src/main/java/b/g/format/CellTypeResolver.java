package b.g.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a number format code.
 */
public final class CellTypeResolver {

	private CellTypeResolver() {
	}

	/**
	 * The type of a number format code as FormatTypeDetector gives it (0 general, 4 date, 5 time,
	 * 9 text, ...); -1 for no code.
	 */
	public static int getFormatType(String format) {
		return format == null ? -1 : FormatTypeDetector.detectType(format);
	}

	/**
	 * The sections of a format code ("0.00;[Red]-0.00;0" gives three), split at the semicolons
	 * that are not inside quotes, brackets or escaped with a backslash; null when the code is null
	 * or has only one section.
	 */
	public static String[] splitSections(String format) {
		if (format == null) {
			return null;
		}
		List<String> sections = new ArrayList<>();
		boolean quoted = false;
		boolean bracket = false;
		int start = 0;
		for (int i = 0; i < format.length(); i++) {
			char c = format.charAt(i);
			if (c == '\\' && !quoted) {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '[') {
				bracket = true;
			} else if (!quoted && c == ']') {
				bracket = false;
			} else if (!quoted && !bracket && c == ';') {
				sections.add(format.substring(start, i));
				start = i + 1;
			}
		}
		if (sections.isEmpty()) {
			return null;
		}
		sections.add(format.substring(start));
		return sections.toArray(new String[0]);
	}
}
