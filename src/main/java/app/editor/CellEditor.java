package app.editor;

import app.system.AppSystem;

import java.awt.Component;

/**
 * An editor placed over a cell of a sheet view while the cell is edited.
 */
public interface CellEditor {

    /** The component that shows the editor. */
    Component getComponent();

    /** Opens the editor; true when it opened. */
    boolean open();

    /** Closes the editor. */
    void close(AppSystem system);

    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);

    void dispose();

    /** The text view the editor edits in (null for an editor that shows none). */
    default app.editor.toolstate.DocumentView2 getDocumentView() {
        return null;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default emo.doors.Document2 getDocument() {
        return null;
    }
    default java.awt.Component getEditorComponent() {
        return null;
    }
    // R4J-END
}
