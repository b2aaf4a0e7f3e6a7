package app.dnd2;

import app.office.editor.ActiveEditor;

import javax.swing.text.JTextComponent;

/**
 * The clipboard commands (cut, copy, paste) of the editor: they act through the system clipboard
 * on the text component being edited (ActiveEditor); without one they do nothing.
 */
public class Clipboard {

    public void copy() {
        JTextComponent c = ActiveEditor.getComponent();
        if (c != null) {
            c.copy();
        }
    }

    public void cut() {
        JTextComponent c = ActiveEditor.getComponent();
        if (c != null) {
            c.cut();
        }
    }

    public void paste() {
        JTextComponent c = ActiveEditor.getComponent();
        if (c != null) {
            c.paste();
        }
    }
}
