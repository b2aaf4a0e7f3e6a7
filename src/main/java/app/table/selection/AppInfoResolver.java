package app.table.selection;

import app.editor.toolstate.TextDocumentView;
import app.ui.TextLabel;

/**
 * Shows a style in the style list pane: the label gets the style's name and kind, and the style's
 * ids as its tooltip.
 */
public final class AppInfoResolver {

    private AppInfoResolver() {
    }

    /** info: {type id, style id, style type (1 paragraph, 2 character)}. */
    public static void applyStyleInfo(long[] info, long typeId, TextDocumentView view, TextLabel label) {
        String name = app.schemes.SchemeHandler.nameOf(typeId);
        String kind = info != null && info.length > 2 && info[2] == 2 ? "\u5b57\u7b26" : "\u6bb5\u843d";
        label.setText((name == null ? String.valueOf(typeId) : name) + "\n" + kind);
        label.setToolTipText(name);
    }
}
