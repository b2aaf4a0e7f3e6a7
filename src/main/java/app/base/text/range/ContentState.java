package app.base.text.range;

/**
 * The selection state kept in a drawn object's text content (ContentSource.getSelectionState):
 * whether it still fits the text (edits may have made it stale).
 */
public interface ContentState {

	boolean isValid();
}
