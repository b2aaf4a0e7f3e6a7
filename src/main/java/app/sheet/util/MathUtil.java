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

	/** A length in points as shown in the unit (StringUtil2.toDisplayUnit). */
	public static float toDisplayUnit(int unit, float points) {
		return StringUtil2.toDisplayUnit(unit, points);
	}

	/** A length shown in the unit in points (StringUtil2.fromDisplayUnit). */
	public static float fromDisplayUnit(int unit, float value) {
		return StringUtil2.fromDisplayUnit(unit, value);
	}
}
