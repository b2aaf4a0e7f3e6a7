package app.text.doc;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Tests on the text fields the formula bar may be serving.
 */
public final class DocumentFieldTest {

    private DocumentFieldTest() {
    }

    /** Whether the field edits text of a document (it is not shown in a dialog). */
    public static boolean isDocumentField(Component field) {
        if (field == null) {
            return false;
        }
        Window window = SwingUtilities.getWindowAncestor(field);
        return !(window instanceof Dialog);
    }
}
