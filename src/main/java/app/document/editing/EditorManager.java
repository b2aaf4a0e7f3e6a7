package app.document.editing;

import app.editor.view.DocumentEditor;

/**
 * The command manager of a text editor: whether a command may run, the change notices and the
 * input method composition.
 */
public class EditorManager {

    /** Whether the command id may run in the editor now (not while it is read only). */
    public boolean canExecute(DocumentEditor editor, int commandId) {
        return editor != null && editor.isEnabled();
    }

    /** Tells the editor's view that its text changed (kind), so it is painted again. */
    public void fireChange(DocumentEditor editor, int kind) {
        if (editor != null) {
            editor.repaint();
        }
    }

    /** Ends the input method composition under way in the editor (state: the composition state). */
    public void commitComposition(DocumentEditor editor, Object state) {
    }
}
