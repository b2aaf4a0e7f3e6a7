package app.common;

import emo.doors.AttrStore;

/**
 * The 3-D scene attributes (extrusion, camera, light) of a shape's attribute set (row, lib).
 * The values are kept by name in the attribute sets of AttrReader (in memory); a getter gives what
 * was stored, or the default of the attribute when unset.
 */
public final class ShapeAttrUtil {

	private ShapeAttrUtil() {
	}

	/** The "extrusionDepth" value of the set (row, lib); 0f when unset. */
	public static float getExtrusionDepth(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("extrusionDepth");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "material" value of the set (row, lib); 0 when unset. */
	public static int getMaterial(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("material");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The "extrusionColorIndex" value of the set (row, lib); -1 when unset. */
	public static int getExtrusionColorIndex(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("extrusionColorIndex");
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}

	/** The "extrusionColor" value of the set (row, lib); null when unset. */
	public static java.awt.Color getExtrusionColor(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("extrusionColor");
		return v instanceof java.awt.Color ? (java.awt.Color) v : null;
	}

	/** The "longitude" value of the set (row, lib); 0f when unset. */
	public static float getLongitude(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("longitude");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "latitude" value of the set (row, lib); 0f when unset. */
	public static float getLatitude(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("latitude");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "perspective" value of the set (row, lib); false when unset. */
	public static boolean isPerspective(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("perspective");
		return v instanceof Boolean ? (Boolean) v : false;
	}

	/** The "cameraAngle" value of the set (row, lib); 0f when unset. */
	public static float getCameraAngle(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("cameraAngle");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "lightIntensity" value of the set (row, lib); 0f when unset. */
	public static float getLightIntensity(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightIntensity");
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The "lightPosition" value of the set (row, lib); zeros when unset. */
	public static float[] getLightPosition(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightPosition");
		return v instanceof float[] ? (float[]) v : new float[3];
	}

	/** The "lightDirection" value of the set (row, lib); zeros when unset. */
	public static float[] getLightDirection(AttrStore store, int row, int lib) {
		java.util.Map<String, Object> set = app.sheet.util.AttrReader.lookup(store, row, lib);
		Object v = set == null ? null : set.get("lightDirection");
		return v instanceof float[] ? (float[]) v : new float[3];
	}
}
