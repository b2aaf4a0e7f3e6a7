package app.util.format;

/**
 * The number formats of the built-in cell styles of a new book (emo.ss1.Sheet.initDefaultFormats),
 * by the style's code: 0 percent, 1 general, 2 currency, 3 currency without decimals, 4 thousands
 * separator, 5 thousands separator without decimals.
 */
public final class FormatCatalog {

	private static final String[] PATTERNS = {
		"0%",
		"General",
		"_ [$\uffe5-804]* #,##0.00_ ;_ [$\uffe5-804]* -#,##0.00_ ;_ [$\uffe5-804]* \"-\"??_ ;_ @_ ",
		"_ [$\uffe5-804]* #,##0_ ;_ [$\uffe5-804]* -#,##0_ ;_ [$\uffe5-804]* \"-\"_ ;_ @_ ",
		"_ * #,##0.00_ ;_ * -#,##0.00_ ;_ * \"-\"??_ ;_ @_ ",
		"_ * #,##0_ ;_ * -#,##0_ ;_ * \"-\"_ ;_ @_ "
	};

	private FormatCatalog() {
	}

	/** The pattern of the built-in style with the code; "General" for an unknown code. */
	public static String getPattern(int code) {
		return code >= 0 && code < PATTERNS.length ? PATTERNS[code] : PATTERNS[1];
	}
}
