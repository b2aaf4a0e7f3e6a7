package emo.convert;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import app.system.AppSystem;
import app.system.ErrorLog;
import emo.doors.AppDocument;

/**
 * Converts the files of the source folder in the background into the target folder and shows the
 * summary. Each file is opened by the office (started hidden under the converter) and saved as a
 * copy in the target format: Office files into the program's own (.eio), or the program's own
 * into the Office format of its kind (.xlsx, .docx, .pptx); in expert mode, into each format
 * chosen. Files of neither side are skipped; a file the office cannot read or write fails.
 */
class ConvertThread implements Runnable {

	private static final String[] OFFICE = { ".doc", ".docx", ".dot", ".dotx", ".xls", ".xlsx", ".xlt", ".xltx", ".ppt",
			".pptx", ".pot", ".potx" };
	/** The extensions of the expert mode's formats, by format code (FileConvertFrame.formatCodes). */
	private static final String[] FORMATS = { ".rtf", ".doc", ".html", ".uof", ".xls", ".ppt", ".eio" };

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
		int converted = 0;
		int failed = 0;
		int skipped = 0;
		try {
			Object src = frame.sourcePathBox.getEditor().getItem();
			File dir = src == null ? null : new File(src.toString());
			File target = new File(String.valueOf(frame.targetPathBox.getEditor().getItem()));
			frame.outputDirectory = target.getPath();
			Vector files = new Vector();
			if (dir != null && dir.isDirectory()) {
				frame.collectFiles(files, dir);
			}
			target.mkdirs();
			SwingUtilities.invokeAndWait(() -> frame.progressBar.setVisible(true));
			for (int i = 0; i < files.size() && !stopRequested; i++) {
				while (frame.paused && !stopRequested) {
					Thread.sleep(100L);
				}
				File file = (File) files.get(i);
				String name = file.getName().toLowerCase();
				boolean own = name.endsWith(".eio");
				if (frame.conversionMode == 4 ? !own : !endsWith(name, OFFICE)) {
					skipped++;
					continue;
				}
				int percent = (i + 1) * 100 / files.size();
				SwingUtilities.invokeAndWait(() -> {
					frame.currentFileField.setText(file.getPath());
					frame.progressBar.setValue(percent);
				});
				if (convert(file, target)) {
					converted++;
				} else {
					failed++;
				}
			}
			final int c = converted, f = failed, s = skipped;
			SwingUtilities.invokeLater(() -> {
				frame.currentFileField.setText("");
				frame.progressBar.setVisible(false);
				frame.setControlsEnabled(true);
				frame.showProgressDialog(c, f, s);
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			ErrorLog.log(e);
		} finally {
			finished = true;
		}
	}

	/** Opens the file in the office, saves it into the target folder in the formats of the mode, and closes it. */
	private boolean convert(File file, File target) throws InterruptedException {
		boolean[] done = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				AppSystem app = AppSystem.mainInstance;
				if (app.getDoorManager().getActiveDocument() == null) {
					// a blank workbook, as a start that shows the office makes one: closing the converted
					// document then leaves a window to activate (the hidden office has no formula bar to clear)
					app.fileHandler.newOrOpen(false);
				}
				AppDocument doc = app.fileHandler.open(file.getPath(), 0, 1, null)
						? app.getDoorManager().findDocument(file.getPath()) : null;
				if (doc == null) {
					return;
				}
				try {
					String base = file.getName().substring(0, file.getName().lastIndexOf('.'));
					done[0] = true;
					for (String extension : extensions(doc)) {
						String to = new File(target, base + extension).getPath();
						done[0] &= app.fileHandler.saveToPathWithCheck(to, doc.getPath(), "", 0, 0, true) > 0;
					}
				} catch (Exception e) {
					ErrorLog.log(e);
					done[0] = false;
				} finally {
					app.getDocumentState().closeDocument(doc, false, false);
				}
			});
		} catch (java.lang.reflect.InvocationTargetException e) {
			ErrorLog.log(e);
		}
		return done[0];
	}

	/** The extensions the document is saved in: the expert mode's formats chosen, else the other side's. */
	private String[] extensions(AppDocument doc) {
		Vector<String> chosen = new Vector<String>();
		for (int code = 0; code < FORMATS.length; code++) {
			if (frame.isFormatSelected(code)) {
				chosen.add(FORMATS[code]);
			}
		}
		if (!chosen.isEmpty()) {
			return chosen.toArray(new String[0]);
		}
		if (frame.conversionMode != 4) {
			return new String[] { ".eio" };
		}
		return new String[] { doc.getViewMode() == 1 ? ".docx" : doc.getViewMode() == 2 ? ".pptx" : ".xlsx" };
	}

	private static boolean endsWith(String name, String[] extensions) {
		for (String extension : extensions) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
