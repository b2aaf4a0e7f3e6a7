/*
 * Background thread, started by the first wake call, that loads pages one at a time. It asks its
 * PageManager whether another page can be loaded and, if so, loads one and sleeps delay
 * milliseconds. When nothing is left, it waits on its own monitor until wake or shutdown notifies
 * it. shutdown ends the loop, which sets finished, and releases the manager.
 */
package app.pages;

public class PageLoader extends Thread {
	private PageManager manager;
	private boolean stopRequested;
	private boolean waiting;
	private boolean pendingWake;
	private boolean loading;
	private boolean finished;
	private long delay = 50L;

	public PageLoader(PageManager manager) {
		this.manager = manager;
		this.stopRequested = false;
		this.waiting = false;
		setPriority(1);
	}

	@Override
	public void run() {
		// an exception restarts the loading loop instead of ending the thread
		while (true) {
			try {
				while (true) {
					if (stopRequested) {
						finished = true;
						return;
					}
					if (manager.canLoadNext()) {
						loading = true;
						manager.loadNextPage();
						loading = false;
						try {
							sleep(delay);
						} catch (InterruptedException localInterruptedException) {
						}
						// Signals any thread waiting on this loader's monitor after each loaded
						// page.
						synchronized (this) {
							notifyAll();
						}
						continue;
					}
					waiting = true;
					synchronized (this) {
						try {
							// pendingWake keeps a wake that arrived while a page was loading, so
							// the loader rechecks the manager instead of sleeping through it. The
							// flag is cleared after every wait or skipped wait.
							if (!pendingWake && !stopRequested)
								wait();
						} catch (InterruptedException localInterruptedException3) {
						}
						pendingWake = false;
					}
					waiting = false;
				}
			} catch (Exception localException) {
				try {
					sleep(delay);
				} catch (InterruptedException localInterruptedException2) {
				}
			}
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public void requestStop() {
		stopRequested = true;
	}

	/**
	 * Starting a thread that has already ended throws IllegalThreadStateException, which is
	 * swallowed here, so once the loop has returned, wake has no effect.
	 */
	public void wake() {
		if (!isAlive())
			try {
				start();
			} catch (IllegalThreadStateException localIllegalThreadStateException) {
			}
		else
			synchronized (this) {
				pendingWake = true;
				notifyAll();
			}
	}

	/**
	 * A waiting loader is notified so it sees stopRequested, sets finished and returns.
	 */
	public void shutdown() {
		if (isAlive()) {
			requestStop();
			if (waiting) {
				synchronized (this) {
					notifyAll();
				}
			}
		}
		manager = null;
	}

	public void setDelay(long paramLong) {
		delay = paramLong;
	}

	public boolean isFinished() {
		return finished;
	}
}
