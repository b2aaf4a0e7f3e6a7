package emo.interfaces.graphics;

/**
 * The content a drawn object shows (ISolidObject.getDataByPointer): text, picture, chart or
 * control data, with the attribute sets of its fill and line.
 */
public interface SolidContentInterface {

	/** The kind of content (text, picture, chart...). */
	int getContentType();

	/** True when there is something to show. */
	boolean hasContent();

	// Fill and line attribute sets of the content itself (charts have them). Contents without
	// sets of their own (pictures, links) keep none: -1, and setting is ignored.

	default int getFillAttLib() {
		return -1;
	}

	default void setFillAttLib(int lib) {
	}

	default int getLineAttLib() {
		return -1;
	}

	default void setLineAttLib(int lib) {
	}

	default int getLineOtherLib() {
		return -1;
	}

	default void setLineOtherLib(int lib) {
	}

	/** The chart model of a chart content; null for other contents. */
	default Object getChart() {
		return null;
	}

	/** True while the content is being edited in place (a content that is never edited in place: false). */
	default boolean isEditing() {
		return false;
	}

	/** Clears what the content shows (a content without own data has nothing to clear). */
	default void clearContent() {
	}
}
