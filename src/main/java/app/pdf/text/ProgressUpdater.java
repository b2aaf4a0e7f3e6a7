package app.pdf.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/** Polled by a timer: shows a text extraction job's progress in the monitor; a cancel there cancels the job. */
class ProgressUpdater implements ActionListener {

	private final TextExtractionJob job;
	private final ProgressMonitor monitor;
	private Timer timer;

	ProgressUpdater(TextExtractionJob job, ProgressMonitor monitor) {
		this.job = job;
		this.monitor = monitor;
	}

	void setTimer(Timer timer) {
		this.timer = timer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (monitor.isCanceled()) {
			job.cancel();
		} else {
			monitor.setProgress(job.getCurrentPage());
			monitor.setNote(job.getProgressText());
		}
		if (monitor.isCanceled() || job.isFinished()) {
			monitor.close();
			if (timer != null) {
				timer.stop();
			}
		}
	}
}
