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
}
