package app.ui.edit;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

/**
 * Where an entry's text is edited (TextCell.editText): the view and the document it edits.
 */
public interface EditContext {

    /** The view the edit is made in. */
    TextDocumentView getView();

    /** The document whose text changes. */
    CalcContext getContext();
}
