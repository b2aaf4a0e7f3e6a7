package emo.interfaces.graphics;

/**
 * Connects the drawn objects of a document (their model) with the views that show them.
 */
public interface IShapeMediator {

	/** The selected objects, or null when nothing is selected. */
	ISolidObject[] getSelectedObjects();

	/** The active view. */
	ShapeView getView();

	/** The model of the objects. */
	ShapeModel getModel();

	/** True while objects (not cells) have the selection. */
	boolean isObjectSelect();

	/** Brings the views' state in line with the objects. */
	void synchronizeState(ISolidObject[] objects);

	/** The application the mediator's view belongs to. */
	app.system.AppSystem getMainControl();

	/** A new drawn object of the kind (10 a comment, 8 a chart, ...) for the mediator's document. */
	ISolidObject getSolidObject(int objectType);

	/**
	 * Runs an operation of the mediator asked by code: 3 gives the mediator of the drawing inside
	 * the selected object (a chart being edited), or null when there is none; 6 drops the
	 * selection. Other codes give null.
	 */
	default Object call(int code, Object arg) {
		return null;
	}
}
