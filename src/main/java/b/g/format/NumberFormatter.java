package b.g.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Plain number helpers of the cell formats: the General text of a number and decimal rounding.
 */
public class NumberFormatter {

	/** The General text of a number: no ".0" for whole numbers, at most 15 significant digits otherwise. */
	public static String toText(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		if (value == Math.rint(value) && Math.abs(value) < 1.0E15) {
			return Long.toString((long) value);
		}
		BigDecimal d = new BigDecimal(value).round(new java.math.MathContext(15, RoundingMode.HALF_UP)).stripTrailingZeros();
		String text = d.abs().compareTo(new BigDecimal("1E15")) >= 0 || d.abs().compareTo(new BigDecimal("1E-9")) < 0
				? d.toString() : d.toPlainString();
		return text;
	}

	/** The value rounded to the given number of decimal places, halves away from zero (as ROUND does). */
	public static double round(double value, int digits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Compares two numbers as the cells show them: equal when they agree in 15 significant digits,
	 * else negative when a is smaller and positive when it is larger.
	 */
	public static int compare(double a, double b) {
		if (a == b) {
			return 0;
		}
		double scale = Math.max(Math.abs(a), Math.abs(b));
		if (Math.abs(a - b) <= scale * 1.0E-15) {
			return 0;
		}
		return Double.compare(a, b);
	}

	/** The decimal exponent of the number as scientific notation writes it (1234.5 gives 3, 0.05 gives -2; 0 for 0). */
	public static int getExponent(double value) {
		if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
			return 0;
		}
		return (int) Math.floor(Math.log10(Math.abs(value)));
	}
}
