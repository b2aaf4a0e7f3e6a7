package app.shapes;

import app.editor.content.ContentSource;
import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.ISolidObject;

/**
 * Look-ups from drawn objects to what they hold.
 */
public final class ShapeLookup {

    private ShapeLookup() {
    }

    /** The text view of the first object (in order) whose content is text with a view, or null. */
    public static TextDocumentView findView(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && objects[i].getDataByPointer() instanceof ContentSource) {
                TextDocumentView view = ((ContentSource) objects[i].getDataByPointer()).getView();
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The drawn object the object is linked to (its link data is one), or null. */
    public static ISolidObject findLinkedShape(ISolidObject object) {
        Object link = object == null ? null : object.getLinkData();
        return link instanceof ISolidObject ? (ISolidObject) link : null;
    }
}
