package app.shape.doc.layout;

import emo.interfaces.graphics.ISolidObject;

/**
 * The layout a shape is written from (a slide layout or master): tells which objects it locks.
 */
public interface LayoutContext {

	/** Whether the object is locked by the layout (it cannot be changed on the slide). */
	boolean isLocked(ISolidObject object);
}
