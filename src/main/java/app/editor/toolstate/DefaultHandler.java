package app.editor.toolstate;

/**
 * The default input handler of a text view (what typing does when no other handler takes it);
 * installed with TextDocumentView.setDefaultHandler.
 */
public interface DefaultHandler {

    /** The view the handler serves. */
    TextDocumentView getView();
}
