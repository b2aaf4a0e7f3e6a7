package app.view.layout.core;

/** Screen pixels to points (what the shape records are written in), and the bullet labels of the records. */
public final class PointScale {

	private PointScale() {
	}

	/** Points per screen pixel. */
	public static final float scale = app.sheet.util.LengthUnits.UNIT_SCALE;

	/** The bullet characters by bullet index (0..5). */
	public static final String[] labels = { "\u25CF", "\u25CB", "\u25A0", "\u25A1", "\u25C6", "\u25C7" };
}
