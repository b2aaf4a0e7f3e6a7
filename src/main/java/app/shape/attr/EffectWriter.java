package app.shape.attr;

import java.util.Map;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import emo.doors.AttrStore;

/**
 * The shadow attributes of an attribute set (row, lib) of an AttrStore: shadow type and the
 * cached shadow picture. The sets are kept the way AttrReader keeps them (in memory, a value by
 * name: "shadowType", "shadowImage"); a getter gives what was stored there, -1 / null when unset.
 */
public final class EffectWriter {

	private EffectWriter() {
	}

	/** The shadow type of the set, -1 when it has none. */
	public static int getShadowType(AttrStore store, int row, int lib) {
		Map<String, Object> set = AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowType");
		return v instanceof Integer ? (Integer) v : -1;
	}

	/** The shadow picture drawn for the set (with the palette's colours), null when none is kept. */
	public static Object getShadowImage(AttrStore store, int row, int lib, Palette palette, int index) {
		Map<String, Object> set = AttrReader.lookup(store, row, lib);
		return set == null ? null : set.get("shadowImage");
	}

	/** A new set like (row, lib) whose scheme colour indexes are replaced by the palette's colours. */
	public static int applyPalette(AttrStore store, int row, int lib, Palette palette) {
		return AttrReader.applyPalette(store, row, lib, palette, 3);
	}

	/** The "shadowOpacity" value of the set (row, lib); 0 when unset. */
	public static int getShadowOpacity(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowOpacity");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "shadowColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getShadowColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "shadowOffsetX" value of the set (row, lib); 0f when unset. */
	public static float getShadowOffsetX(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowOffsetX");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowOffsetY" value of the set (row, lib); 0f when unset. */
	public static float getShadowOffsetY(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowOffsetY");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getShadowColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "rotateWithShape" value of the set (row, lib); false when unset. */
	public static boolean isRotateWithShape(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("rotateWithShape");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "shadowMirrored" value of the set (row, lib); false when unset. */
	public static boolean isShadowMirrored(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowMirrored");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "shadowStyle" value of the set (row, lib); -1 when unset. */
	public static int getShadowStyle(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowStyle");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "shadowBlur" value of the set (row, lib); 0f when unset. */
	public static float getShadowBlur(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowBlur");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowSpread" value of the set (row, lib); 0f when unset. */
	public static float getShadowSpread(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowSpread");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowMatrix" value of the set (row, lib); null when unset. */
	public static float[] getShadowMatrix(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowMatrix");
		return v instanceof float[] ? (float[]) v : null;
	}

	/** The "shadowScaleX" value of the set (row, lib); 1f when unset. */
	public static float getShadowScaleX(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowScaleX");
		return v instanceof Number ? ((Number) v).floatValue() : 1f;
	}

	/** The "shadowScaleY" value of the set (row, lib); 1f when unset. */
	public static float getShadowScaleY(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowScaleY");
		return v instanceof Number ? ((Number) v).floatValue() : 1f;
	}

	/** The "shadowHorizontalFlag" value of the set (row, lib); 0 when unset. */
	public static int getShadowHorizontalFlag(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowHorizontalFlag");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "shadowVerticalFlag" value of the set (row, lib); 0 when unset. */
	public static int getShadowVerticalFlag(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowVerticalFlag");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "shadowSkewX" value of the set (row, lib); 0f when unset. */
	public static float getShadowSkewX(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowSkewX");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowSkewY" value of the set (row, lib); 0f when unset. */
	public static float getShadowSkewY(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowSkewY");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowBlendRatio" value of the set (row, lib); 0f when unset. */
	public static float getShadowBlendRatio(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowBlendRatio");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "shadowSchemeIdx" value of the set (row, lib); -1 when unset. */
	public static int getShadowSchemeIdx(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowSchemeIdx");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "shadowOn" value of the set (row, lib); false when unset. */
	public static boolean isShadowOn(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("shadowOn");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** Shadow values read from a file for a run or shape (settings), by name; kept until the settings are applied. */
	private static final java.util.Map<Object, java.util.Map<String, Object>> PENDING = new java.util.WeakHashMap<Object, java.util.Map<String, Object>>();

	private static synchronized void put(Object settings, String key, Object value) {
		if (settings == null) {
			return;
		}
		java.util.Map<String, Object> m = PENDING.get(settings);
		if (m == null) {
			m = new java.util.HashMap<String, Object>();
			PENDING.put(settings, m);
		}
		m.put(key, value);
	}

	/** The shadow values set on the settings by name (empty when none). */
	public static synchronized java.util.Map<String, Object> getPending(Object settings) {
		java.util.Map<String, Object> m = PENDING.get(settings);
		return m == null ? java.util.Collections.<String, Object>emptyMap() : m;
	}

	public static void setShadowType(Object settings, int type) {
		put(settings, "shadowType", type);
	}

	public static void setShadowColor(Object settings, java.awt.Color color) {
		put(settings, "shadowColor", color);
	}

	public static void setShadowTransparency(Object settings, float transparency) {
		put(settings, "shadowTransparency", transparency);
	}

	public static void setShadowScale(Object settings, float scale) {
		put(settings, "shadowScale", scale);
	}

	public static void setShadowBlur(Object settings, float blur) {
		put(settings, "shadowBlur", blur);
	}

	public static void setShadowAngle(Object settings, float angle) {
		put(settings, "shadowAngle", angle);
	}

	public static void setShadowDistance(Object settings, float distance) {
		put(settings, "shadowDistance", distance);
	}

	/**
	 * The shadow set of a shape after its fill set changed: the stand-in store keeps the shadow apart
	 * from the fill, so the set stays the same (lib).
	 */
	public static int updateShadowLib(AttrStore store, int row, int lib, boolean force) {
		return lib;
	}
}
