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

	/**
	 * Where the 15 significant digits of the number sit, packed in one int: the high 16 bits hold
	 * the count of places before the decimal point (the exponent plus one: 1234.5 gives 4, 0.05
	 * gives -1), the low 16 bits (signed) the power of ten of the last significant digit (1234.5
	 * gives -1, 1200 gives 2). 0 gives 1 and 0.
	 */
	public static int getDigitInfo(double value) {
		if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
			return 1 << 16;
		}
		BigDecimal d = new BigDecimal(Math.abs(value)).round(new java.math.MathContext(15, RoundingMode.HALF_UP)).stripTrailingZeros();
		int upper = d.precision() - d.scale();
		int lower = -d.scale();
		return (upper << 16) | (lower & 0xFFFF);
	}

	/** The number in plain decimal notation (never with an exponent), at most 15 significant digits. */
	public static String format(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		if (value == 0) {
			return "0";
		}
		return new BigDecimal(value).round(new java.math.MathContext(15, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
	}

	/**
	 * Appends the digits of the number without its sign. Mode 2 writes them in scientific notation
	 * for the given exponent ("1.5E+20" for 1.5e20 and exponent 20), other modes in plain notation.
	 * decimals: the places after the point, 0 for as many as the 15 significant digits need;
	 * expDigits: the least digits of the exponent, 0 for two; keepZeros: whether trailing zeros of
	 * the places stay.
	 */
	public static void appendDigits(StringBuffer buffer, double value, int mode, int exponent, int decimals, int expDigits, boolean keepZeros) {
		double abs = Math.abs(value);
		if (mode != 2) {
			BigDecimal d = new BigDecimal(abs).round(new java.math.MathContext(15, RoundingMode.HALF_UP));
			if (decimals > 0) {
				d = d.setScale(decimals, RoundingMode.HALF_UP);
			}
			buffer.append(keepZeros ? d.toPlainString() : d.stripTrailingZeros().toPlainString());
			return;
		}
		BigDecimal mantissa = abs == 0 ? BigDecimal.ZERO
				: new BigDecimal(abs).round(new java.math.MathContext(15, RoundingMode.HALF_UP)).movePointLeft(exponent);
		if (decimals > 0) {
			mantissa = mantissa.setScale(decimals, RoundingMode.HALF_UP);
		} else {
			mantissa = mantissa.round(new java.math.MathContext(15, RoundingMode.HALF_UP));
		}
		String digits = keepZeros ? mantissa.toPlainString() : mantissa.stripTrailingZeros().toPlainString();
		buffer.append(digits);
		buffer.append(exponent < 0 ? "E-" : "E+");
		String exp = Integer.toString(Math.abs(exponent));
		for (int i = exp.length(); i < Math.max(2, expDigits); i++) {
			buffer.append('0');
		}
		buffer.append(exp);
	}

	/** True for a number that is neither infinite nor NaN. */
	public static boolean isFinite(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}

	/** The format of a chart's source cells (CellValues.getNumberFormat): its kind and code. */
	public int formatType;

	public String pattern;

	/** value rounded up (away from zero) to digits decimal places. */
	public static double roundUp(double value, int digits) {
		double s = Math.pow(10.0, digits);
		double v = value * s;
		return (v < 0 ? -Math.ceil(-v - 1e-9) : Math.ceil(v - 1e-9)) / s;
	}

	/** value rounded down (toward zero) to digits decimal places. */
	public static double roundDown(double value, int digits) {
		double s = Math.pow(10.0, digits);
		double v = value * s;
		return (v < 0 ? -Math.floor(-v + 1e-9) : Math.floor(v + 1e-9)) / s;
	}

	/** a - b computed in decimal (no binary rounding error: 0.3 - 0.1 gives 0.2). */
	public static double subtract(double a, double b) {
		if (!isNumber(a) || !isNumber(b)) {
			return a - b;
		}
		return new java.math.BigDecimal(Double.toString(a)).subtract(new java.math.BigDecimal(Double.toString(b))).doubleValue();
	}

	/** Whether the value is a finite number (not NaN or infinite). */
	public static boolean isNumber(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}

	/**
	 * The size of the number's text at 15 significant digits: the count of digits before the point
	 * (the exponent + 1) in the high 16 bits, the places after the point in the low 16 bits.
	 */
	public static int measure(double value) {
		double abs = Math.abs(value);
		if (abs == 0 || Double.isNaN(abs) || Double.isInfinite(abs)) {
			return 1 << 16;
		}
		BigDecimal d = new BigDecimal(abs).round(new java.math.MathContext(15, RoundingMode.HALF_UP)).stripTrailingZeros();
		int length = d.precision() - d.scale();
		int places = Math.max(0, d.scale());
		return (length << 16) | (places & 0xFFFF);
	}

	/** The digits of the number in scientific notation (appendDigits in mode 2; the sign is the caller's). */
	public static void appendScientific(StringBuffer buffer, double value, int mode, int exponent, int decimals, int expDigits, boolean keepZeros) {
		appendDigits(buffer, value, mode, exponent, decimals, expDigits, keepZeros);
	}

	/** The number in plain notation with its sign (15 significant digits). */
	public static void appendDecimal(StringBuffer buffer, double value) {
		if (value < 0) {
			buffer.append('-');
		}
		appendDigits(buffer, value, 0, 0, 0, 0, false);
	}

	/** The number's text (format) cut to at most maxLength characters where it is longer. */
	public static String format(double value, int maxLength) {
		String s = format(value);
		return s.length() > maxLength && maxLength > 0 ? s.substring(0, maxLength) : s;
	}
}
