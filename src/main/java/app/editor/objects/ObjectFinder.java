package app.editor.objects;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.ISolidObject;

/**
 * Finds the drawn objects anchored in a text (an object anchored at a position takes that one
 * character). The plain-text model of this tree anchors no objects in its text (see
 * DocUtils.positionOf), so no position holds one.
 */
public final class ObjectFinder {

    private ObjectFinder() {
    }

    /** The object anchored at the position of the view's text, or null. */
    public static ISolidObject findObject(TextDocumentView view, long position) {
        ISolidObject[] found = findObjects(view.getDocument(), position, position + 1);
        return found == null ? null : found[0];
    }

    /** The objects anchored between start and end, or null when there are none. */
    public static ISolidObject[] findObjects(CalcContext document, long start, long end) {
        return null;
    }
}
