package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView asks of a CommandHandler (insertImage, runCommand, runSelection,
 * sendCommand, sendResult, showCopyDialog and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class CommandHandler extends app.dragdrop.SelectionContext {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void insertImage(app.editor.toolstate.TextDocumentView a0, byte[] a1, String a2) {
    }

    public void runCommand(app.editor.toolstate.TextDocumentView a0, int a1) {
    }

    public void runSelection(app.editor.toolstate.TextDocumentView a0) {
    }

    public Object sendCommand(app.editor.toolstate.TextDocumentView a0, java.util.Vector a1) {
        return values.get("sendCommand");
    }

    public Object sendResult(app.editor.toolstate.TextDocumentView a0, java.util.Vector a1) {
        return values.get("sendResult");
    }

    public void showCopyDialog(app.editor.toolstate.TextDocumentView a0) {
    }

    public void showDeleteDialog(app.editor.toolstate.TextDocumentView a0) {
    }

    public void showExtras(app.editor.toolstate.TextDocumentView a0) {
    }

    public void showFillDialog(app.editor.toolstate.TextDocumentView a0, long a1) {
    }

    public void showInsertDialog(app.editor.toolstate.TextDocumentView a0) {
    }

    public void showMoveDialog(app.editor.toolstate.TextDocumentView a0) {
    }

    public void showPageDialog(app.editor.toolstate.TextDocumentView a0, boolean a1) {
    }

    public Object syncSelection(app.editor.toolstate.TextDocumentView a0) {
        return values.get("syncSelection");
    }

}
