package app.util;

import app.sheet.util.LengthUnits;

/**
 * Length units of the frame dialogs (0 centimetres, 1 inches, 2 points, 3 pixels, 4 millimetres;
 * see LengthUnits.unitName): conversion from points and the units' names.
 */
public final class UnitUtil {

	private UnitUtil() {
	}

	/** A length in points in the unit. */
	public static double convert(float points, int unit) {
		return LengthUnits.toUnit(points, unit);
	}

	public static String getInchUnitName() {
		return LengthUnits.unitName(1);
	}

	public static String getUnitName(int unit) {
		return LengthUnits.unitName(unit);
	}
}
