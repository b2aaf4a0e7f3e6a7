package app.barcode.ops;

import emo.interfaces.graphics.ISolidObject;

/**
 * Questions the shape format dialog asks about the selected objects' places.
 */
public final class ShapeTools {

    private ShapeTools() {
    }

    /** The outermost object the object belongs to (itself when it lies in no group or canvas). */
    public static ISolidObject getRootObject(ISolidObject object) {
        ISolidObject root = object;
        while (root != null && root.getParentObject() != null && root.getParentObject() != root) {
            root = root.getParentObject();
        }
        return root;
    }

    /**
     * Whether the position of the objects along the axis is fixed: an object held in the text
     * line (layout type 6) moves with the text only.
     */
    public static boolean isAxisLocked(ISolidObject[] objects, boolean horizontal) {
        if (objects == null) {
            return false;
        }
        for (ISolidObject object : objects) {
            if (object != null && object.getLayoutType() == 6) {
                return true;
            }
        }
        return false;
    }
    /** The one instance the window hands out (AppSystem.getShapeTools). */
    public static final ShapeTools INSTANCE = new ShapeTools();
    public void applyAlternateTo(emo.interfaces.graphics.IShapeMediator a0) {
        // stand-in: the shape-menu tool (-36) has no engine in this program; nothing changes
    }
    public void applyTo(emo.interfaces.graphics.IShapeMediator a0) {
        // stand-in: the shape-menu tool (-37) has no engine in this program; nothing changes
    }
}
