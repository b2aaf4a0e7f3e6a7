package app.util;

import app.sheet.util.SheetUtil;

/**
 * Small helpers of the book code (emo.ss1.Sheet): the length of a text that may be null, and deep
 * copies of kept values (as SheetUtil.deepCopy).
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	/** The length of the text; 0 for null. */
	public static int lengthOf(String text) {
		return text == null ? 0 : text.length();
	}

	/** A deep copy of the value (lists and arrays copied with their elements). */
	public static Object deepCopy(Object value) {
		return SheetUtil.deepCopy(value);
	}
}
