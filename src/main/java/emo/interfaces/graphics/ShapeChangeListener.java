package emo.interfaces.graphics;

/**
 * Told (DocumentModel.addShapeChangeListener) when the state of the shapes of the current slide
 * changes: selected, moved, edited or deleted.
 */
public interface ShapeChangeListener {

	void stateChanged(Object event);
}
