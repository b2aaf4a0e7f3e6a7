package app.attr;

import emo.doors.AttrStore;

/**
 * The 3-D (extrusion, bevel, lighting) attributes of a shape's attribute set (row, lib).
 * The values are kept by name in the attribute sets of AttrReader (in memory); a getter gives what
 * was stored, or the default of the attribute when unset.
 */
public final class ThreeDReader {

	private ThreeDReader() {
	}

	/** The "hasThreeD" value of the set (row, lib); false when unset. */
	public static boolean hasThreeD(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("hasThreeD");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "bevelType" value of the set (row, lib); 0 when unset. */
	public static int getBevelType(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("bevelType");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "bevelWidth" value of the set (row, lib); 0f when unset. */
	public static float getBevelWidth(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("bevelWidth");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "materialIndex" value of the set (row, lib); 0 when unset. */
	public static int getMaterialIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("materialIndex");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "contourColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getContourColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("contourColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "depthX" value of the set (row, lib); 0f when unset. */
	public static float getDepthX(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("depthX");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "depthY" value of the set (row, lib); 0f when unset. */
	public static float getDepthY(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("depthY");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "lightingColor" value of the set (row, lib); 0f when unset. */
	public static float getLightingColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightingColor");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "lightAmount" value of the set (row, lib); 0f when unset. */
	public static float getLightAmount(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightAmount");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "perspective" value of the set (row, lib); 0f when unset. */
	public static float getPerspective(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("perspective");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "rotationAngles" value of the set (row, lib); zeros when unset. */
	public static float[] getRotationAngles(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("rotationAngles");
		return v instanceof float[] ? (float[]) v : new float[3];
	}

	/** The "rotationOffsets" value of the set (row, lib); zeros when unset. */
	public static float[] getRotationOffsets(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("rotationOffsets");
		return v instanceof float[] ? (float[]) v : new float[3];
	}

	/** The "lightDirectionDown" value of the set (row, lib); false when unset. */
	public static boolean isLightDirectionDown(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightDirectionDown");
		return v instanceof Boolean ? (Boolean) v : false;
	}
}
