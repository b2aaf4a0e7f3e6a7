package app.draw.group;

import emo.interfaces.graphics.ISolidObject;

/**
 * A group of drawn objects, handled as one object: it gives the objects it holds.
 */
public interface GroupObject extends ISolidObject {

    /** The objects of the group, in drawing order. */
    ISolidObject[] getObjects();
}
