package app.shapes;

import emo.interfaces.graphics.ISolidObject;

/**
 * Names of drawn-object edits for the undo list.
 */
public final class ShapeUtilities {

    private ShapeUtilities() {
    }

    /** The undo name of inserting the object. */
    public static String getUndoName(ISolidObject object) {
        return "\u63d2\u5165\u5bf9\u8c61";
    }
}
