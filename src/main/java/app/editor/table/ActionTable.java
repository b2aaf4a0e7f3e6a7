package app.editor.table;

import app.editor.model.PresentationModel;

import emo.interfaces.graphics.ISolidObject;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The undo step that opens a list change on selected shapes: it keeps the model and the shapes
 * the change was made on (the shapes' own settings are restored by the steps that follow it).
 */
public class ActionTable extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	private final PresentationModel model;

	private final ISolidObject[] objects;

	public ActionTable(PresentationModel model, ISolidObject[] objects) {
		this.model = model;
		this.objects = objects == null ? null : objects.clone();
	}

	public PresentationModel getModel() {
		return model;
	}

	public ISolidObject[] getObjects() {
		return objects == null ? null : objects.clone();
	}

	@Override
	public String getPresentationName() {
		return "列表";
	}
}
