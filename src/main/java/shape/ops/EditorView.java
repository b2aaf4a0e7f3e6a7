package shape.ops;

import app.system.AppSystem;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.ShapeView;

import java.util.Vector;

/**
 * Base of the mediators that connect the drawn objects of a document (the model) with its views:
 * it keeps the application, the model, the active view, the list of views and the selection.
 */
public class EditorView implements IShapeMediator {

	protected AppSystem app;

	protected ShapeModel model;

	protected ShapeView view;

	protected Vector viewList = new Vector();

	protected ISolidObject[] selectedObjects;

	public EditorView() {
	}

	public EditorView(AppSystem app, ShapeModel model) {
		this.app = app;
		this.model = model;
	}

	public AppSystem getMainControl() {
		return this.app;
	}

	public ShapeModel getModel() {
		return this.model;
	}

	public void setModel(ShapeModel model) {
		this.model = model;
	}

	public ShapeView getView() {
		return this.view;
	}

	public void setView(ShapeView view) {
		this.view = view;
	}

	public Vector getViewList() {
		return this.viewList;
	}

	public void addView(ShapeView view) {
		if (!this.viewList.contains(view)) {
			this.viewList.add(view);
		}
		if (this.view == null) {
			this.view = view;
		}
	}

	public void removeView(ShapeView view) {
		this.viewList.remove(view);
		if (this.view == view) {
			this.view = this.viewList.isEmpty() ? null : (ShapeView) this.viewList.get(0);
		}
	}

	/** The selected objects, or null when nothing is selected. */
	public ISolidObject[] getSelectedObjects() {
		return this.selectedObjects;
	}

	public void setSelectedObjects(ISolidObject[] objects) {
		this.selectedObjects = objects == null || objects.length == 0 ? null : objects;
	}

	public void dispose() {
		this.viewList.clear();
		this.view = null;
		this.model = null;
		this.selectedObjects = null;
	}
}
