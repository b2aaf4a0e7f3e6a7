/*
 * Disposes the print preview window if one exists, ignoring any exception from the dispose call.
 */
package app.sheetformat;

final class DisposeTask implements Runnable {

	public void run() {

		try {
			if (SheetPrintPreview.previewWindow != null) {
				SheetPrintPreview.previewWindow.dispose();
			}

		} catch (Exception e) {
		}
	}

}
