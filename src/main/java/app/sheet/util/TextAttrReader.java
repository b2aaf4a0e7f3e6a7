package app.sheet.util;

import emo.doors.AttrStore;

/**
 * The text box attributes of a shape's attribute set (row, lib): insets, columns, rotation, anchoring, wrap.
 * The values are kept by name in the attribute sets of AttrReader (in memory); a getter gives what
 * was stored, or the default of the attribute when unset.
 */
public final class TextAttrReader {

	private TextAttrReader() {
	}

	/** The "leftInset" value of the set (row, lib); 7.2f when unset. */
	public static float getLeftInset(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("leftInset");
		return v instanceof Number ? ((Number) v).floatValue() : 7.2f;
	}

	/** The "topInset" value of the set (row, lib); 3.6f when unset. */
	public static float getTopInset(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("topInset");
		return v instanceof Number ? ((Number) v).floatValue() : 3.6f;
	}

	/** The "rightInset" value of the set (row, lib); 7.2f when unset. */
	public static float getRightInset(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("rightInset");
		return v instanceof Number ? ((Number) v).floatValue() : 7.2f;
	}

	/** The "bottomInset" value of the set (row, lib); 3.6f when unset. */
	public static float getBottomInset(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("bottomInset");
		return v instanceof Number ? ((Number) v).floatValue() : 3.6f;
	}

	/** The "singleLine" value of the set (row, lib); false when unset. */
	public static boolean isSingleLine(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("singleLine");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "columnCount" value of the set (row, lib); 1 when unset. */
	public static int getColumnCount(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("columnCount");
		return v instanceof Number ? ((Number) v).intValue() : 1;
	}

	/** The "columnSpacing" value of the set (row, lib); 0 when unset. */
	public static int getColumnSpacing(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("columnSpacing");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "textRotation" value of the set (row, lib); 0 when unset. */
	public static int getTextRotation(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("textRotation");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "verticalText" value of the set (row, lib); false when unset. */
	public static boolean isVerticalText(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("verticalText");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "verticalAlign" value of the set (row, lib); 0 when unset. */
	public static int getVerticalAlign(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("verticalAlign");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "anchorCenter" value of the set (row, lib); false when unset. */
	public static boolean isAnchorCenter(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("anchorCenter");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "textVertical" value of the set (row, lib); 0 when unset. */
	public static int getTextVertical(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("textVertical");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "wrapText" value of the set (row, lib); true when unset. */
	public static boolean isWrapText(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("wrapText");
		return v instanceof Boolean ? (Boolean) v : true;
	}

	/** The "insetLeft" value of the set (row, lib); 7.2f when unset. */
	public static float getInsetLeft(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("insetLeft");
		return v instanceof Number ? ((Number) v).floatValue() : 7.2f;
	}

	/** The "insetTop" value of the set (row, lib); 3.6f when unset. */
	public static float getInsetTop(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("insetTop");
		return v instanceof Number ? ((Number) v).floatValue() : 3.6f;
	}

	/** The "insetRight" value of the set (row, lib); 7.2f when unset. */
	public static float getInsetRight(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("insetRight");
		return v instanceof Number ? ((Number) v).floatValue() : 7.2f;
	}

	/** The "insetBottom" value of the set (row, lib); 3.6f when unset. */
	public static float getInsetBottom(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("insetBottom");
		return v instanceof Number ? ((Number) v).floatValue() : 3.6f;
	}

	/** The "textAnchor" value of the set (row, lib); 0 when unset. */
	public static int getTextAnchor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("textAnchor");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "upright" value of the set (row, lib); false when unset. */
	public static boolean isUpright(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("upright");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "autoFit" value of the set (row, lib); false when unset. */
	public static boolean isAutoFit(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("autoFit");
		return v instanceof Boolean ? (Boolean) v : false;
	}
}
