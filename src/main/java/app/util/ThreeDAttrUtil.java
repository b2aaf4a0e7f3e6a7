package app.util;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import emo.doors.AttrStore;

/**
 * The 3-D attributes (extrusion colours) of an attribute set of an AttrStore. The sets are kept
 * the way AttrReader keeps them (in memory), so the palette is applied as it does.
 */
public final class ThreeDAttrUtil {

	private ThreeDAttrUtil() {
	}

	/** A new set like (row, lib) with the 3-D on and the extrusion depth (points) that ShapeAttrUtil.getExtrusionDepth gives. */
	public static int withDepth(AttrStore store, int row, int lib, float depth) {
		return AttrReader.with(store, row, AttrReader.with(store, row, lib, "hasThreeD", Boolean.TRUE), "extrusionDepth", depth);
	}

	/** A new set like (row, lib) whose scheme colour indexes are replaced by the palette's colours. */
	public static int applyPalette(AttrStore store, int row, int lib, Palette palette) {
		return AttrReader.applyPalette(store, row, lib, palette, 4);
	}
}
