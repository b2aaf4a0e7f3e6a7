package emo.interfaces.graphics;

/**
 * The model of the drawn objects of a document part (a sheet's object layer, a page).
 */
public interface ShapeModel {

	/** Adds the object; gives the undo step, or null when nothing was added. */
	emo.doors.undo.Change addObject(ISolidObject object);

	/** The objects, bottom layer first. */
	ISolidObject[] getCurrentObjects();

	/** Tells every listening view of the change (an app.shape.ShapeEvents). */
	void fireStateChangeEvent(Object event);

	void addStateChangeListener(ShapeView view);

	void removeStateChangeListener(ShapeView view);

	/** Puts the undo step on the list of the model's book under the name. */
	void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name);

	/** Takes the object off the model; gives the change (null when it was not there). */
	emo.doors.undo.Change removeObject(ISolidObject object, int mode);
}
