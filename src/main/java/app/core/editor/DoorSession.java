package app.core.editor;

import app.editor2.SheetView;

import java.util.EventListener;

/**
 * A tool attached to a document window (DocumentWindow.attachTool): it is told when the selection
 * of the window's sheet view changes.
 */
public interface DoorSession extends EventListener {

    /** The selection of the view changed; selectCount is the number of selected objects or ranges. */
    void onStateChanged(SheetView view, int selectCount);
}
