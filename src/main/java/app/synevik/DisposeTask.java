package app.synevik;

/**
 * Disposes the shared preview window if one exists, ignoring any exception.
 */
final class DisposeTask implements Runnable {

	public void run() {

		try {
			if (PrintPreview2.previewWindow != null) {
				PrintPreview2.previewWindow.dispose();
			}

		} catch (Exception e) {
		}
	}

}
