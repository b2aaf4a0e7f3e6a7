package app.formula.dialogs;

import app.editor.toolstate.TextDocumentView;
import app.formula.support.CellChecks;

/**
 * Finds where an equation template goes when the given position cannot take it: the view's
 * caret when that can, else none (-1).
 */
public final class CellLocator {

    private CellLocator() {
    }

    public static long locate(TextDocumentView view, long position) {
        if (view == null) {
            return -1L;
        }
        if (CellChecks.isEditableCell(view.getCalcContext(), position)) {
            return position;
        }
        long caret = view.getSelectionStart();
        return CellChecks.isEditableCell(view.getCalcContext(), caret) ? caret : -1L;
    }
}
