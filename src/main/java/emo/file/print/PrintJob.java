package emo.file.print;

import app.system.AppSystem;

/**
 * Prints the active text document of an application (copies: the number of copies), or serves
 * a merge as its print target. STAND-IN for the printing (see PrintTarget).
 */
public class PrintJob extends PrintTarget implements app.model.print.PrintOptions {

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
    // Members that PageController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The sheet name printed with the pages and whether it is printed (set by the page layout print). */
    private String sheetName;
    private boolean hasName;
    /** New print parameters for printing the view (set by the caller before print). */
    public Object createParams(app.editor.toolstate.TextDocumentView a0) {
        return new PrintParams();
    }
    public void setHasName(boolean a0) {
        this.hasName = a0;
    }
    public void setSheetName(String a0) {
        this.sheetName = a0;
    }
    // (end of the stand-in members)
}
