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
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public void applyAlternateTo(emo.interfaces.graphics.IShapeMediator a0) {
    }
    public void applyTo(emo.interfaces.graphics.IShapeMediator a0) {
    }
    // R4C-END
}
