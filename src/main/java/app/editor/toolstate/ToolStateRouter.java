package app.editor.toolstate;

import emo.interfaces.graphics.ISolidObject;

/**
 * The tool-state router of a text view (TextDocumentView.getRouter): where the selection of the
 * view is (anchor, start, end), the drawn objects bound to it with the state code they were
 * bound in, and whether the object tools are shown.
 * <p>
 * Stand-in: the text engine's object editor is not in this tree; the router keeps what it is
 * told and answers from it (shape editing while objects are bound; frame and canvas editing as set).
 */
public class ToolStateRouter {

    private long anchor;
    private long start;
    private long end;
    private ISolidObject[] objects;
    private int state;
    private boolean shown;
    private boolean valid;
    private boolean active = true;
    private boolean frameEditing;
    private boolean canvasEditing;

    /** Forgets the selection and the objects bound. */
    public void reset() {
        anchor = start = end = 0L;
        objects = null;
        state = 0;
        valid = false;
    }

    /** Where the selection of the view is. */
    public void locate(long anchor, long start, long end) {
        this.anchor = anchor;
        this.start = start;
        this.end = end;
        valid = false;
    }

    /** Takes the located selection as the current one. */
    public void update() {
        valid = false;
    }

    public void validate() {
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    /** Shows the object tools. */
    public void show() {
        shown = true;
    }

    /** Hides the object tools and lets the objects go. */
    public void clear() {
        shown = false;
        objects = null;
    }

    public boolean isShown() {
        return shown;
    }

    /** Binds the selected objects (null: none) in the state code. */
    public void bindSelection(ISolidObject[] objects, int state) {
        this.objects = objects;
        this.state = state;
    }

    public ISolidObject[] getObjects() {
        return objects;
    }

    public int getState() {
        return state;
    }

    /** True while drawn objects are bound to the selection. */
    public boolean isShapeEditing() {
        return objects != null && objects.length > 0;
    }

    public boolean isFrameEditing() {
        return frameEditing;
    }

    public void setFrameEditing(boolean frameEditing) {
        this.frameEditing = frameEditing;
    }

    public boolean isCanvasEditing() {
        return canvasEditing;
    }

    public void setCanvasEditing(boolean canvasEditing) {
        this.canvasEditing = canvasEditing;
    }

    /** Switches the router for the view on or off. */
    public void setActive(TextDocumentView view, boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public long getAnchor() {
        return anchor;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
