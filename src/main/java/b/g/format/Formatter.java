package b.g.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.doors.shape.FormatState;
import app.ui.ThemeManager;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;

/**
 * Formatting of cell values by their number format codes.
 * Plain stand-in for the product's number format engine: the common codes are handled (General,
 * digits and decimals with "0" and "#", thousands separators, percent, scientific, dates and times
 * from the serial day number counted from 1899-12-30, text "@"); the first section of a code with
 * sections is used, literal text in quotes and colour tags are kept out of the number.
 */
public final class Formatter {
	/** The font cells are measured with where they have none. */
	public static EmoFont defaultFont;
	/** The format state reused by the cell formatter. */
	public static FormatState formatState;
	public static FormatState sharedState;
	/** The result reused for text values. */
	public static FormatResult textResult;

	private Formatter() {
	}

	private static final Formatter INSTANCE = new Formatter();
	/** Serial dates are counted and shown without a time zone's offset or daylight saving. */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/** The formatter object the format parsers take (its methods are static). */
	public static Formatter getInstance() {
		return INSTANCE;
	}

	/** The number formatted by the code, measured with the font (as formatDoubleValue). */
	public static FormatResult format(int formatType, double d, String formatCode, EmoFont font, FormatState state,
			int width, boolean numberFlag) {
		return formatDoubleValue(formatType, d, formatCode, font, null, state, width, 0, numberFlag, false, 0);
	}

	/**
	 * Any cell value formatted with the cell's format: numbers through format(int, double, ...),
	 * truth values as TRUE/FALSE, other values as their text. formatId is the format list's index.
	 */
	public static FormatResult format(int formatType, Object value, int formatId, String formatCode, EmoFont font,
			FormatState state, int width, boolean numberFlag) {
		FormatResult result;
		if (value instanceof Number) {
			result = format(formatType, ((Number) value).doubleValue(), formatCode, font, state, width, numberFlag);
		} else {
			result = new FormatResult();
			result.setDisplayText(value instanceof Boolean ? value.toString().toUpperCase()
					: value == null ? "" : value.toString());
			result.setText(true);
		}
		if (result != null) {
			result.setFormatId(formatId);
		}
		return result;
	}

	public static FormatResult formatNumber(int formatType, double d, String formatCode, EmoFont font, FormatState state,
			int width, boolean numberFlag) {
		return format(formatType, d, formatCode, font, state, width, numberFlag);
	}

	public static EmoFont getDefaultFont() {
		if (defaultFont == null) {
			java.awt.Font f = ThemeManager.defaultFont;
			defaultFont = new EmoFont(f != null ? f.getName() : "Dialog", java.awt.Font.PLAIN, f != null ? f.getSize() : 12);
		}
		return defaultFont;
	}

	/** Drops the default font and the shared state (made anew on next use), e.g. when the last book closes. */
	public static void clearCache() {
		defaultFont = null;
		sharedState = null;
	}

	public static FormatState getDefaultState() {
		if (sharedState == null) {
			sharedState = new FormatState();
		}
		return sharedState;
	}

	/** The value formatted by the code (see the class comment). */
	public static String formatText(double d, String formatCode) {
		String code = formatCode == null ? "" : formatCode;
		int semi = code.indexOf(';');
		if (semi >= 0) {
			String[] parts = code.split(";", -1);
			if (d < 0 && parts.length > 1 && parts[1].length() > 0) {
				code = parts[1];
				d = -d;
			} else if (d == 0 && parts.length > 2 && parts[2].length() > 0) {
				code = parts[2];
			} else {
				code = parts[0];
			}
		}
		String prefix = "", suffix = "";
		StringBuilder plain = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (quoted) {
				if (plain.length() == 0) {
					prefix += c;
				} else {
					suffix += c;
				}
			} else if (c == '[') {
				int end = code.indexOf(']', i);
				i = end < 0 ? code.length() : end;
			} else if (c == '_' || c == '*') {
				i++;
			} else if (c == '\\' && i + 1 < code.length()) {
				suffix += code.charAt(++i);
			} else {
				plain.append(c);
			}
		}
		String p = plain.toString().trim();
		if (p.length() == 0 || p.equalsIgnoreCase("General") || p.equals("G/通用格式")) {
			return prefix + general(d) + suffix;
		}
		if (p.equals("@")) {
			return prefix + general(d) + suffix;
		}
		String lower = p.toLowerCase(Locale.ROOT);
		if (lower.indexOf('y') >= 0 || lower.indexOf('d') >= 0 || lower.indexOf('h') >= 0
				|| (lower.indexOf('m') >= 0 && lower.indexOf('0') < 0 && lower.indexOf('#') < 0)) {
			return prefix + date(d, p) + suffix;
		}
		try {
			DecimalFormat df = new DecimalFormat(p.replace('?', '#'), DecimalFormatSymbols.getInstance(Locale.ROOT));
			return prefix + df.format(d) + suffix;
		} catch (IllegalArgumentException e) {
			return prefix + general(d) + suffix;
		}
	}

	private static String general(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return Long.toString((long) d);
		}
		String s = Double.toString(d);
		if (s.indexOf('E') < 0 && s.length() > 11) {
			s = new DecimalFormat("0.#########", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(d);
		}
		return s;
	}

	/** A serial day number (days since 1899-12-30, fraction = time) in the date/time code. */
	private static String date(double serial, String code) {
		Calendar c = Calendar.getInstance(UTC);
		c.clear();
		c.set(1899, Calendar.DECEMBER, 30);
		long millis = c.getTimeInMillis() + Math.round(serial * 86400000d);
		String pattern = code.replace("AM/PM", "a").replace("am/pm", "a");
		// minutes follow hours or precede seconds; months otherwise
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == 'm' || ch == 'M') {
				int j = i;
				while (j < pattern.length() && (pattern.charAt(j) == 'm' || pattern.charAt(j) == 'M')) {
					j++;
				}
				String before = b.toString().replaceAll("[^hHms]", "");
				String after = pattern.substring(j).replaceAll("[^hHms]", "");
				boolean minutes = before.endsWith("h") || before.endsWith("H") || after.startsWith("s");
				for (int k = i; k < j; k++) {
					b.append(minutes ? 'm' : 'M');
				}
				i = j - 1;
			} else if (ch == 'h') {
				b.append(code.contains("AM/PM") || code.contains("am/pm") ? 'h' : 'H');
			} else if (Character.isLetter(ch) && "yYdsHa".indexOf(ch) < 0) {
				b.append('\'').append(ch).append('\'');
			} else {
				b.append(ch == 'Y' ? 'y' : ch);
			}
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(b.toString());
			sdf.setTimeZone(UTC);
			return sdf.format(new java.util.Date(millis));
		} catch (IllegalArgumentException e) {
			return general(serial);
		}
	}

	/** The number formatted by the code, measured with the font (fontDescriptor may be null). */
	public static FormatResult formatDoubleValue(int formatType, double d, String formatCode, EmoFont font,
			FontDescriptor fontDescriptor, FormatState state, int width, int precision, boolean numberFlag, boolean equalize,
			int indent) {
		String text = formatText(d, formatCode);
		FormatResult r = new FormatResult();
		r.setFormatCode(text);
		r.setDisplayText(text);
		r.setText(false);
		if (fontDescriptor != null) {
			r.setTextWidth(fontDescriptor.stringWidth(text) + indent);
		}
		return r;
	}

	/** The value of a cell (number, text, boolean...) formatted by the code. */
	public static FormatResult formatCellValue(int dataType, Object value, int formatType, String formatCode, EmoFont font,
			FormatState state, int width, Object displayOption) {
		if (value instanceof Number) {
			return formatDoubleValue(formatType, ((Number) value).doubleValue(), formatCode, font, null, state, width, 0, true,
					false, 0);
		}
		String text = value == null ? "" : value instanceof Boolean ? (((Boolean) value) ? "TRUE" : "FALSE") : value.toString();
		FormatResult r = new FormatResult();
		r.setFormatCode(text);
		r.setDisplayText(text);
		r.setText(true);
		return r;
	}

	/** A text (a number given as text is formatted as that number; other text as it is) in the format. */
	public static FormatResult formatText(int formatType, String text, int contextId, String formatCode, EmoFont font,
			int width, boolean numberFlag) {
		if (text != null) {
			try {
				return format(formatType, Double.parseDouble(text.trim()), formatCode, font, null, width, numberFlag);
			} catch (NumberFormatException e) {
				// not a number: shown as it is
			}
		}
		FormatResult r = new FormatResult();
		r.setFormatCode(text);
		r.setText(true);
		return r;
	}

	/** The font numbers are formatted for where none is given (the default font at 10 points). */
	public static EmoFont getDefaultFormat() {
		return emo.commonkit.font.FontUtil.getFont(-1, null);
	}

	/** Same as formatCellValue with a plain number flag (the flag is not used by this formatter). */
	public static FormatResult formatValue(int dataType, Object value, int formatType, String formatCode, EmoFont font,
			FormatState state, int width, boolean flag) {
		return formatCellValue(dataType, value, formatType, formatCode, font, state, width, null);
	}

	/** The text of the number in the format code (default font and state, no width limit). */
	public static String format(double d, int formatType, String formatCode, boolean numberFlag) {
		FormatResult r = format(formatType, d, formatCode, getDefaultFormat(), getDefaultState(), 1000, numberFlag);
		return r == null ? String.valueOf(d) : r.getText();
	}
}
