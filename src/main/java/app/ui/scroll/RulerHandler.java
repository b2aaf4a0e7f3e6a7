/*
 * Wraps a RulerModel for one orientation as a drag target. It keeps the last position given to
 * setPosition so that getValue can report it in ruler units. setPosition updates both the stored
 * coordinates and the model. release clears the context and disposes both the drag helper and the
 * model.
 */
package app.ui.scroll;

import app.collab.DocumentModel;
import app.dnd2.RulerModel;

import javax.swing.JComponent;

public final class RulerHandler implements DragTarget {
    private RulerModel ruler;
    private DragHelper dragger;
    private int lastX;
    private int lastY;
    private boolean vertical;
    private DocumentModel context;

    public RulerHandler(DocumentModel context, boolean vertical) {
        this.vertical = vertical;
        ruler = new RulerModel(context, vertical);
        dragger = new DragHelper(ruler, 0, 1, this);
        this.context = context;
    }

    /**
     * Kind 12 means vertical and 11 horizontal. ThumbMouseAdapter casts targets of either kind to
     * RulerHandler, so the two numbers must stay tied to this class.
     */
    public int getKind() {
        if (vertical)
            return 12;
        else
            return 11;
    }

    public int getValue() {
        // Converts the last position along the ruler's orientation into ruler units. For example, a
        // position of 150 at scale 1.5 gives 100.
        return Math.round((vertical ? lastY : lastX) / ruler.getScale());
    }

    public RulerModel getModel() {
        return ruler;
    }

    public void attach(JComponent object) {
        this.dragger.attach(object);
    }

    public boolean isEnabled() {
        return this.dragger.isActive();
    }

    public void start() {
        this.dragger.activate();
    }

    public void setPosition(int lastX, int lastY) {
        this.lastX = lastX;
        this.lastY = lastY;
        // The model receives the same coordinates, so getValue and the model's position agree.
        this.ruler.setPosition(lastX, lastY);
    }

    public void setContext(DocumentModel context) {
        this.context = context;
    }

    public DragHelper getDragger() {
        return dragger;
    }

    public DocumentModel getContext() {
        return context;
    }

    public void release() {
        this.context = null;
        if (dragger != null) {
            dragger.dispose();
            dragger = null;
        }
        if (ruler != null) {
            ruler.dispose();
            ruler = null;
        }
    }
}
