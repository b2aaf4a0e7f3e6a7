package app.sheet.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/** value rounded half up to the given number of decimal places. */
	public static float round(int places, float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
	}

	/** A length in points as shown in the unit (LengthUnits.toDisplayUnit). */
	public static float toDisplayUnit(int unit, float points) {
		return LengthUnits.toDisplayUnit(unit, points);
	}

	/** A length shown in the unit in points (LengthUnits.fromDisplayUnit). */
	public static float fromDisplayUnit(int unit, float value) {
		return LengthUnits.fromDisplayUnit(unit, value);
	}
}
