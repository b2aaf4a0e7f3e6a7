package app.editor2;

import app.editor.EditorContext;
import emo.sheet.Cell2;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The pivot state of a sheet view that the pivot overlay asks before it takes a press: whether
 * the view's sheet shows pivot tables, whether pivot changes are locked on the view, and the
 * owners (application windows) whose pivot change is under way on it (a press is then refused).
 */
public class PivotModel {

    private final SheetView view;

    private boolean locked;

    private final Vector fields = new Vector();

    public PivotModel(SheetView view) {
        this.view = view;
    }

    /** True when the view's sheet shows no pivot table. */
    public boolean isEmpty() {
        Sheet sheet = view.getSheet();
        if (!(sheet instanceof Cell2)) {
            return true;
        }
        EditorContext[] tables = ((Cell2) sheet).getEditors();
        return tables == null || tables.length == 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The position of the owner among those whose pivot change is under way; -1 when it has none. */
    public int indexOfField(Object owner) {
        return fields.indexOf(owner);
    }

    /** Marks a pivot change of the owner as under way. */
    public void addField(Object owner) {
        if (owner != null && !fields.contains(owner)) {
            fields.add(owner);
        }
    }

    /** The owner's pivot change has ended. */
    public void removeField(Object owner) {
        fields.remove(owner);
    }
}
