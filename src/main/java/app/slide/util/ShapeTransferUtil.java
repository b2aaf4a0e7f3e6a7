package app.slide.util;

import java.awt.datatransfer.Transferable;

/** Tests of transfers (clipboard, drag and drop) of drawn objects. */
public final class ShapeTransferUtil {

    private ShapeTransferUtil() {
    }

    /** Whether the transfer carries drawn objects (the flavor of app.system.Clipboard2). */
    public static boolean isShapeTransfer(Transferable t) {
        return t != null && app.system.Clipboard2.flavor != null && t.isDataFlavorSupported(app.system.Clipboard2.flavor);
    }
}
