package app.word.shapes;

import app.editor.view.DocumentEditor;
import emo.interfaces.graphics.ISolidObject;

/**
 * The drawn objects of a text editor.
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /** The first selected drawn object of the editor, or null. */
    public static ISolidObject getSelectedObject(DocumentEditor editor) {
        ISolidObject[] selected = editor == null ? null : editor.getSelectedObjects();
        return selected == null || selected.length == 0 ? null : selected[0];
    }
}
