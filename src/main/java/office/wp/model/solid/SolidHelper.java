package office.wp.model.solid;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.ISolidObject;

/**
 * Gives an object inserted into a text document its default settings (part 16): its name and, where
 * it has none yet, the size an inserted object takes (311.81 x 113.39 points, as in a spreadsheet).
 */
public class SolidHelper {

    private final CalcContext context;
    private int count;

    public SolidHelper(CalcContext context) {
        this.context = context;
    }

    /** Names the object "name N" (N counts the objects named in this document). */
    public void applyDefaults(String name, TextDocumentView view, ISolidObject object) {
        if (object == null) {
            return;
        }
        count++;
        object.setName(name + " " + count);
        if (object.getWidth() <= 0 || object.getHeight() <= 0) {
            object.setSize(311.81F, 113.39F);
        }
    }

    /**
     * Whether a table pasted in views of the mode is named before it is built (lockRange with its
     * position); the views of this program name it once built.
     */
    public static boolean isProtectedKind(int viewMode) {
        return false;
    }

    /** The position a table named "name N" is built at: the position itself (see isProtectedKind). */
    public long lockRange(String name, TextDocumentView view, long position) {
        return position;
    }

    /** Names the table built from a clip "name N" (N counts the objects named in this document). */
    public void lockRange(String name, TextDocumentView view, app.text.table.RowSet table) {
        count++;
        table.setName(name + " " + count);
    }
}
