package app.slide.util;

import java.awt.datatransfer.Transferable;

/** Tests of transfers (clipboard, drag and drop) of drawn objects. */
public final class ShapeTransferUtil {

    private ShapeTransferUtil() {
    }

    /** Whether the transfer carries drawn objects (the flavor of app.system.DragDropHub). */
    public static boolean isShapeTransfer(Transferable t) {
        return t != null && app.system.DragDropHub.flavor != null && t.isDataFlavorSupported(app.system.DragDropHub.flavor);
    }
}
