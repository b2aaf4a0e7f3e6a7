package app.drawing.edit;

import emo.interfaces.graphics.ISolidObject;

/**
 * The selection of drawn objects (emo.interfaces.graphics.IShapeMediator extends it).
 */
public interface ShapeSelection {

    /** The selected objects, or null when none is selected. */
    ISolidObject[] getSelectedObjects();
}
