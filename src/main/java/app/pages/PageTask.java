/*
 * Runnable that renders one PageView on a worker thread, tracking under its own lock whether a
 * render is requested and whether one is running.
 */
package app.pages;

class PageTask implements Runnable {
	private boolean rendering;
	private boolean requested;
	private boolean paused;
	private final Object lock;
	final PageView page;

	PageTask(PageView paramPageView) {
		page = paramPageView;
		lock = new Object();
	}

	public void run() {
		synchronized (lock) {
			rendering = true;
			requested = false;
		}
		// The viewport is checked again because the page may have scrolled away while the task sat
		// in the queue.
		if (page.isInViewport()) {
			page.load();
		}
		synchronized (lock) {
			rendering = false;
		}
	}

	/**
	 * Clears the running flag at once, so the listener may queue the task again, and asks ICEpdf
	 * to interrupt the page's paint; any failure is ignored.
	 */
	public void cancel() {
		synchronized (lock) {
			rendering = false;
		}
		try {
			if (page.page != null) {
				page.page.requestInterrupt();
				// ICEpdf 6: requestInterrupt also stops painting (stopPaint has no counterpart)
			}
		} catch (Exception localException) {
		}
	}

	public boolean isRendering() {
		synchronized (lock) {
			return rendering;
		}
	}

	public boolean isRequested() {
		synchronized (lock) {
			return requested;
		}
	}

	public void setRequested(boolean paramBoolean) {
		requested = paramBoolean;
	}
}
