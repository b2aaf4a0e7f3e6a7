package app.base.text.view;

import app.base.text.model.DocumentChangeEvent;

/** Told of the changes of a text document: text put in, taken out, or its attributes changed. */
public interface DocumentUpdateListener {

    void insertUpdate(DocumentChangeEvent event);

    void removeUpdate(DocumentChangeEvent event);

    void changedUpdate(DocumentChangeEvent event);
}
