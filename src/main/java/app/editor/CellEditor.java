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
    default app.editor.toolstate.TextDocumentView getDocumentView() {
        return null;
    }
    // Members that KeyDispatcher, FormulaBar, ReviewController, CellFormatActions and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default emo.doors.AppDocument getDocument() {
        return null;
    }
    default java.awt.Component getEditorComponent() {
        return null;
    }
    // (end of the stand-in members)
}
