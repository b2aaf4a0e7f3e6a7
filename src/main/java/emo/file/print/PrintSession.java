package emo.file.print;

import app.system.AppSystem;

/**
 * One print or print-preview run of a program (DocumentWindow.createPrintJob,
 * PrintPreview2.createPreview): the program it prints for and the kind of job.
 */
public class PrintSession {

	private final AppSystem appSystem;
	private final int kind;

	public PrintSession(AppSystem appSystem, int kind) {
		this.appSystem = appSystem;
		this.kind = kind;
	}

	public AppSystem getAppSystem() {
		return appSystem;
	}
}
