/*
 * Swing timer callback that drives one PageView's rendering. While the page is disposed or outside
 * its preload area, it stops the timer, cancels any render in progress and frees the image.
 * Otherwise it queues the page's PageTask on the renderer, unless a render is running or already
 * requested.
 */
package app.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.icepdf.core.pobjects.Page;

class PageRepaintListener implements ActionListener {
	final PageView page;

	PageRepaintListener(PageView paramPageView) {
		page = paramPageView;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if ((page.disposed) || (!page.isInViewport())) {
			page.repaintTimer.stop();
			if (page.task.isRendering()) {
				page.task.cancel();
			}
			try {
				if (page.image != null) {
					page.releaseImage();
				}

			} catch (Exception localException) {
			}
			return;
		}
		if (!page.disposed) {
			try {
				Page tPage = page.pageTree.getPage(page.pageIndex);

				if ((tPage != null) && (!page.task.isRendering())) {
					// requested is set before execute so later timer ticks don't queue the same
					// task twice; PageTask.run clears it when it starts. A page that already has
					// an image is re-queued only while its visible flag is set.
					if ((!page.task.isRequested()) && ((page.image == null) || (page.isVisible()))) {
						page.task.setRequested(true);
						page.document.getViewUI().getRenderer().execute(page.task);
					}
				}
				// ICEpdf 6 frees its pages itself: it has no releasePage
			} catch (Exception localException) {
			}
		}
	}
}
