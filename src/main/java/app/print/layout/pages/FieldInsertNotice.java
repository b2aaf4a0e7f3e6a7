package app.print.layout.pages;

import app.editor.view.DocumentEditor;

/**
 * Page notices of a text editor: after a field was inserted the editor shows its tip.
 */
public final class FieldInsertNotice {

    private FieldInsertNotice() {
    }

    /** Shows the name of the field just inserted as the editor's tip. */
    public static void onFieldInserted(DocumentEditor editor, String name) {
        if (editor != null) {
            editor.setToolTipText(name);
        }
    }
}
