package app.editor.toolstate;

import app.base.text.model.DocumentEvent2;

/**
 * Told of the edits in a cell input field (EditableTextField.addCellListener): text typed in,
 * text removed by a key, text changed, other changes of the field's document.
 */
public interface CellEventListener extends java.util.EventListener {
	void onCellEvent(DocumentEvent2 event);

	void onCellInput(DocumentEvent2 event);

	void onCellEdit(DocumentEvent2 event);

	void onCellKey(DocumentEvent2 event);
}
