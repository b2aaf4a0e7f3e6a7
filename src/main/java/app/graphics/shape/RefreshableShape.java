package app.graphics.shape;

import emo.interfaces.graphics.IBaseShape;

/**
 * A shape that must be built again (its outline, text layout or picture) after its object was
 * hidden, shown or moved by an undo or redo.
 */
public interface RefreshableShape extends IBaseShape {

	/** Builds the shape again from its object's present state. */
	void refresh();
}
