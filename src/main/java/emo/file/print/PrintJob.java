package emo.file.print;

import app.system.AppSystem;

/**
 * Prints the active text document of an application (copies: the number of copies), or serves
 * a merge as its print target. STAND-IN for the printing (see PrintTarget).
 */
public class PrintJob extends PrintTarget {

	private final AppSystem system;
	private final int copies;

	public PrintJob(AppSystem system, int copies) {
		this.system = system;
		this.copies = copies;
	}

	public int getCopies() {
		return copies;
	}

	/** Prints the application's active text document. */
	public void execute() {
		if (getEditor() == null && system != null) {
			setEditor(app.editor.toolstate.AppLookup.getActiveEditor(system));
		}
		print();
	}

	/** Runs the job (owner: the frame its dialogs belong to; prompt: ask first, done by the print dialog). */
	public void start(java.awt.Frame owner, boolean prompt) {
		execute();
	}
}
