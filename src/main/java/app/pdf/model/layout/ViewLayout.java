package app.pdf.model.layout;

import app.pages.PageManager;
import app.pages.PageView;
import app.viewer.PdfDocumentView;

/**
 * The page layout of a PdfDocumentView, read from the view's page manager (its renderer).
 */
public class ViewLayout extends ViewLayoutBase {

	private final PdfDocumentView view;

	public ViewLayout(PdfDocumentView view) {
		this.view = view;
	}

	private PageManager pages() {
		return view.getViewUI().getRenderer();
	}

	public int getPageCount() {
		PageManager pm = pages();
		return pm == null ? 0 : pm.getPageCount();
	}

	public PageView getPageView(int index) {
		PageManager pm = pages();
		return pm == null ? null : pm.getPage(index);
	}

	/** Lays the pages out at the current scale and redraws the view. */
	public void refresh() {
		PageManager pm = pages();
		if (pm != null) {
			pm.updateLayout();
		}
		view.repaint();
	}
}
