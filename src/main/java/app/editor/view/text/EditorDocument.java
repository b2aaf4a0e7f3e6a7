package app.editor.view.text;

/**
 * The text of a macro code window: a plain document whose multi-line edits (comment, uncomment)
 * are made under one write lock between beginUpdate and endUpdate.
 */
public class EditorDocument extends javax.swing.text.PlainDocument {

    public void beginUpdate() {
        writeLock();
    }

    public void endUpdate() {
        writeUnlock();
    }
}
