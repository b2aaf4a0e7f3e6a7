package app.draw.shape;

/**
 * The edit operations of a drawn object's text that go beyond typing (LayoutEditor.getOperator).
 */
public interface ShapeOperator {

	/** Inserts the media file (sound, video) at the caret as one edit named editName. */
	void insertMedia(String path, String editName);
}
