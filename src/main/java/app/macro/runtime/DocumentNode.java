package app.macro.runtime;

/** The user object of a document's node in the macro project tree: the document (name). */
public class DocumentNode implements emo.macro.model.ModelNode {

	private final emo.doors.AppDocument document;

	public DocumentNode(emo.doors.AppDocument document) {
		this.document = document;
	}

	public emo.doors.AppDocument getDocument() {
		return document;
	}

	@Override
	public String toString() {
		return document == null ? "" : document.getName();
	}
    /** The window the document's text is edited in (made on first use). */
    private app.editor.macro.text.EditorPanel holder;

    public app.editor.macro.text.EditorPanel getHolder() {
        if (holder == null) {
            app.system.AppSystem bound = app.macro.desktop.AppContext.getBound();
            holder = new app.editor.macro.text.EditorPanel(bound != null ? bound : app.system.AppSystem.mainInstance);
        }
        return holder;
    }
    // Members that CommandDispatcher and MacroFormMenu call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The node's body (its text view holder): a part it owns, made on first use. */
    private app.macro.runtime.Body body;
    public app.macro.runtime.Body getBody() {
        if (body == null) body = new app.macro.runtime.Body();
        return body;
    }
    public String getFilePath() {
        return document == null ? null : document.getFilePath();
    }
    /** Saves the node's document. */
    public void saveDocument() {
        if (document != null) {
            document.save();
        }
    }
    // (end of the stand-in members)
}
