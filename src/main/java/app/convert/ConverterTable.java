package app.convert;

import com.ibm.icu.text.Transliterator;

/**
 * Converts text between simplified and traditional Chinese characters, over ICU's
 * "Hans-Hant" and "Hant-Hans" transliterators.
 */
public class ConverterTable {
	private static ConverterTable toTraditional;
	private static ConverterTable toSimplified;

	private final Transliterator transliterator;

	private ConverterTable(String id) {
		transliterator = Transliterator.getInstance(id);
	}

	/**
	 * The table for one direction: true converts simplified to traditional, false
	 * traditional to simplified.
	 */
	public static synchronized ConverterTable forDirection(boolean traditional) {
		if (traditional) {
			if (toTraditional == null)
				toTraditional = new ConverterTable("Hans-Hant");
			return toTraditional;
		}
		if (toSimplified == null)
			toSimplified = new ConverterTable("Hant-Hans");
		return toSimplified;
	}

	public String convert(String text) {
		return text == null ? null : transliterator.transliterate(text);
	}
}
