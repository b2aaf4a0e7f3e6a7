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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object createParams(app.editor.toolstate.DocumentView2 a0) {
        return r4jValues.get("createParams");
    }
    public void setHasName(boolean a0) {
        r4jValues.put("HasName", a0);
    }
    public void setSheetName(String a0) {
        r4jValues.put("SheetName", a0);
    }
    // R4J-END
}
