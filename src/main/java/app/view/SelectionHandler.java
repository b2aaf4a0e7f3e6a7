package app.view;

/**
 * The selection handler of a text view (mouse selection: click, drag, word and line selection);
 * installed with TextDocumentView.setSelectionHandler.
 */
public interface SelectionHandler {

    /** Selects from anchor to position in the view. */
    void select(long anchor, long position);
}
