package app.word.pane;

import app.document.editing.EditorManager;
import app.editor.view.DocumentEditor;

import java.util.Vector;

/**
 * The command manager of a word-processor editor: it also applies page shapes (a page border or
 * background described by a vector of values) at a paragraph of the header, footer or first page.
 * <p>
 * Stand-in: the page drawing engine is not in this tree; the shapes applied are kept by position.
 */
public class WordEditorManager extends EditorManager {

    private final java.util.Map<Long, Vector> shapes = new java.util.HashMap<Long, Vector>();

    public void applyShape(DocumentEditor editor, Vector values, long position) {
        shapes.put(position, values);
    }

    /** The shape values applied at the position, or null. */
    public Vector getShape(long position) {
        return shapes.get(position);
    }
}
