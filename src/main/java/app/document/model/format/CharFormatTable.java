package app.document.model.format;

import app.system.CharFormat;

/**
 * The character formats (named styles) applied to stretches of a text document (its caption
 * fields part, CalcContext.getHandler(12)).
 */
public interface CharFormatTable {

	/** The format applied to the range, or null. */
	CharFormat findAt(long start, long end);

	/** The number of the format in the document's list. */
	int getIndexValue(CharFormat format);
}
