package app.reader.annotation;

import app.pages.PageView;
import app.viewer.PdfDocumentView;

import java.awt.Graphics;

/**
 * The annotations drawn over one page of a PDF view (PageView.paintImage). The page image that
 * ICEpdf renders already holds the document's own annotations, so nothing is drawn on top of it.
 */
public class PageAnnotations {

	private PdfDocumentView view;
	private PageView page;

	public PageAnnotations(PdfDocumentView view, PageView page) {
		this.view = view;
		this.page = page;
	}

	public PdfDocumentView getView() {
		return view;
	}

	public PageView getPage() {
		return page;
	}

	/** Draws the page's annotations at the page origin (x, y): none besides ICEpdf's own. */
	public void paintAnnotations(Graphics g, float x, float y) {
	}
}
