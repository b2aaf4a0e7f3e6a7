package b.g.format;

public class NumberParser
{
	/** The whole-number part of the number text; Integer.MIN_VALUE when it is not a number. */
	public static int parseInt(String numStr)
	{
		double d = numStr == null ? Double.NaN : parseNumber(numStr);
		return Double.isNaN(d) ? Integer.MIN_VALUE : (int) d;
	}

	/** 解析数字字符串，无法解析或超出范围时返回 NaN */
	public static double parseNumber(String numStr)
	{
		try
		{
			// The locale decimal separator becomes '.' so Double.parseDouble accepts the string.
			numStr = numStr.replace(StringUtil.getDecimalSeparator(), '.');
			numStr = numStr.toUpperCase();
			// 如果数值采用科学计数法
			if(numStr.indexOf('E') > 0)
			{
				short exp = (short) NumberFormatter.getExponent(Double.parseDouble(numStr
						.substring(0, numStr.indexOf('E'))));
				String str = numStr.substring(numStr.indexOf('E') + 1);
				if(str.startsWith("+"))
					str = str.substring(1);
				int auExp = Integer.parseInt(str);
				// The mantissa's own exponent plus the written exponent must stay within -309 to
				// 307, otherwise the result is NaN.
				if(exp + auExp > 307 || exp + auExp < -309)
					return Double.NaN;
			}
			double d = Double.parseDouble(numStr);
			if(Double.isInfinite(d) || Double.isNaN(d))
				return Double.NaN;
			// Any magnitude up to 1e-309 becomes exactly 0.
			return (Math.abs(d) <= 1e-309 ? 0d : d);
		}
		catch(Exception ex)
		{ }

		return Double.NaN;
	}

	/** The value with the bit (0 = lowest) set when on, cleared when not. */
	public static int setBit(int value, int bit, boolean on)
	{
		return on ? value | (1 << bit) : value & ~(1 << bit);
	}

	/** The non-negative whole number the text is (digits only); -1 when it is not one. */
	public static int parse(String text)
	{
		if (text == null || text.length() == 0 || text.length() > 9)
			return -1;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) < '0' || text.charAt(i) > '9')
				return -1;
		return Integer.parseInt(text);
	}
}
