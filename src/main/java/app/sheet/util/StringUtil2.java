package app.sheet.util;

/**
 * Static string helpers.
 */
public final class StringUtil2 {
	private StringUtil2() {
	}
}
