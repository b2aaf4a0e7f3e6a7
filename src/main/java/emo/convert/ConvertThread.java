package emo.convert;

/**
 * Converts the files of the source folder in the background and shows the summary.
 * Stand-in: the converters between the Office formats and the program's own are not part of this
 * tree, so every file found counts as failed (and is written so to the log where the log is on).
 */
class ConvertThread implements Runnable {

	private final FileConvertFrame frame;
	private Thread thread;
	/** Set when the conversion has ended (or was stopped). */
	volatile boolean finished;
	private volatile boolean stopRequested;

	ConvertThread(FileConvertFrame frame) {
		this.frame = frame;
	}

	void start() {
		thread = new Thread(this, "file-convert");
		thread.setDaemon(true);
		thread.start();
	}

	/** Asks the conversion to stop after the file it is on. */
	void stop() {
		stopRequested = true;
	}

	boolean hasStopped() {
		return finished;
	}

	@Override
	public void run() {
		int failed = 0;
		try {
			Object src = frame.sourcePathBox.getEditor().getItem();
			java.io.File dir = src == null ? null : new java.io.File(src.toString());
			java.util.Vector files = new java.util.Vector();
			if (dir != null && dir.isDirectory()) {
				frame.collectFiles(files, dir);
			}
			for (int i = 0; i < files.size() && !stopRequested; i++) {
				while (frame.paused && !stopRequested) {
					Thread.sleep(100L);
				}
				failed++;
			}
			final int f = failed;
			javax.swing.SwingUtilities.invokeLater(() -> frame.showProgressDialog(0, f, 0));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			finished = true;
		}
	}
}
