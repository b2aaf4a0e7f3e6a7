package app.sheet.util;

/**
 * Static string helpers.
 */
public final class LengthUnits {
	/** Screen scale that line widths and sizes in points are multiplied by (1 = 100 %). */
	public static float scale = 1f;

	private LengthUnits() {
	}

	// ---- screen units: pixels at DEFAULT_DPI, inches, points

	/** The logical screen resolution (dots per inch) the layouts are made for. */
	public static final int DEFAULT_DPI = 96;
	/** Points per screen pixel (72 / DEFAULT_DPI). */
	public static final float UNIT_SCALE = 72f / DEFAULT_DPI;
	/** Screen pixels per point (DEFAULT_DPI / 72). */
	public static final float dpiScale = DEFAULT_DPI / 72f;
	/** Screen pixels per point, as the shape writers name it (= dpiScale). */
	public static final float pixelRatio = dpiScale;
	/** Screen pixels per point, as the OOXML shape writer names it (= dpiScale). */
	public static final float pointScale = dpiScale;
	/** The scale font sizes are shown with on screen (1 = 100 %). */
	public static float unitScale = 1f;

	/** An integer pixel value as a float pixel value. */
	public static float intToPixels(int value) {
		return value;
	}

	/** Pixels to inches. */
	public static float pixelsToUnits(float pixels) {
		return pixels / DEFAULT_DPI;
	}

	/** Inches to pixels. */
	public static float unitsToPixels(float units) {
		return units * DEFAULT_DPI;
	}

	/** Pixels to the inches a style stores (the application's screen resolution is DEFAULT_DPI). */
	public static float unitsForStyle(app.system.AppSystem system, float pixels) {
		return pixelsToUnits(pixels);
	}

	public static float pixelsForStyle(app.system.AppSystem system, float units) {
		return unitsToPixels(units);
	}

	/** Pixels to points. */
	public static float toPoints(float pixels) {
		return pixels * UNIT_SCALE;
	}

	/** The value rounded to the number of decimals. */
	public static float roundFloat(float value, int decimals) {
		double f = Math.pow(10, Math.max(0, decimals));
		return (float) (Math.round(value * f) / f);
	}

	/** The value rounded to two decimals. */
	public static float roundUnits(float value) {
		return roundFloat(value, 2);
	}

	/** The name of the length unit: 0 centimetres, 1 inches, 2 points, 3 pixels, 4 millimetres. */
	public static String unitName(int unit) {
		switch (unit) {
		case 1:
			return "英寸";
		case 2:
			return "磅";
		case 3:
			return "像素";
		case 4:
			return "毫米";
		default:
			return "厘米";
		}
	}

	/** Points per one of the length units 0..4 (see unitName). */
	private static float pointsPerUnit(int unit) {
		switch (unit) {
		case 1:
			return 72f;
		case 2:
			return 1f;
		case 3:
			return UNIT_SCALE;
		case 4:
			return 72f / 25.4f;
		default:
			return 72f / 2.54f;
		}
	}

	/** Points per character (the default text size, 10.5 pt) that indents in characters are counted in. */
	private static final float POINTS_PER_CHAR = 10.5f;

	/** A length in centimetres as a count of characters. */
	public static float toCharUnits(float centimetres) {
		return centimetres * pointsPerUnit(0) / POINTS_PER_CHAR;
	}

	/** A length in the unit (see unitName) as a count of characters. */
	public static float convert(float value, int unit) {
		return value * pointsPerUnit(unit) / POINTS_PER_CHAR;
	}

	/** {upper limit, step} of an indent in the unit (see unitName): 1584 pt, and 0.5 cm / 0.25 in / 6 pt steps. */
	public static float[] getLimits(int unit) {
		float step;
		switch (unit) {
		case 1:
			step = 0.25f;
			break;
		case 2:
			step = 6f;
			break;
		case 3:
			step = 8f;
			break;
		case 4:
			step = 5f;
			break;
		default:
			step = 0.5f;
			break;
		}
		return new float[] { roundFloat(1584f / pointsPerUnit(unit), 2), step };
	}

	public static String getCharUnitName() {
		return "字符";
	}

	public static String getCentimeterName() {
		return unitName(0);
	}

	/** The unit spacing before and after paragraphs is counted in (lines). */
	public static String getSpacingUnitName() {
		return "行";
	}

	public static String getPointName() {
		return unitName(2);
	}

	public static String getUnitName(int unit) {
		return unitName(unit);
	}

	/** A width typed in the application's length unit as points. */
	public static float scale(app.system.AppSystem system, float width) {
		return toAbsoluteWidth(system, width);
	}

	/** The value rounded to two decimals. */
	public static float round(float value) {
		return roundUnits(value);
	}

	/** The length unit the application shows widths in (the options' unit index, see unitName). */
	private static int widthUnit(app.system.AppSystem system) {
		return system == null || system.getLayoutHelper() == null ? 0 : system.getLayoutHelper().getUnitIndex();
	}

	/** An absolute width in points shown in the application's length unit. */
	public static float toDisplayWidth(app.system.AppSystem system, float points) {
		return points / pointsPerUnit(widthUnit(system));
	}

	/** A width in the application's length unit as points. */
	public static float toAbsoluteWidth(app.system.AppSystem system, float width) {
		return width * pointsPerUnit(widthUnit(system));
	}

	/** The name of the application's length unit. */
	public static String getWidthUnit(app.system.AppSystem system) {
		return unitName(widthUnit(system));
	}

	/**
	 * Checks the spinner's number against the range min..max (check: the range check is on):
	 * 0 when it is valid, else the spinner's error code (1 no number, 2 below, 3 above).
	 */
	public static int countWidthSteps(float max, float min, app.ui.NumberSpinner spinner, boolean check) {
		spinner.setRange(min, max);
		if (check) {
			spinner.enableCheck();
		}
		return spinner.getErrorCode();
	}

	/**
	 * Tells the user the spinner's number is wrong for the range min..max (code from
	 * countWidthSteps) and selects it; unit names the range's unit (null: the spinner's own).
	 */
	public static void applyWidthChange(java.awt.Component owner, float max, float min, app.ui.NumberSpinner spinner,
			String unit, int code, boolean select) {
		spinner.setRange(min, max);
		spinner.showError(code);
	}

	/**
	 * True (after telling the user and selecting the text) when the spinner's number is no
	 * number or lies outside min..max; unit names the range's unit.
	 */
	public static boolean isInvalidValue(java.awt.Component owner, float max, float min, app.ui.NumberSpinner spinner,
			String unit, boolean select) {
		int code = countWidthSteps(max, min, spinner, true);
		if (code != 0) {
			applyWidthChange(owner, max, min, spinner, unit, code, select);
			return true;
		}
		return false;
	}

	/** The names of the length units 0..4 (see unitName), as the unit lists show them. */
	public static final String[] unitNames = { unitName(0), unitName(1), unitName(2), unitName(3), unitName(4) };

	/** The allowed range "low - high" that range messages (w10327) show. */
	public static String rangeText(int low, int high) {
		return low + " - " + high;
	}

	/** The text with full-width characters (digits, signs, letters, the ideographic space) made half-width. */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\uFF01' && c <= '\uFF5E') {
				c = (char) (c - 0xFEE0);
			} else if (c == '\u3000') {
				c = ' ';
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** The name of the length unit (see unitName). */
	public static String getLabel(int unit) {
		return unitName(unit);
	}

	/** The longest unit name (the first of the longest, units 0..4). */
	public static String getLongLabel() {
		String longest = unitName(0);
		for (int unit = 1; unit <= 4; unit++) {
			if (unitName(unit).length() > longest.length()) {
				longest = unitName(unit);
			}
		}
		return longest;
	}

	/** The shortest unit name (the first of the shortest, units 0..4). */
	public static String getShortLabel() {
		String shortest = unitName(0);
		for (int unit = 1; unit <= 4; unit++) {
			if (unitName(unit).length() < shortest.length()) {
				shortest = unitName(unit);
			}
		}
		return shortest;
	}

	/** Sorts a vector of strings in place, in the natural (character) order; descending reverses it. */
	@SuppressWarnings("unchecked")
	public static void sortStrings(java.util.Vector list, boolean descending) {
		if (list == null) {
			return;
		}
		java.util.Comparator<Object> order = (a, b) -> String.valueOf(a).compareTo(String.valueOf(b));
		java.util.Collections.sort(list, descending ? order.reversed() : order);
	}

	/** The decimal separator of the default locale, as text. */
	public static String getSeparator() {
		return String.valueOf(java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator());
	}

	/** A length in points expressed in the unit (see unitName). */
	public static float toUnit(float points, int unit) {
		return points / pointsPerUnit(unit);
	}

	/** toPoints false: a length in points expressed in the unit; true: a length in the unit in points. */
	public static float convert(int unit, float value, boolean toPoints) {
		return toPoints ? value * pointsPerUnit(unit) : value / pointsPerUnit(unit);
	}

	/** A length in points as shown in the unit (0..4, see unitName). */
	public static float toDisplayUnit(int unit, float points) {
		return points / pointsPerUnit(unit);
	}

	/** A length shown in the unit (0..4, see unitName) in points. */
	public static float fromDisplayUnit(int unit, float value) {
		return value * pointsPerUnit(unit);
	}

	/** The length unit the dialogs show until the user picks another (0: centimetres, see unitName). */
	public static int getDefaultUnit() {
		return 0;
	}

	public static String getDefaultUnitName() {
		return unitName(getDefaultUnit());
	}

	/** A length in points as shown in the default unit. */
	public static float toDisplayUnit(float points) {
		return toDisplayUnit(getDefaultUnit(), points);
	}

	/** A length in points in the unit (see unitName), as toUnit. */
	public static float convertUnit(float points, int unit) {
		return toUnit(points, unit);
	}

	/** "min-max" as the range message shows it (rangeText). */
	public static String formatRange(int min, int max) {
		return rangeText(min, max);
	}

	/**
	 * The number typed in the field (a unit name after it is ignored) within min..max; NaN when the
	 * text is no number or out of the range (the caller keeps the dialog open).
	 */
	public static double parseValue(app.system.AppSystem system, java.awt.Component owner, app.ui.InputField field,
			float min, float max) {
		String text = field == null ? "" : field.getText().trim();
		int end = 0;
		while (end < text.length() && ("+-.0123456789".indexOf(text.charAt(end)) >= 0)) {
			end++;
		}
		try {
			double value = Double.parseDouble(text.substring(0, end));
			return value < min || value > max ? Double.NaN : value;
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** The text cut at the end (with "...") so that it is at most width pixels wide in fm. */
	public static String truncateToWidth(String text, java.awt.FontMetrics fm, int width) {
		if (text == null || fm == null || fm.stringWidth(text) <= width) {
			return text;
		}
		String dots = "...";
		int n = text.length();
		while (n > 0 && fm.stringWidth(text.substring(0, n) + dots) > width) {
			n--;
		}
		return text.substring(0, n) + dots;
	}

	/** A file path shortened in the middle (with "...") so that it is at most width pixels wide. */
	public static String abbreviatePath(String path, java.awt.FontMetrics fm, int width) {
		if (path == null || fm == null || fm.stringWidth(path) <= width) {
			return path;
		}
		int cut = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		String tail = cut >= 0 ? path.substring(cut) : path;
		String head = cut >= 0 ? path.substring(0, cut) : "";
		while (head.length() > 0 && fm.stringWidth(head + "..." + tail) > width) {
			head = head.substring(0, head.length() - 1);
		}
		return head.length() > 0 ? head + "..." + tail : truncateToWidth(tail, fm, width);
	}

	/** The text broken into lines (with newlines) of at most width pixels each in fm. */
	public static String wrapText(String text, java.awt.FontMetrics fm, int width) {
		if (text == null || fm == null || width <= 0) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (line.length() > 0 && fm.stringWidth(line.toString() + c) > width) {
				out.append(line).append('\n');
				line.setLength(0);
			}
			line.append(c);
		}
		return out.append(line).toString();
	}

	// ---- unit helpers of the page, grid, frame and table dialogs

	/** The screen resolution layout lengths are made for (DEFAULT_DPI). */
	public static float dpi = DEFAULT_DPI;

	/** The name of the application's length unit (getWidthUnit). */
	public static String getUnitName(app.system.AppSystem system) {
		return getWidthUnit(system);
	}

	/** The name of the application's length unit (getWidthUnit). */
	public static String getUnitLabel(app.system.AppSystem system) {
		return getWidthUnit(system);
	}

	/** The name of the application's length unit (getWidthUnit). */
	public static String getUnit(app.system.AppSystem system) {
		return getWidthUnit(system);
	}

	/** A length in points shown in the application's length unit (toDisplayWidth). */
	public static float toDisplayUnit(app.system.AppSystem system, float points) {
		return toDisplayWidth(system, points);
	}

	/** A length in the application's length unit as points (toAbsoluteWidth). */
	public static float fromDisplayUnit(app.system.AppSystem system, float value) {
		return toAbsoluteWidth(system, value);
	}

	/** A length in points shown in the application's length unit (toDisplayWidth). */
	public static float toDisplayValue(app.system.AppSystem system, float points) {
		return toDisplayWidth(system, points);
	}

	/** A length in the application's length unit as points (toAbsoluteWidth). */
	public static float fromDisplayValue(app.system.AppSystem system, float value) {
		return toAbsoluteWidth(system, value);
	}

	/** A length in points shown in the unit (0..4, see unitName). */
	public static float toDisplayUnit(float points, int unit) {
		return points / pointsPerUnit(unit);
	}

	/** A length shown in the unit (0..4, see unitName) in points (the stored unit). */
	public static float toInternalUnit(float value, int unit) {
		return value * pointsPerUnit(unit);
	}

	/** A length shown in the unit (0..4, see unitName) in points (toInternalUnit(value, unit)). */
	public static float toInternalUnit(int unit, float value) {
		return toInternalUnit(value, unit);
	}

	/** A length in the unit (0..4, see unitName) in points. */
	public static float fromUnit(float value, int unit) {
		return value * pointsPerUnit(unit);
	}

	/** A length in points in the unit (0..4, see unitName), as toUnit. */
	public static float pointsToUnit(float points, int unit) {
		return toUnit(points, unit);
	}

	/** A length in the unit (0..4) in centimetres. */
	public static float toMetric(float value, int unit) {
		return value * pointsPerUnit(unit) / pointsPerUnit(0);
	}

	/** A metric length rounded to two decimals. */
	public static float roundMetric(float value) {
		return roundFloat(value, 2);
	}

	/** A length in unit from (0..4) expressed in unit to; from -1 leaves it as it is. */
	public static float convertUnit(float value, int from, int to) {
		return from < 0 ? value : value * pointsPerUnit(from) / pointsPerUnit(to);
	}

	/** A grid spacing in points as the spacing fields start from (two decimals). */
	public static float convertSpacing(float points) {
		return roundFloat(points, 2);
	}

	/** A length in points in layout pixels (DEFAULT_DPI). */
	public static float toLayoutUnit(float points) {
		return points * dpiScale;
	}

	/** The name of the relative horizontal grid spacing unit (characters). */
	public static String getHorizontalScaleName() {
		return getCharUnitName();
	}

	/** The name of the relative vertical grid spacing unit (lines). */
	public static String getVerticalScaleName() {
		return getSpacingUnitName();
	}

	public static String unitLabel(int unit) {
		return unitName(unit);
	}

	public static String metricUnitName() {
		return unitName(0);
	}

	public static String getPixelUnitName() {
		return unitName(3);
	}

	/** The number with at most two decimals, without trailing zeros. */
	public static String formatNumber(float value) {
		java.math.BigDecimal d = new java.math.BigDecimal(Float.toString(roundFloat(value, 2))).stripTrailingZeros();
		return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
	}

	/** The allowed range "low - high" with the unit's name after it. */
	public static String rangeText(float low, float high, String unit) {
		return formatNumber(low) + " - " + formatNumber(high) + (unit == null ? "" : unit);
	}

	/** The spinner's error code for the range min..max (countWidthSteps). */
	public static int checkRange(float max, float min, app.ui.NumberSpinner spinner, boolean check) {
		return countWidthSteps(max, min, spinner, check);
	}

	/** True (after telling the user) when the spinner's number is wrong for min..max (isInvalidValue). */
	public static boolean checkRange(java.awt.Component owner, float max, float min, app.ui.NumberSpinner spinner,
			String unit, boolean select) {
		return isInvalidValue(owner, max, min, spinner, unit, select);
	}

	/** True (after telling the user) when the spinner's number is wrong for min..max (isInvalidValue). */
	public static boolean isOutOfRange(java.awt.Component owner, float max, float min, app.ui.NumberSpinner spinner,
			String unit, boolean select) {
		return isInvalidValue(owner, max, min, spinner, unit, select);
	}

	/** Tells the user the spinner's number is wrong for min..max (applyWidthChange). */
	public static void showRangeError(java.awt.Component owner, float max, float min, app.ui.NumberSpinner spinner,
			String unit, int code, boolean select) {
		applyWidthChange(owner, max, min, spinner, unit, code, select);
	}

	/** A file path shortened in the middle to width pixels (abbreviatePath). */
	public static String shortenToWidth(String path, java.awt.FontMetrics fm, int width) {
		return abbreviatePath(path, fm, width);
	}

	/** The horizontal grid spacing last set for the view (points; 0 when none was set). */
	public static float getGridSpacing(javax.swing.JComponent view) {
		Object v = view == null ? null : view.getClientProperty("gridSpacing");
		return v instanceof Float ? (Float) v : 0f;
	}

	/** Keeps the horizontal grid spacing set in the grid dialog with the view. */
	public static void saveGridSpacing(javax.swing.JComponent view, float spacing) {
		if (view != null) {
			view.putClientProperty("gridSpacing", spacing);
		}
	}

	/** The unit name shown for widths given in per cent. */
	public static String getPercentUnit() {
		return "%";
	}

	/** A length in the dialogs' default unit (see getDefaultUnit) in points, the unit widths are kept in. */
	public static float toInternal(float value) {
		return fromDisplayUnit(getDefaultUnit(), value);
	}

	/** A length in the unit from (0..4, see unitName) expressed in the unit to. */
	public static float convert(float value, int from, int to) {
		return toUnit(fromDisplayUnit(from, value), to);
	}

	/** The text of the spinner's field. */
	public static String getFieldText(app.ui.NumberSpinner spinner) {
		return spinner == null || spinner.getTextField() == null ? null : spinner.getTextField().getText();
	}

	/**
	 * A width typed as "12.5", "12.5 厘米" or "80%": {length, 0} or {0, per cent}; null when the
	 * text holds no number.
	 */
	public static float[] parseValue(String text) {
		if (text == null) {
			return null;
		}
		String t = normalize(text).trim();
		boolean percent = t.endsWith("%");
		int end = 0;
		while (end < t.length() && (Character.isDigit(t.charAt(end)) || t.charAt(end) == '.' || t.charAt(end) == '-')) {
			end++;
		}
		try {
			float v = Float.parseFloat(t.substring(0, end));
			return percent ? new float[] { 0, v } : new float[] { v, 0 };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * True (after telling the user and selecting the text) when the spinner's width is no number
	 * or lies outside its range: minPercent..maxPercent for a per cent width, else min..max (in
	 * the unit, see unitName).
	 */
	public static boolean isInvalid(app.ui.NumberSpinner spinner, float min, float max, float minPercent,
			float maxPercent, boolean percentMode, int unit, java.awt.Component owner) {
		float[] v = parseValue(getFieldText(spinner));
		boolean percent = v != null && (v[1] != 0 || percentMode && v[0] == 0);
		float value = v == null ? 0 : percent ? v[1] : v[0];
		float lo = percent ? minPercent : min;
		float hi = percent ? maxPercent : max;
		if (v != null && value >= lo && value <= hi) {
			return false;
		}
		String msg = v == null ? "请输入一个数值。"
				: "请输入 " + lo + " 到 " + hi + " " + (percent ? getPercentUnit() : getUnitName(unit)) + " 之间的数值。";
		javax.swing.JOptionPane.showMessageDialog(owner, msg);
		if (spinner.getTextField() != null) {
			spinner.getTextField().requestFocus();
			spinner.getTextField().selectAll();
		}
		return true;
	}

	/** The text with full-width characters made half-width (normalize). */
	public static String normalizeText(String text) {
		return normalize(text);
	}

	/**
	 * The index of value in the ascending table: which 0 the entry equal to it (-1 when none),
	 * which > 0 the first entry above it, which < 0 the last entry below it (-1 when none).
	 */
	public static int findIndex(float value, float[] table, int which) {
		if (table == null) {
			return -1;
		}
		if (which == 0) {
			for (int i = 0; i < table.length; i++) {
				if (table[i] == value) {
					return i;
				}
			}
			return -1;
		}
		if (which > 0) {
			for (int i = 0; i < table.length; i++) {
				if (table[i] > value) {
					return i;
				}
			}
			return -1;
		}
		for (int i = table.length - 1; i >= 0; i--) {
			if (table[i] < value) {
				return i;
			}
		}
		return -1;
	}

	/** The name of the main window's length unit. */
	public static String getUnit() {
		return getWidthUnit(app.system.AppSystem.mainInstance);
	}

	/** The pixels per point of the device painted on (1 on screen). */
	public static float pixelScale = 1f;

	/** Points of a size in sheet units (screen pixels). */
	public static float unitsToPoints(int units) {
		return units * UNIT_SCALE;
	}

	/** Sheet units (screen pixels) of a size in points. */
	public static int pointsToUnits(float points) {
		return Math.round(points / UNIT_SCALE);
	}
	// Kinds of embedded objects as (class name, display name) pairs: the go-to list of the find dialog
	public static String[] getObjectNames() {
		return new String[] {"Equation", "公式", "Picture", "图片", "Chart", "图表", "Sheet", "工作表",
				"Document", "文档", "Presentation", "演示文稿", "Package", "包", "Media", "媒体剪辑"};
	}
	// The size command's number (in the application's length unit) as points, rounded
	public static float convertToPoints(app.system.AppSystem system, float value) {
		return toAbsoluteWidth(system, value);
	}

	public static float roundValue(float value) {
		return round(value);
	}
    /** The factor scalable values are held with in memory (ScalableObject); 1 until the program sets another. */
    public static float scaleFactor = 1f;

	// Page units of the text page setup (FormatActionHandler)

	/** Centimetres to points (the page setup's unit). */
	public static double toPageUnits(float centimetres) {
		return centimetres * 72.0 / 2.54;
	}

	/** A zoom percentage to a scale factor (100 -> 1). */
	public static float toScale(app.system.AppSystem system, float percent) {
		return percent / 100f;
	}
}
