package app.base.view.api;

import java.awt.Component;

/**
 * A view that shows the pages of a document inside a window (app.viewer.PdfDocumentView): the
 * window asks it for its component, page count and status text and tells it when the layout,
 * the viewport or the page changes.
 */
public interface ViewHost {

	/** The component that shows the document. */
	Component getViewComponent();

	/** Number of pages shown. */
	int getPageCount();

	/** The text for the status bar. */
	String getStatusText();

	/** The layout of the pages changed. */
	void onLayoutChanged();

	/** The shown page changed. */
	void onPageChanged(int pageIndex);

	/** Updates the window's page state (status bar, scroll bars). */
	void updateWindowState(boolean forceUpdate);
}
