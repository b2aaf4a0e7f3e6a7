package app.dnd2;

import emo.interfaces.graphics.ISolidObject;
import shape.ops.EditorView;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentView2;

/**
 * The shape mediator of a slide pane: the shape editor (EditorView) plus the stacking order
 * a member of a shared session sends.
 * <p>
 * Stand-in: the slide's drawing order engine is not in this tree; reorder keeps the order given
 * (getOrder) and selects the objects in it.
 */
public class PaneMediator extends EditorView {

    private ISolidObject[] order;
    private boolean toBack;

    /** Puts the objects in the order given (toBack: behind the others). */
    public void reorder(ISolidObject[] objects, boolean toBack) {
        this.order = objects;
        this.toBack = toBack;
        setSelectedObjects(objects);
    }

    public ISolidObject[] getOrder() {
        return order;
    }

    public boolean isToBack() {
        return toBack;
    }

    /** (R4G) the indexes of the selected objects of the slide, as last set. */
    private int[] selectedIndices = new int[0];

    public int[] getSelectedIndices() {
        return selectedIndices.clone();
    }

    /** Selects the objects of the indexes (notify: tell the views). */
    public void setSelectedIndices(int[] indices, boolean notify) {
        selectedIndices = indices == null ? new int[0] : indices.clone();
    }

    /** The pane of the mediator: its session gives the text view being edited now. */
    public final class Pane {
        public final class Session {
            /** The text view being edited in the pane's window, or null. */
            public DocumentView2 getCurrent() {
                return AppLookup.getActiveView(getMainControl());
            }
        }

        private final Session session = new Session();

        public Session getSession() {
            return session;
        }
    }

    private final Pane pane = new Pane();

    public Pane getPane() {
        return pane;
    }

    /**
     * Inserts the picture file at view point (x, y); the undo step, or null. STAND-IN: the slide's
     * picture object factory is not in this tree; the file goes to insertPicture (which the text
     * mediators override) and no step is given.
     */
    public emo.doors.undo.CellCommand insertImage(String file, int x, int y) {
        insertPicture(file);
        return null;
    }

    /** Inserts the sound or movie file at view point (x, y); STAND-IN as insertImage (insertMedia of the mediator). */
    /** (R4J) Inserts the picture or media file of the slide commands (linked or not: STAND-IN, inserted alike). */
    public void insertMedia(String file, boolean link) {
        insertMedia(file, "插入");
    }

    public emo.doors.undo.CellCommand insertMedia(String file, int x, int y) {
        insertMedia(file, "插入");
        return null;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    /** (R4R) ends the text edit under way in the pane's window (its current text view). */
    public Object exitTextEdit() {
        DocumentView2 view = pane.getSession().getCurrent();
        if (view != null) {
            view.endEdit();
        }
        return null;
    }
    private Object paneState;
    private int paneMode;
    public Object getPaneState() {
        return paneState;
    }
    public app.dnd2.Presentation getPresentation() {
        Object v = r4jValues.get("Presentation");
        return v instanceof app.dnd2.Presentation ? (app.dnd2.Presentation) v : null;
    }
    public void setPaneMode(int a0) {
        this.paneMode = a0;
    }
    public void setPaneState(Object a0) {
        this.paneState = a0;
    }
    // R4J-END
}
