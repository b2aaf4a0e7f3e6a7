package app.keymap;

import java.awt.Color;

/** Number and colour text helpers of the OOXML readers and writers. */
public final class NumericUtil {

	private NumericUtil() {
	}

	/** The int of a decimal, "0x" hex or "#" hex text; def where it is no number. */
	public static int decode(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.decode(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "RRGGBB" (upper case hex) of a colour; "000000" for null. */
	public static String colorToHex(Color c) {
		return c == null ? "000000" : rgbToHex(c.getRGB());
	}

	/** Same as colorToHex. */
	public static String toHexColor(Color c) {
		return colorToHex(c);
	}

	/** "RRGGBB" (upper case hex) of the low 24 bits of an RGB value. */
	public static String rgbToHex(int rgb) {
		String s = Integer.toHexString(rgb & 0xFFFFFF).toUpperCase();
		while (s.length() < 6) {
			s = "0" + s;
		}
		return s;
	}

	/** "A1:B2" style reference of a cell range (0-based rows and columns). */
	public static String rangeRef(int startRow, int startCol, int endRow, int endCol) {
		String a = columnName(startCol) + (startRow + 1);
		if (startRow == endRow && startCol == endCol) {
			return a;
		}
		return a + ":" + columnName(endCol) + (endRow + 1);
	}

	/** Column letters of a 0-based column (0 = A, 26 = AA). */
	public static String columnName(int col) {
		StringBuilder sb = new StringBuilder();
		int c = col + 1;
		while (c > 0) {
			int r = (c - 1) % 26;
			sb.insert(0, (char) ('A' + r));
			c = (c - 1) / 26;
		}
		return sb.toString();
	}

	/**
	 * Merges tab stops: stops are triples of shorts (position in hundredths of a point over two shorts,
	 * then alignment | leader << 8). The existing stops whose position is cleared (points) or set anew
	 * are dropped, the new stops added; the result is sorted by position.
	 */
	public static short[] mergeTabs(short[] tabs, float[] cleared, short[] existing) {
		java.util.TreeMap<Integer, Short> map = new java.util.TreeMap<Integer, Short>();
		if (existing != null) {
			for (int i = 0; i + 2 < existing.length; i += 3) {
				map.put(tabPos(existing, i), existing[i + 2]);
			}
		}
		if (cleared != null) {
			for (float f : cleared) {
				map.remove(Math.round(f * 100));
			}
		}
		if (tabs != null) {
			for (int i = 0; i + 2 < tabs.length; i += 3) {
				map.put(tabPos(tabs, i), tabs[i + 2]);
			}
		}
		short[] out = new short[map.size() * 3];
		int i = 0;
		for (java.util.Map.Entry<Integer, Short> e : map.entrySet()) {
			int pos = e.getKey();
			out[i] = (short) (pos >>> 16);
			out[i + 1] = (short) pos;
			out[i + 2] = e.getValue();
			i += 3;
		}
		return out;
	}

	private static int tabPos(short[] a, int i) {
		return ((a[i] & 0xFFFF) << 16) | (a[i + 1] & 0xFFFF);
	}

	// Forms spreadsheet.pivot.PivotTableWriter uses
	/** Text of the error code, such as "#N/A" (ErrorValue.getText). */
	public static String errorText(int code) {
		return emo.doors.value.ErrorValue.getText(code);
	}

	/** "A1:B2" reference of the range of the event. */
	public static String sourceRef(emo.doors.event.DoorEvent range) {
		return rangeRef(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
	}
}
