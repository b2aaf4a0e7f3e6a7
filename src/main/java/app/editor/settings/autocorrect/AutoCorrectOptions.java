/*
 * Holds fifteen independent on/off flags for the typing-time auto-format rules as static fields,
 * so every reader and writer in the process shares one set of values. Each rule has a getter that
 * returns its flag and a setter that overwrites it. Nothing here saves the flags or checks the
 * values, and the methods can be called in any order.
 */
package app.editor.settings.autocorrect;

/**
 * The "auto format as you type" options of the word processor (AutoCorrectDialog's format tab):
 * one switch per rule, kept for the session. All start on.
 */
public final class AutoCorrectOptions {

	/**
	 * No instances are made; all access goes through the static methods.
	 */
	private AutoCorrectOptions() {
	}

	/**
	 * Only the field initializers set the starting values, so each new run of the program begins
	 * with every rule switched on again.
	 */
	private static boolean autoFormat = true;
	private static boolean builtinTitleStyle = true;
	private static boolean bulletList = true;
	private static boolean border = true;
	private static boolean numberList = true;
	private static boolean tabIndent = true;
	private static boolean headingAdjust = true;
	private static boolean bodyAdjust = true;
	private static boolean quoteReplace = true;
	private static boolean ordinalSuperscript = true;
	private static boolean fraction = true;
	private static boolean dashReplace = true;
	private static boolean boldItalic = true;
	private static boolean hyperlink = true;
	private static boolean firstLineIndent = true;

	public static boolean isAutoFormat() {
		return autoFormat;
	}

	/**
	 * Stores the value at once, with no event and no check, so any later read by any caller sees
	 * it; every setter below works the same way.
	 */
	public static void setAutoFormat(boolean on) {
		autoFormat = on;
	}

	public static boolean isBuiltinTitleStyle() {
		return builtinTitleStyle;
	}

	public static void setBuiltinTitleStyle(boolean on) {
		builtinTitleStyle = on;
	}

	public static boolean isBulletList() {
		return bulletList;
	}

	public static void setBulletList(boolean on) {
		bulletList = on;
	}

	public static boolean isBorder() {
		return border;
	}

	public static void setBorder(boolean on) {
		border = on;
	}

	public static boolean isNumberList() {
		return numberList;
	}

	public static void setNumberList(boolean on) {
		numberList = on;
	}

	public static boolean isTabIndent() {
		return tabIndent;
	}

	public static void setTabIndent(boolean on) {
		tabIndent = on;
	}

	public static boolean isHeadingAdjust() {
		return headingAdjust;
	}

	public static void setHeadingAdjust(boolean on) {
		headingAdjust = on;
	}

	public static boolean isBodyAdjust() {
		return bodyAdjust;
	}

	public static void setBodyAdjust(boolean on) {
		bodyAdjust = on;
	}

	public static boolean isQuoteReplace() {
		return quoteReplace;
	}

	public static void setQuoteReplace(boolean on) {
		quoteReplace = on;
	}

	public static boolean isOrdinalSuperscript() {
		return ordinalSuperscript;
	}

	public static void setOrdinalSuperscript(boolean on) {
		ordinalSuperscript = on;
	}

	public static boolean isFraction() {
		return fraction;
	}

	public static void setFraction(boolean on) {
		fraction = on;
	}

	public static boolean isDashReplace() {
		return dashReplace;
	}

	public static void setDashReplace(boolean on) {
		dashReplace = on;
	}

	public static boolean isBoldItalic() {
		return boldItalic;
	}

	public static void setBoldItalic(boolean on) {
		boldItalic = on;
	}

	public static boolean isHyperlink() {
		return hyperlink;
	}

	public static void setHyperlink(boolean on) {
		hyperlink = on;
	}

	public static boolean isFirstLineIndent() {
		return firstLineIndent;
	}

	/**
	 * Switching this off changes only this flag; the other fourteen keep their values.
	 */
	public static void setFirstLineIndent(boolean on) {
		firstLineIndent = on;
	}
}
