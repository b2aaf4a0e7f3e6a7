package app.equation.action;

import app.system.AppSystem;

/** Commands of the equation being edited (TableEditMenu select all). */
public class EquationActions {
    /** Selects the whole equation: the equation editor's text view selects all. */
    public static void selectAll(AppSystem system) {
        if (system == null) return;
        Object view = system.getCurrentPage();
        if (view instanceof app.editor.toolstate.TextDocumentView) {
            ((app.editor.toolstate.TextDocumentView) view).selectAll();
        }
    }
}
