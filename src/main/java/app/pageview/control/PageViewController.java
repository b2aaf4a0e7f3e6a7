package app.pageview.control;

import app.base.text.model.CalcContext;
import app.system.AppSystem;

/**
 * Controls the page view of a proxy editor: keeps the page state saved before a preview and puts
 * it back afterwards.
 */
public interface PageViewController {

	/** The page state saved when the preview began. */
	Object getSavedState();

	/** Puts the saved state back into the text model of the context. */
	void restore(AppSystem system, CalcContext context, Object state);

	/** Scrolls the page view so that the text offset is shown. */
	void scrollTo(long offset);
}
