package app.reader.annotation;

import app.pages.PageView;
import app.viewer.DocumentView2;

import java.awt.Graphics;

/**
 * The annotations drawn over one page of a PDF view (PageView.paintImage). The page image that
 * ICEpdf renders already holds the document's own annotations, so nothing is drawn on top of it.
 */
public class PageAnnotations {

	private DocumentView2 view;
	private PageView page;

	public PageAnnotations(DocumentView2 view, PageView page) {
		this.view = view;
		this.page = page;
	}

	public DocumentView2 getView() {
		return view;
	}

	public PageView getPage() {
		return page;
	}

	/** Draws the page's annotations at the page origin (x, y): none besides ICEpdf's own. */
	public void paintAnnotations(Graphics g, float x, float y) {
	}
}
