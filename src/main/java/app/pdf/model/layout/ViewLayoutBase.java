package app.pdf.model.layout;

import app.pages.PageView;

/**
 * The page layout of a PDF view (TextDocumentView.getViewLayout): its pages (PageView), the margin
 * around each page, and whether pages are drawn now (the zoom turns drawing off while it changes
 * the scale and on again when it is done).
 */
public abstract class ViewLayoutBase {

	private boolean renderFlag = true;
	private int pageMargin = 10;

	/** Number of pages laid out. */
	public abstract int getPageCount();

	/** The page at the index. */
	public abstract PageView getPageView(int index);

	/** Lays the pages out again (after a change of scale) and redraws them. */
	public abstract void refresh();

	public boolean getRenderFlag() {
		return renderFlag;
	}

	public void setRenderFlag(boolean render) {
		this.renderFlag = render;
	}

	/** The space around each page, in pixels. */
	public int getPageMargin() {
		return pageMargin;
	}

	public void setPageMargin(int margin) {
		this.pageMargin = margin;
	}
}
