package app.base.text.view;

import app.editor.toolstate.TextDocumentView;

/** The adapter of a document view for one kind of application (its type): what the view shows the text as. */
public interface ViewAdapter {

    /** The kind of application the adapter serves. */
    int getType();

    /** The view the adapter works for. */
    TextDocumentView getView();
}
