package app.dnd;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

/** The cursors shown while shapes are dragged: move, copy, and no drop. */
public final class ShapeDragCursors {

    private ShapeDragCursors() {
    }

    /** The copy cursor (Ctrl held). */
    public static Cursor getCopyCursor() {
        return DragSource.DefaultCopyDrop;
    }

    /** The move cursor when the drop is allowed, the no-drop cursor otherwise. */
    public static Cursor getCursor(boolean allowed) {
        return allowed ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop;
    }
}
