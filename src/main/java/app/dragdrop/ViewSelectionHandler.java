package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * The default selection handler of a text view: selects in the view.
 */
public class ViewSelectionHandler implements app.view.SelectionHandler {

    private final TextDocumentView view;

    public ViewSelectionHandler(TextDocumentView view) {
        this.view = view;
    }

    public void select(long anchor, long position) {
        if (view != null) {
            view.setSelection(anchor, position);
        }
    }
}
