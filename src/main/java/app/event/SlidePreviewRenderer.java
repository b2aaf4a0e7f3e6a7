package app.event;

/**
 * Draws the preview picture of one slide for the go-to tab of the find and replace panel.
 */
public interface SlidePreviewRenderer {

	/** The size of the preview picture in pixels. */
	void setPreviewSize(int width, int height);

	/** Makes the slide the one previewed. */
	void showSlide(SelectableItem slide);
}
