/*
 * Holds a PageView for every page and stacks them in one centered column, with gap pixels above,
 * between and below the pages. Construction only sets unscaled sizes. layoutPages must run before
 * positions, totals, hit tests or painting mean anything, and again after each zoom change,
 * because it refreshes every page's scale and then assigns each page its X and Y.
 */
package app.pages;

import app.viewer.PdfDocumentView;

import java.awt.Graphics;
import java.awt.Rectangle;

public class PageLayout {
	private PdfDocumentView document;
	private PageView[] pages;
	public int gap = 8;
	private float totalWidth;
	private float totalHeight;

	public PageLayout(PdfDocumentView document) {
		this.document = document;
		createPages();
	}

	/**
	 * With m = 1, page 0 is read from the document, and its size, truncated to int by the compound
	 * assignment, is given to every later page; the division at n == m leaves it unchanged. A
	 * 612.5 by 792 first page gives pages 1 onward 612 by 792.
	 */
	private void createPages() {
		int i = document.getDocument().getNumberOfPages();
		int j = 0;
		int k = 0;
		pages = new PageView[i];
		PageView localObject = null;
		int m = 1;
		// only the first pages are measured; later pages reuse their average size
		for (int n = 0; n < i; n++) {
			if (n < m) {
				localObject = new PageView(document, n);
				j += localObject.getPageWidth();
				k += localObject.getPageHeight();
			} else if (n > m)
				localObject = new PageView(document, n, j, k);
			else if (n == m) {
				j /= m;
				k /= m;
				localObject = new PageView(document, n, j, k);
			}
			pages[n] = localObject;
		}
	}

	public void layoutInBounds() {
		Rectangle localRectangle = document.getVisibleBounds();
		layoutPages(localRectangle.width, localRectangle.height);
	}

	/**
	 * Example with gap 8, viewport width 1000 and two pages scaled to 900 by 1200: totalWidth is
	 * 1000, both pages get x = 50, their y values are 8 and 1216, and totalHeight is 2424.
	 */
	public void layoutPages(float paramFloat1, float paramFloat2) {
		float localObject = 0.0F;
		for (int j = 0; j < pages.length; j++) {
			pages[j].updateScale();
			// The widest page is truncated to int here. totalWidth never drops below the viewport
			// width, so narrow pages stay centered within it.
			localObject = Math.max(localObject, (int) pages[j].getScaledWidth());
		}
		totalWidth = Math.max(localObject, paramFloat1);
		float f1 = 0.0F;
		float f2 = gap;
		for (int k = 0; k < pages.length; k++) {
			float f3 = (totalWidth - pages[k].getScaledWidth()) / 2.0F;
			pages[k].setPageX(f3);
			pages[k].setPageY(f2);
			f2 += pages[k].getScaledHeight() + gap;
		}
		totalHeight = f2;
	}

	/**
	 * Only the y coordinate is tested, and each page's band runs from its top through the gap
	 * below it, inclusive at both ends. The result is pages.length when y is above the first page
	 * or past the last band, so callers must range-check it.
	 */
	public int pageAt(float paramFloat1, float paramFloat2) {
		int i = 0;
		while ((i < pages.length)
				&& ((paramFloat2 < pages[i].getPageY())
						|| (paramFloat2 > pages[i].getPageY() + pages[i].getScaledHeight() + gap)))
			i++;
		return i;
	}

	public PageView getPage(int paramInt) {
		if ((paramInt >= 0) && (paramInt < pages.length))
			return pages[paramInt];
		return null;
	}

	public int getPageCount() {
		return pages.length;
	}

	public float getTotalWidth() {
		return totalWidth;
	}

	public float getTotalHeight() {
		return totalHeight;
	}

	/**
	 * Only pages that overlap the Graphics clip rectangle are painted.
	 */
	public void paintVisible(Graphics paramGraphics) {
		Rectangle localRectangle = paramGraphics.getClipBounds();
		for (PageView localPageView : pages)
			if (localPageView.intersects((float) localRectangle.getX(), (float) localRectangle.getY(),
					(float) localRectangle.getWidth(), (float) localRectangle.getHeight()))
				localPageView.paintPage(paramGraphics);
	}

	public int getGap() {
		return gap;
	}

	/**
	 * Disposes every page and drops the array, so this layout must not be used afterwards.
	 */
	public void dispose() {
		document = null;
		if (pages != null) {
			for (PageView localPageView : pages)
				localPageView.dispose();
			pages = null;
		}
	}
}
