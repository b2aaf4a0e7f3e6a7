package app.shape.edit.convert;

import emo.interfaces.graphics.ISolidObject;

/**
 * Turns a text box into a text frame. Stand-in: the text layout engine that would re-flow the
 * box's text as a frame of the page is missing; the object is only given the text holder's
 * layout type (6), which the shape tools read as a frame.
 */
public final class FrameConverter {

    private FrameConverter() {
    }

    public static void convertToFrame(ISolidObject object) {
        if (object != null) {
            object.setLayoutType(6);
        }
    }
}
