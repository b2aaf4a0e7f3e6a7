package app.barcode.ops;

import emo.interfaces.graphics.ISolidObject;

/**
 * Questions the shape format dialog asks about the selected objects' places.
 */
public final class ShapeTools {

    private ShapeTools() {
    }

    /**
     * The outermost object holding the object (the drawing canvas or organization chart it lies in); null for
     * an object that lies in no other (the format dialog then gives it the document's wrap or property tab).
     */
    public static ISolidObject getRootObject(ISolidObject object) {
        ISolidObject root = object == null ? null : object.getParentObject();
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
