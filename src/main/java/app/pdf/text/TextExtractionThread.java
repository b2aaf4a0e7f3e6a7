package app.pdf.text;

import app.animation.AnimationTask;

/** Runs a text extraction job in its own thread: the pages are written by a PageTextWriter. */
class TextExtractionThread extends AnimationTask {

	private final TextExtractionJob job;

	TextExtractionThread(TextExtractionJob job) {
		// not a daemon: PdfTextExtractor's main returns while the job writes the text
		this.job = job;
	}

	@Override
	public void run() {
		new PageTextWriter(job);
		job.finished = true;
	}
}
