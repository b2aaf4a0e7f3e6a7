package app.pdf.ui.scroll;

import java.awt.Component;
import java.awt.Point;

/**
 * The scrolling parent of a page view (like a JViewport): the view it scrolls, the position of
 * the view shown at its top left corner, and its own size.
 */
public interface ScrollPosition {

	/** The scrolled view. */
	Component getView();

	/** The point of the view shown at the top left corner. */
	Point getPosition();

	/** Scrolls so that the point of the view is shown at the top left corner. */
	void setPosition(Point position);

	int getWidth();

	int getHeight();
}
