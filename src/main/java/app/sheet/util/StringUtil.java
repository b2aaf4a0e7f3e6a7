package app.sheet.util;

import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * Comparing and classifying cell values for sorting, filtering and filling, with the options of
 * the sort pass under way.
 */
public class StringUtil {

	/** The value classifyCell read last (a Number, String or Boolean). */
	public static Object lastValue;

	/** Set while a sort pass runs. */
	public static boolean inSortPass;

	/** Whether texts compare with case. */
	public static boolean caseSensitive;

	/** Whether compareValues gives the reverse order (descending). */
	private static boolean inverted;

	private static boolean pending;

	private static boolean specialOrder;

	/**
	 * Sort keys of the CJK ideographs U+4E00..U+9FA5 (NameResolver.compareNames): the key of
	 * ideograph 0x4E00 + i is sortTable[i >> 8].charAt(i & 0xff). The product's own table is not
	 * in the tree; the keys here are the ranks of the ideographs in the Chinese collation of the
	 * JDK (java.text.Collator for Locale.CHINA), built once when the class loads.
	 */
	public static final String[] sortTable = buildSortTable();

	private static String[] buildSortTable() {
		final int count = 20902;
		final java.text.Collator collator = java.text.Collator.getInstance(java.util.Locale.CHINA);
		Integer[] order = new Integer[count];
		final java.text.CollationKey[] keys = new java.text.CollationKey[count];
		for (int i = 0; i < count; i++) {
			order[i] = Integer.valueOf(i);
			keys[i] = collator.getCollationKey(String.valueOf((char) (0x4E00 + i)));
		}
		java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return keys[a.intValue()].compareTo(keys[b.intValue()]);
			}
		});
		char[] rank = new char[(count + 255) & ~255];
		for (int r = 0; r < count; r++) {
			rank[order[r].intValue()] = (char) r;
		}
		String[] table = new String[rank.length >> 8];
		for (int t = 0; t < table.length; t++) {
			table[t] = new String(rank, t << 8, 256);
		}
		return table;
	}

	public static void setInverted(boolean value) {
		inverted = value;
	}

	public static boolean isInverted() {
		return inverted;
	}

	public static void setCaseSensitive(boolean value) {
		caseSensitive = value;
	}

	/** Marks that the template of the pass under way waits to be applied. */
	public static void setPending(boolean value) {
		pending = value;
	}

	public static boolean isPending() {
		return pending;
	}

	/** Whether the sort uses a custom list order. */
	public static boolean isSpecialOrder() {
		return specialOrder;
	}

	public static void setSpecialOrder(boolean value) {
		specialOrder = value;
	}

	/**
	 * The kind of a cell value: 1 number, 2 text, 3 truth value, 4 error or other object, 7
	 * blank. The value read is left in lastValue.
	 */
	public static int classifyCell(Object value, IWorkbook book, Sheet sheet, int row, int col) {
		lastValue = value;
		if (value == null || (value instanceof String && ((String) value).length() == 0)) {
			return 7;
		}
		if (value instanceof Number) {
			return 1;
		}
		if (value instanceof Boolean) {
			return 3;
		}
		if (value instanceof String || value instanceof Character) {
			lastValue = value.toString();
			return 2;
		}
		return 4;
	}

	/**
	 * Compares two texts; null sorts first. Ideographs sort after the other characters, among
	 * themselves by their sort weights (CjkCharComparator); characters of equal weight by code.
	 */
	public static int compare(String a, String b, boolean withCase) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		for (int i = 0, n = Math.min(a.length(), b.length()); i < n; i++) {
			char x = withCase ? a.charAt(i) : Character.toLowerCase(Character.toUpperCase(a.charAt(i)));
			char y = withCase ? b.charAt(i) : Character.toLowerCase(Character.toUpperCase(b.charAt(i)));
			if (x != y) {
				int r = CjkCharComparator.compareChars(x, y);
				return r == 1 || r == -1 ? r : x - y;
			}
		}
		return a.length() - b.length();
	}

	/**
	 * Compares two cell values: numbers by value before texts, texts by compare, truth values
	 * after texts, blanks last. The result is reversed when inverted is set.
	 */
	public static int compareValues(Object a, Object b, boolean withCase) {
		int r;
		int ka = rank(a);
		int kb = rank(b);
		if (ka != kb) {
			r = ka < kb ? -1 : 1;
		} else if (a instanceof Number) {
			r = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		} else if (a instanceof Boolean) {
			r = ((Boolean) a).compareTo((Boolean) b);
		} else if (a == null) {
			r = 0;
		} else {
			r = compare(a.toString(), b.toString(), withCase);
		}
		return inverted ? -r : r;
	}

	private static int rank(Object v) {
		if (v instanceof Number) {
			return 0;
		}
		if (v instanceof Boolean) {
			return 2;
		}
		if (v == null) {
			return 3;
		}
		return 1;
	}

	// one sort pass (an instance keeps its options)

	/** Whether the key under way sorts ascending. */
	public boolean ascendingOrder = true;

	/** Set when the sort uses a custom list: the cells are only collected by value type. */
	public boolean collectOnly;

	private Object sortSettings;

	private int customList;

	private boolean flagEnabled;

	/** Sets up a sort by the custom list (1-based) of the settings. */
	public void setupSort(Object settings, int listIndex) {
		this.sortSettings = settings;
		this.customList = listIndex;
		this.collectOnly = listIndex > 0;
	}

	public int getCustomList() {
		return this.customList;
	}

	/** Whether texts compare with case in this pass. */
	public void setFlagEnabled(boolean enabled) {
		this.flagEnabled = enabled;
	}

	/** Compares the values of two cells in the order of the pass (blanks last). */
	public int compareCells(app.editor.ExtendedAttribute a, app.editor.ExtendedAttribute b) {
		Object va = a == null ? null : a.getCellValue();
		Object vb = b == null ? null : b.getCellValue();
		int r = compareValues(va, vb, this.flagEnabled);
		if (inverted) {
			r = -r;
		}
		// the merge pass turns the order round for a descending key; blanks stay last
		if (va == null || vb == null) {
			return this.ascendingOrder ? r : -r;
		}
		return r;
	}

	/** The kind of a cell value (see classifyCell). */
	public static int getValueKind(Object value, IWorkbook book, Sheet sheet, int row, int col) {
		return classifyCell(value, book, sheet, row, col);
	}
	// Sorts names in the order of the program's text comparison (the find dialog's field list)
	public static void sort(String[] names) {
		if (names != null) {
			java.util.Arrays.sort(names, java.text.Collator.getInstance());
		}
	}
}
