package office.graphics;

import java.awt.Frame;

/**
 * Opens the print dialog of a document.
 * STAND-IN: the print dialog of the word processor is not in this tree; the request (frame,
 * command target, document, kind, copies, preview) is kept and given back (getLastRequest).
 */
public final class PrintDialogOpener {

    private static Object[] lastRequest;

    private PrintDialogOpener() {
    }

    public static void showDialog(Frame frame, Object target, Object document, int kind, int copies, boolean preview) {
        lastRequest = new Object[] {frame, target, document, Integer.valueOf(kind), Integer.valueOf(copies), Boolean.valueOf(preview)};
    }

    public static Object[] getLastRequest() {
        return lastRequest;
    }
}
