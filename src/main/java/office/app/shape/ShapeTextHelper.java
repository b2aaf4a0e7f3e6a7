package office.app.shape;

import emo.interfaces.graphics.ISolidObject;

/**
 * Shape text helpers of the text document's menu handler.
 */
public final class ShapeTextHelper {

    /** True while a drop of objects into the text is under way. */
    public static boolean busy;

    private ShapeTextHelper() {
    }

    /** True when the object shows text (its content is a text model). */
    public static boolean isTextObject(ISolidObject object) {
        return object != null && object.getDataByPointer() instanceof app.base.text.model.CalcContext;
    }
}
