package app.text.event;

import java.util.EventListener;

import app.base.text.model.DocumentEvent2;

/**
 * Listener of changes of a rich-text document (text inserted, removed, attributes changed,
 * structure changed).
 */
public interface DocumentChangeListener extends EventListener {

	void insertUpdate(DocumentEvent2 e);

	void removeUpdate(DocumentEvent2 e);

	void changedUpdate(DocumentEvent2 e);

	void updateStructure(DocumentEvent2 e);
}
