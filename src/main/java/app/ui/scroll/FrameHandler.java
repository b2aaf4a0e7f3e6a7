package app.ui.scroll;

import app.collab.DocumentModel;

/**
 * Drag target of kind 3: a frame scrolled in a presentation pane. Its scroll bars make the frame
 * the active target while they scroll (ThumbMouseAdapter).
 */
public final class FrameHandler implements DragTarget {

    private final Object target;
    private DocumentModel context;

    public FrameHandler(DocumentModel context, Object target) {
        this.context = context;
        this.target = target;
    }

    public int getKind() {
        return 3;
    }

    /** The frame this handler scrolls. */
    public Object getTarget() {
        return target;
    }

    public DocumentModel getContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
