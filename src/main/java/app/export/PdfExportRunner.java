package app.export;

import app.encoding.ui.PdfExportProgressDialog;

/**
 * The thread body of a PDF export (DocumentFileManager.showExportDialog): runs the export of the
 * book with the options of the options dialog, telling the progress dialog.
 */
class PdfExportRunner implements Runnable {

	private final DocumentFileManager manager;

	private final PdfExportProgressDialog progress;

	private final Object book;

	private final Object[] options;

	PdfExportRunner(DocumentFileManager manager, PdfExportProgressDialog progress, Object book, Object[] options) {
		this.manager = manager;
		this.progress = progress;
		this.book = book;
		this.options = options;
	}

	public void run() {
		manager.runExport(progress, book, options);
	}
}
