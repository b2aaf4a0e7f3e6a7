/*
 * Owns one document's page layout, its PageLoader thread and a small executor, and feeds pages to
 * the loader in index order. The loader polls canLoadNext and loadNextPage. currentPage is the
 * cursor it advances: setCurrentPage and resetPages rewind it, and setEnabled(false) pauses
 * loading without moving it. Layout, hit-testing and painting calls go straight to PageLayout, and
 * dispose tears down the executor, the loader and every page.
 */
package app.pages;

import app.reader.pdf.RenderEngine;
import app.viewer.PdfDocumentView;

import java.awt.Graphics;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PageManager {
	private PdfDocumentView document;
	private PageLayout layout;
	private int counter;
	private PageLoader loader;
	private boolean enabled;
	private int currentPage;
	private int pageCount;
	private PageView currentView;
	private ThreadPoolExecutor executor;

	public PageManager(PdfDocumentView document) {
		this.enabled = true;
		this.currentPage = 0;
		this.document = document;
		layout = new PageLayout(document);
		pageCount = layout.getPageCount();
		loader = new PageLoader(this);
		createExecutor();
	}

	public int pageAt(float paramFloat1, float paramFloat2) {
		return layout.pageAt(paramFloat1, paramFloat2);
	}

	public PageView getPage(int paramInt) {
		if ((paramInt >= 0) && (paramInt < pageCount))
			return layout.getPage(paramInt);
		return null;
	}

	public int getPageCount() {
		return pageCount;
	}

	public float getTotalWidth() {
		return layout.getTotalWidth();
	}

	public float getTotalHeight() {
		return layout.getTotalHeight();
	}

	public boolean canLoadNext() {
		if ((currentPage < pageCount) && (enabled))
			return true;
		return false;
	}

	/**
	 * The cursor advances only while RenderEngine is active. Otherwise canLoadNext stays true and
	 * the loader retries the same page after its delay.
	 */
	public void loadNextPage() {
		currentView = layout.getPage(currentPage);
		RenderEngine.getInstance();
		if (RenderEngine.isActive()) {
			currentView.load();
			currentPage += 1;
		}
	}

	public void setCurrentPage(int paramInt) {
		currentView = null;
		currentPage = paramInt;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public PageView getCurrentView() {
		return currentView;
	}

	public void setEnabled(boolean paramBoolean) {
		enabled = paramBoolean;
	}

	public void wakeLoader() {
		loader.wake();
	}

	/**
	 * Every page is marked visible and stale, so each re-renders while its old image is drawn
	 * stretched to the new scale; loading then restarts from page 0.
	 */
	public void resetPages() {
		int i = layout.getPageCount();
		for (int j = 0; j < i; j++) {
			PageView localPageView = getPage(j);
			localPageView.setVisible(true);
			localPageView.setStale(true);
		}
		setCurrentPage(0);
		wakeLoader();
	}

	public PageLoader getLoader() {
		return loader;
	}

	public void paintPages(Graphics paramGraphics) {
		layout.paintVisible(paramGraphics);
	}

	public void updateLayout() {
		layout.layoutInBounds();
	}

	public void layoutPages(float paramFloat1, float paramFloat2) {
		layout.layoutPages(paramFloat1, paramFloat2);
	}

	public int getGap() {
		return layout.getGap();
	}

	/**
	 * Reads the real size of each page that still carries the size estimated by PageLayout, and
	 * returns true when at least one page was measured.
	 */
	public boolean loadMissingPages() {
		int i = layout.getPageCount();
		boolean localObject = false;
		for (int j = 0; j < i; j++) {
			PageView localPageView = layout.getPage(j);
			if (!localPageView.isSized()) {
				localPageView.readSize();
				localObject = true;
			}
		}
		return localObject ? true : false;
	}

	/**
	 * Core size 1, maximum 2, keep-alive 3 seconds. ThreadPoolExecutor adds threads past the core
	 * size only when its queue is full, and this LinkedBlockingQueue is unbounded, so tasks run
	 * one at a time on a single PDF-LoadPage thread.
	 */
	private void createExecutor() {
		executor = new ThreadPoolExecutor(1, 2, 3, TimeUnit.SECONDS, new LinkedBlockingQueue());
		executor.setThreadFactory(new LoadPageThreadFactory(this));
	}

	/**
	 * A RejectedExecutionException swaps in a fresh executor; the rejected runnable itself is not
	 * resubmitted.
	 */
	public void execute(Runnable paramRunnable) throws InterruptedException {
		try {
			executor.execute(paramRunnable);
		} catch (RejectedExecutionException localRejectedExecutionException) {
			createExecutor();
		}
	}

	/**
	 * shutdownNow interrupts running tasks and discards queued ones. Only then is the loader
	 * stopped and each page interrupted and disposed.
	 */
	public void dispose() {
		executor.purge();
		executor.shutdownNow();
		executor = null;

		loader.shutdown();

		PageView pageView = getCurrentView();
		if (pageView != null)
			pageView.stop();
		// Pages are walked by index until getPage returns null at pageCount.
		int i = 0;
		pageView = getPage(i++);
		while (pageView != null) {
			pageView.stop();
			pageView.dispose();
			pageView = getPage(i++);
		}
		document = null;
		if (pageView != null) {
			pageView.dispose();
			pageView = null;
		}
		currentView = null;
		document = null;
		if (pageView != null) {
			pageView.dispose();
			Object localObject = null;
		}
	}
}
