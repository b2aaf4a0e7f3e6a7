package app.office.charts;

import app.editor.view.DocumentEditor;

/**
 * Checks of a text editor's protection.
 */
public final class ProtectionChecks {

    private ProtectionChecks() {
    }

    /** Whether the editor's document is protected (read only) against changes. */
    public static boolean isProtected(DocumentEditor editor) {
        return editor != null && editor.isProtected();
    }
}
