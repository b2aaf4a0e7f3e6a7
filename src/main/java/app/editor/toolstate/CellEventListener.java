package app.editor.toolstate;

import app.base.text.model.DocumentChangeEvent;

/**
 * Told of the edits in a cell input field (EditableTextField.addCellListener): text typed in,
 * text removed by a key, text changed, other changes of the field's document.
 */
public interface CellEventListener extends java.util.EventListener {
	void onCellEvent(DocumentChangeEvent event);

	void onCellInput(DocumentChangeEvent event);

	void onCellEdit(DocumentChangeEvent event);

	void onCellKey(DocumentChangeEvent event);
}
