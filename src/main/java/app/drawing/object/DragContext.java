package app.drawing.object;

import emo.interfaces.graphics.ISolidObject;

/**
 * A drawn object that holds other drawn objects laid out inside it (object type 21: a drawing
 * canvas or diagram): its objects, the ones selected inside it, and a switch that holds back its
 * layout while its bounds are being set.
 */
public interface DragContext extends ISolidObject {

	/** The objects inside, in their order. */
	ISolidObject[] getCurrentObjects();

	/** The objects selected inside, or null when none is. */
	ISolidObject[] getSelectedObjects();

	/** true while its bounds are set piecewise: the objects inside are laid out again when set back to false. */
	void setUpdating(boolean updating);
}
