package app.print.setup;

import emo.ss1.Sheet;

/**
 * Resolves a value stored in a format item against the sheet and the format's ranges. Stand-in:
 * the resolver of cell references in item values is lost; the value is kept as it is given.
 */
final class ItemValueResolver {

	private ItemValueResolver() {
	}

	/** The value to store for the item: the given value (see the class comment). */
	static Object resolveValue(Sheet sheet, Object ranges, Object value) {
		return value;
	}
}
