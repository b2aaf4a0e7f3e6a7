package app.base.text.view;

import app.base.text.model.DocumentEvent2;

/** Told of the changes of a text document: text put in, taken out, or its attributes changed. */
public interface DocumentUpdateListener {

    void insertUpdate(DocumentEvent2 event);

    void removeUpdate(DocumentEvent2 event);

    void changedUpdate(DocumentEvent2 event);
}
