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
}
