/*
 * Makes threads for PageManager's executor: each is a normal-priority daemon named PDF-LoadPage,
 * so page loading never keeps the JVM alive.
 */
package app.pages;

import java.util.concurrent.ThreadFactory;

final class LoadPageThreadFactory implements ThreadFactory {
	final PageManager manager;

	LoadPageThreadFactory(PageManager paramPageManager) {
		manager = paramPageManager;
	}

	public Thread newThread(Runnable localRunnable) {
		Thread localThread = new Thread(localRunnable);
		localThread.setName("PDF-LoadPage");
		localThread.setPriority(5);
		localThread.setDaemon(true);
		return localThread;
	}
}
