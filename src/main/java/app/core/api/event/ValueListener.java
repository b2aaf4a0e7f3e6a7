package app.core.api.event;

import app.editor.toolstate.DocumentChange;

/**
 * A dialog that follows the text typed in its fields (InputField.addTextListener): each change
 * comes as a DocumentChange whose source is the field; isFinished tells whether the dialog is done.
 */
public interface ValueListener {

	boolean isFinished();

	void onTextChanged(DocumentChange change);
}
