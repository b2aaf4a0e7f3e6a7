package app.text.fonts;

/**
 * The number format codes the program offers, by kind (the codes are the common spreadsheet
 * format codes), and the names of the format categories.
 */
public final class FormatTables {
	/** The names of the format categories, by category index. */
	public static final String[] categoryNames = { "常规", "数值", "货币", "会计专用", "日期", "时间", "百分比", "分数", "科学记数",
			"文本", "特殊", "自定义" };
	/** The names of the number format items of the menus (as the format menu lists them). */
	public static final String[] menuNames = { "常规", "数值", "货币", "会计专用", "短日期", "长日期", "时间", "百分比", "分数", "科学记数",
			"文本" };
	/** Short date, long date, time: the codes the format menu applies. */
	public static final String[] presetFormats = { "yyyy-m-d", "yyyy\"年\"m\"月\"d\"日\"", "h:mm:ss" };
	/** Plain numbers: general, integer, two decimals, with thousands separators. */
	public static final String[] numeralFormats = { "General", "0", "0.00", "#,##0", "#,##0.00" };
	/** Percent, fraction, scientific and text. */
	public static final String[] extendedFormats = { "0%", "0.00%", "# ?/?", "0.00E+00", "@" };
	/** The built-in formats by format index. */
	public static final String[] NUMBER_FORMATS = { "General", "0", "0.00", "#,##0", "#,##0.00", "0%", "0.00%", "0.00E+00",
			"# ?/?", "# ??/??", "yyyy-m-d", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss",
			"yyyy-m-d h:mm", "@" };
	public static final String[] DATE_FORMATS_1 = { "yyyy-m-d", "yyyy/m/d", "yyyy-mm-dd", "yyyy/mm/dd", "m/d/yy", "m-d-yy" };
	public static final String[] DATE_FORMATS_2 = { "yyyy\"年\"m\"月\"d\"日\"", "yyyy\"年\"m\"月\"", "m\"月\"d\"日\"",
			"[DBNum1]yyyy\"年\"m\"月\"d\"日\"", "[DBNum1]m\"月\"d\"日\"" };
	public static final String[] DATE_FORMATS_3 = { "d-mmm", "d-mmm-yy", "dd-mmm-yy", "mmm-yy", "mmmm-yy", "mmmmm", "mmmmm-yy",
			"yyyy-m-d h:mm", "m/d/yy h:mm" };
	public static final String[] TIME_FORMATS_1 = { "h:mm", "h:mm:ss", "hh:mm", "hh:mm:ss" };
	public static final String[] TIME_FORMATS_2 = { "h:mm AM/PM", "h:mm:ss AM/PM", "上午/下午h\"时\"mm\"分\"",
			"上午/下午h\"时\"mm\"分\"ss\"秒\"" };
	public static final String[] TIME_FORMATS_3 = { "h\"时\"mm\"分\"", "h\"时\"mm\"分\"ss\"秒\"", "[DBNum1]h\"时\"mm\"分\"",
			"mm:ss", "[h]:mm:ss", "mm:ss.0" };
	/** Postal code, phone number, Chinese numerals. */
	public static final String[] SPECIAL_FORMATS = { "000000", "[DBNum1][$-804]General", "[DBNum2][$-804]General" };

	private FormatTables() {
	}
}
