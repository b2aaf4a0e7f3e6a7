package app.text.event;

import java.util.EventListener;

import app.base.text.model.DocumentChangeEvent;

/**
 * Listener of changes of a rich-text document (text inserted, removed, attributes changed,
 * structure changed).
 */
public interface DocumentChangeListener extends EventListener {

	void insertUpdate(DocumentChangeEvent e);

	void removeUpdate(DocumentChangeEvent e);

	void changedUpdate(DocumentChangeEvent e);

	void updateStructure(DocumentChangeEvent e);
}
