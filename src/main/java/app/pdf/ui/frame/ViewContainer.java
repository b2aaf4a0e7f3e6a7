package app.pdf.ui.frame;

import app.pdf.ui.scroll.ScrollPosition;

/**
 * The container around a PDF page view (TextDocumentView.getViewContainer walks up its ancestors to
 * it); it owns the scrolling area the view sits in.
 */
public interface ViewContainer {

	/** The scrolling area holding the view. */
	ScrollPosition getScrollPosition();
}
