/*
 * Maps a number format code to an integer type by trying checks in a fixed order and returning the
 * first match's code, or 0 when none match. The order matters because the checks overlap. The date
 * and time tests look only for letters once the FormatTables lists fail, and the currency test
 * looks only for a currency sign and '#'. Each check is either an exact match against a
 * FormatTables list or a simple character test.
 */
package b.g.format;

import app.text.fonts.FormatTables;

public class FormatTypeDetector
{
	/**
	* 判断特定格式代码的格式类型
	* @param code 格式代码
	*/
	public static int detectType(String code)
	{
		// A null or empty code gets 0, the same as "General".
		if(code == null || code.equals(""))
			return 0;
		if(isGeneral(code))
			return 0;
		// Date is tested before time, so a code with 'y' or 'd' such as "yyyy-mm-dd hh:mm" returns
		// 4 even though it contains 'h'.
		if(isDateFormat(code))
			return 4;
		if(isTimeFormat(code))
			return 5;
		if(isAtSign(code))
			return 9;
		if(isDashPlaceholder(code))
			return 3;
		if(isCurrency(code))
			return 2;
		if(isSpecialFormat(code))
			return 10;
		if(isPercent(code))
			return 6;
		if(isScientific(code))
			return 8;
		if(isFraction(code))
			return 7;
		// Only codes made wholly of 0, #, '.', '?', '_' and ',' that no earlier check claimed get
		// 1.
		if(isDigitPattern(code))
			return 1;
		return 0;
	}
	
	// 判定方法系列
	
	static boolean isGeneral(String code) 
	{
		if (code.equals("General"))
			return true;
		return false;
	}
	
	static boolean isDigitPattern(String fmt)
	{
		for (int i = 0; i < fmt.length(); i++)
			if (!(fmt.charAt(i) == '0' || fmt.charAt(i) == '#'
					|| fmt.charAt(i) == '.' || fmt.charAt(i) == '?'
					|| fmt.charAt(i) == '_' || fmt.charAt(i) == ',')) return false;
		return true;
	}
	
	static boolean isCurrency(String fmt)
	{
		return (fmt.indexOf("$") != -1 || fmt.indexOf("\uffe5") != -1) && fmt.indexOf("#") != -1;
	}

	static boolean isDashPlaceholder(String fmt)
	{
		return fmt.indexOf("\"-\"") != -1;
	}

	static boolean isDateFormat(String fmt)
	{
		for(int i = 0; i < FormatTables.DATE_FORMATS_1.length; i++)
			if(fmt.equals(FormatTables.DATE_FORMATS_1[i]))
				return true;
		for(int i = 0; i < FormatTables.DATE_FORMATS_2.length; i++)
			if(fmt.equals(FormatTables.DATE_FORMATS_2[i]))
				return true;
		for(int i = 0; i < FormatTables.DATE_FORMATS_3.length; i++)
			if(fmt.equals(FormatTables.DATE_FORMATS_3[i]))
				return true;
		// Text up to the last ']' is dropped before the letter tests, so in "[Red]0.00" the 'd' of
		// the bracket is ignored and the tests see "0.00".
		if(fmt.indexOf('[') != -1)
			fmt = fmt.substring(fmt.lastIndexOf(']') + 1, fmt.length());
		// A lone 'm' counts as a date only without 'h' or 's', so the letter tests leave "mm:ss"
		// to the time check.
		return fmt.indexOf('y') != -1 || fmt.indexOf('d') != -1 || 
				fmt.indexOf("aaa") != -1 || fmt.indexOf("mmm") != -1 
				|| fmt.indexOf('m') != -1 && fmt.indexOf('h') == -1 && 
				fmt.indexOf('s') == -1? true : false;
	}
	
	static boolean isTimeFormat(String fmt)
	{
		for(int i = 0; i < FormatTables.TIME_FORMATS_1.length; i++)
			if(fmt.equals(FormatTables.TIME_FORMATS_1[i]))
				return true;
		for(int i = 0; i < FormatTables.TIME_FORMATS_2.length; i++)
			if(fmt.equals(FormatTables.TIME_FORMATS_2[i]))
				return true;
		for(int i = 0; i < FormatTables.TIME_FORMATS_3.length; i++)
			if(fmt.equals(FormatTables.TIME_FORMATS_3[i]))
				return true;
		if(fmt.indexOf('[') != -1)
			fmt = fmt.substring(fmt.lastIndexOf(']') + 1, fmt.length());
		return fmt.indexOf('h') != -1 || fmt.indexOf('s') != -1? true : false;
	}
	
	static boolean isPercent(String fmt)
	{
		// Only codes ending in "0%" count, so "#%" does not.
		return fmt.endsWith("0%");
	}

	static boolean isFraction(String fmt)
	{
		return fmt.indexOf('?') != -1 && fmt.indexOf('/') != -1;
	}

	static boolean isScientific(String fmt)
	{
		// Only a positive-exponent ending counts: "0.00E+00" matches, "0.00E-00" does not.
		return fmt.endsWith("E+00") || fmt.endsWith("E+0");
	}
	
	static boolean isAtSign(String fmt)
	{
		return fmt.equals("@");
	}
	
	static boolean isSpecialFormat(String fmt)
	{
		for(int i = 0; i < FormatTables.SPECIAL_FORMATS.length; i++)
			if(fmt.equals(FormatTables.SPECIAL_FORMATS[i]))
				return true;
		return false;
	}
}
