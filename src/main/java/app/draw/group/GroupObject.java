package app.draw.group;

import emo.interfaces.graphics.ISolidObject;

/**
 * A group of drawn objects, handled as one object: it gives the objects it holds.
 */
public interface GroupObject extends ISolidObject {

    /** The objects of the group, in drawing order. */
    ISolidObject[] getObjects();

	/** The members of the group that are selected; null when none is (the callers then take all members). */
	default ISolidObject[] getSelectedObjects() {
		return null;
	}
}
