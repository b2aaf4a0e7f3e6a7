package app.util;

/**
 * Number helpers of the frame dialogs.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/** The value rounded (half up) to the number of decimals. */
	public static double round(double value, int decimals) {
		return java.math.BigDecimal.valueOf(value).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP)
				.doubleValue();
	}
}
