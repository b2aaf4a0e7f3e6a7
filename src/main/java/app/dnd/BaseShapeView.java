package app.dnd;

import emo.interfaces.graphics.ShapeView;
import shape.ops.EditorView;

import javax.swing.JComponent;

/**
 * Base of the components that show and edit the drawn objects of a document view. It keeps the
 * mediator it belongs to, the view scale and the edit mode (0: no object is being edited).
 */
public class BaseShapeView extends JComponent implements ShapeView {

	protected EditorView shapeMediator;

	private double viewScale = 1.0;

	private int editMode;

	public EditorView getShapeMediator() {
		return this.shapeMediator;
	}

	public double getViewScale() {
		return this.viewScale;
	}

	public void setScale(double scale) {
		this.viewScale = scale;
	}

	public int getEditMode() {
		return this.editMode;
	}

	public void setEditMode(int mode) {
		this.editMode = mode;
	}

	public void dispose() {
		this.shapeMediator = null;
	}
}
