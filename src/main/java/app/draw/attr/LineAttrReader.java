package app.draw.attr;

import emo.doors.AttrStore;

/**
 * The line attributes of a shape's attribute set (row, lib): width, dash, compound, style, mode.
 * The values are kept by name in the attribute sets of AttrReader (in memory); a getter gives what
 * was stored, or the default of the attribute when unset.
 */
public final class LineAttrReader {

	private LineAttrReader() {
	}

	/** The "lineWidth" value of the set (row, lib); 0.75f when unset. */
	public static float getLineWidth(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lineWidth");
		return v instanceof Number ? ((Number) v).floatValue() : 0.75f;
	}

	/** The "lineDash" value of the set (row, lib); 0 when unset. */
	public static int getLineDash(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lineDash");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "lineStyle" value of the set (row, lib); 0 when unset. */
	public static int getLineStyle(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lineStyle");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "lineMode" value of the set (row, lib); 0 when unset. */
	public static int getLineMode(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lineMode");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "lineCompound" value of the set (row, lib); 0 when unset. */
	public static int getLineCompound(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lineCompound");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
