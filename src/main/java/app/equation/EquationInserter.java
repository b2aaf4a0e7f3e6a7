package app.equation;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

/**
 * Inserts an (empty) equation object into the text of a view.
 */
public final class EquationInserter {

    private EquationInserter() {
    }

    /** Makes an equation object at the position; gives its position, -1 when the view has no text. */
    public static long insertEquation(TextDocumentView view, long position) {
        CalcContext context = view == null ? null : view.getCalcContext();
        if (context == null) {
            return -1L;
        }
        context.createTable(position, true);
        return position;
    }
}
