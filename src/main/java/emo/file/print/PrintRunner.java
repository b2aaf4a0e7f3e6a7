package emo.file.print;

import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.ErrorLog;
import emo.doors.Document2;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * Stand-in for the product's print engine (its page layout of documents is not in this tree):
 * asks for the printer with the system print dialog and prints the view of the document as it is
 * shown in its window, scaled to fit one page.
 */
public class PrintRunner implements Printable {

	private final Document2 document;
	private Component view;

	public PrintRunner(Document2 document) {
		this.document = document;
	}

	/** Prints the document; false when there is nothing to print, the user cancels or printing fails. */
	public boolean run(Frame owner) {
		view = findView();
		if (view == null) {
			return false;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(document.getDisplayName() == null ? "" : document.getDisplayName());
		if (PrintSession.pageFormat != null) {
			job.setPrintable(this, PrintSession.pageFormat);
		} else {
			job.setPrintable(this);
		}
		try {
			if (!job.printDialog()) {
				return false;
			}
			job.print();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/** Prints the document on the settings' printer with their copies, without asking; false when it cannot. */
	public boolean run(Frame owner, PrintSettings settings) {
		view = findView();
		if (view == null) {
			return false;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(document.getDisplayName() == null ? "" : document.getDisplayName());
		job.setPrintable(this, PrintSession.pageFormat != null ? PrintSession.pageFormat : job.defaultPage());
		return print(job, settings);
	}

	/** Prints the job on the settings' printer with their copies, without asking; false when it fails. */
	static boolean print(PrinterJob job, PrintSettings settings) {
		try {
			javax.print.PrintService service = PrinterUtil.findPrintService(settings.getPrinterName(), false);
			if (service != null) {
				job.setPrintService(service);
			}
			if (settings.getCopies() > 0) {
				job.setCopies(settings.getCopies());
			}
			job.print();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	private Component findView() {
		AppSystem app = document == null ? null : document.getAppSystem();
		if (app == null || app.getDocumentState() == null) {
			return null;
		}
		DocumentWindow[] frames = app.getDocumentState().frames;
		DocumentWindow active = app.getDocumentState().activeFrame;
		if (active != null && active.document == document) {
			return active.getContentPane();
		}
		for (int i = 0; frames != null && i < frames.length; i++) {
			if (frames[i] != null && frames[i].document == document) {
				return frames[i].getContentPane();
			}
		}
		return null;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0 || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / view.getWidth(), pf.getImageableHeight() / view.getHeight()));
		g2.scale(scale, scale);
		view.printAll(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}
}
