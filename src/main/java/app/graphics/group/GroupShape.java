package app.graphics.group;

import emo.interfaces.graphics.ISolidObject;

/**
 * A drawn object that groups other drawn objects (getObjects gives them).
 */
public interface GroupShape extends ISolidObject {

    /** The objects of the group, in their order. */
    ISolidObject[] getObjects();
}
