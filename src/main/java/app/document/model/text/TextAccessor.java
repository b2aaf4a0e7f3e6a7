package app.document.model.text;

/**
 * The field text of a text document's range (the fields part, CalcContext.getHandler(4)).
 */
public interface TextAccessor {

	/** The text of the fields in the range (offset, length), or null when there are none. */
	String getFieldText(long offset, long length);
}
