package app.export;

import app.encoding.ui.PdfExportProgressDialog;

/**
 * Shows the progress dialog of a PDF export (DocumentFileManager.showExportDialog) on the event
 * thread while the export runs on its own thread (PdfExportRunner).
 */
class ShowProgressTask implements Runnable {

	private final PdfExportProgressDialog progress;

	/** manager: the file manager whose export the dialog follows. */
	ShowProgressTask(DocumentFileManager manager, PdfExportProgressDialog progress) {
		this.progress = progress;
	}

	public void run() {
		progress.show();
	}
}
