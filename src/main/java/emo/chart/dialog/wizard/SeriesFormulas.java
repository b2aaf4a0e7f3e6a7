package emo.chart.dialog.wizard;

import app.solid.image.SeriesItem;
import emo.doors.ChangeLog;
import emo.ss1.Sheet;

import java.util.ArrayList;

/**
 * Reads and writes the texts of a series as the series data page shows them: a name, values and
 * X values either as literals (="name", ={1,2,3}, ={"a","b"}) or as reference formulas. The
 * parse methods throw IllegalArgumentException on a text they cannot read and leave the wrong
 * part of the text in errorStart..errorEnd (errorEnd -1: to the end of the text).
 */
public final class SeriesFormulas {
	/** Formula codes of the four parts: name, X values, values, second values. */
	public static final int NAME = 16236;
	public static final int X_VALUES = 16237;
	public static final int VALUES = 16238;
	public static final int SECOND_VALUES = 16239;

	/** Value kinds for getValues: the values and the second values (bubble sizes). */
	public static final int VALUE_KIND = 32760;
	public static final int SECOND_VALUE_KIND = 32761;

	/** Start of the wrong part of the text the last failed parse read. */
	public static int errorStart;
	/** End of that part, -1 for the end of the text. */
	public static int errorEnd = -1;

	private SeriesFormulas() {
	}

	/** Bit 0 name, 1 X values, 2 values, 3 second values: set where that part is a formula. */
	public static int getFormulaFlags(SeriesItem item) {
		return item == null ? 0 : item.getFormulaFlags();
	}

	/** The formula of the part with the given code (NAME..SECOND_VALUES), or null. */
	public static String getFormula(SeriesItem item, int code, ChangeLog chartDoc, int objectHandle) {
		int part = code - NAME;
		if (item == null || part < 0 || part > 3) {
			return null;
		}
		return item.getFormula(part);
	}

	/** The formula as typed in a field: with a leading "=", "" for none. */
	public static String formulaToText(String formula, Sheet sheet) {
		if (formula == null || formula.length() == 0) {
			return "";
		}
		return formula.charAt(0) == '=' ? formula : "=" + formula;
	}

	public static String getName(ChangeLog chartDoc, SeriesItem item) {
		return item == null ? null : item.getName();
	}

	public static String[] getXValues(ChangeLog chartDoc, SeriesItem item) {
		return item == null ? null : item.getXValues();
	}

	/** The values (VALUE_KIND) or the second values (SECOND_VALUE_KIND) of the series. */
	public static double[] getValues(ChangeLog chartDoc, SeriesItem item, int kind) {
		if (item == null) {
			return null;
		}
		return kind == SECOND_VALUE_KIND ? item.getSecondValues() : item.getValues();
	}

	/** True where the text is a decimal number. */
	public static boolean isNumber(String text) {
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A value as written in an array: whole numbers without a decimal part. */
	public static String formatNumber(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) {
			return Long.toString((long) value);
		}
		return Double.toString(value);
	}

	/** A name: ="text" (with "" for a quote inside) or the plain text. */
	public static String parseName(String text) {
		String[] items = parseItems(text, false);
		if (items.length != 1) {
			fail(0, -1);
		}
		return items[0];
	}

	public static double[] parseValues(String text) {
		return toNumbers(text, parseItems(text, true));
	}

	public static double[] parseCategoryValues(String text) {
		return toNumbers(text, parseItems(text, true));
	}

	public static String[] parseXValues(String text) {
		return parseItems(text, true);
	}

	/** The X labels typed in the title field. */
	public static String[] parseTitle(String text) {
		return parseItems(text, true);
	}

	private static double[] toNumbers(String text, String[] items) {
		double[] values = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			try {
				values[i] = Double.parseDouble(items[i].trim());
			} catch (NumberFormatException e) {
				int at = text.indexOf(items[i]);
				fail(Math.max(at, 0), at < 0 ? -1 : at + items[i].length());
			}
		}
		return values;
	}

	/**
	 * Splits =value, ={a,b,...} or a plain text into its items; quoted items lose their quotes
	 * ("" inside stands for one quote).
	 */
	private static String[] parseItems(String text, boolean array) {
		errorStart = 0;
		errorEnd = -1;
		if (text == null) {
			return new String[0];
		}
		int pos = 0;
		int end = text.length();
		if (pos < end && text.charAt(pos) == '=') {
			pos++;
		} else {
			// without "=": the plain text, for arrays a comma list
			return array ? text.split(",", -1) : new String[] { text };
		}
		boolean braces = pos < end && text.charAt(pos) == '{';
		if (braces) {
			if (!array || text.charAt(end - 1) != '}') {
				fail(pos, -1);
			}
			pos++;
			end--;
		}
		ArrayList<String> items = new ArrayList<String>();
		while (pos <= end) {
			StringBuilder item = new StringBuilder();
			int start = pos;
			if (pos < end && text.charAt(pos) == '"') {
				pos++;
				boolean closed = false;
				while (pos < end) {
					char c = text.charAt(pos++);
					if (c == '"') {
						if (pos < end && text.charAt(pos) == '"') {
							item.append('"');
							pos++;
						} else {
							closed = true;
							break;
						}
					} else {
						item.append(c);
					}
				}
				if (!closed || (pos < end && text.charAt(pos) != ',')) {
					fail(start, pos);
				}
			} else {
				while (pos < end && text.charAt(pos) != ',') {
					item.append(text.charAt(pos++));
				}
				if (item.toString().trim().length() == 0 || (!braces && !isNumber(item.toString()))) {
					fail(start, pos);
				}
			}
			items.add(item.toString());
			if (!braces) {
				if (pos != end) {
					fail(pos, -1);
				}
				break;
			}
			pos++;
		}
		return items.toArray(new String[items.size()]);
	}

	private static void fail(int start, int end) {
		errorStart = start;
		errorEnd = end;
		throw new IllegalArgumentException("bad series text");
	}
}
