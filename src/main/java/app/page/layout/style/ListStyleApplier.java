package app.page.layout.style;

import app.editor.toolstate.TextDocumentView;
import app.formula.shared.DocumentSettings;
import app.table.selection.NumberingStore;
import app.text.field.format.EscapedText;

/**
 * Gives the selected paragraphs of a view a shared list style (SheetFormatAction, while the
 * program applies a list format): the list's shared id and the level, as the paragraphs' numbering.
 */
public final class ListStyleApplier {

    private ListStyleApplier() {
    }

    /** Marks the selected paragraphs with the shared list (id) at the level; the text is the level's bullet of the gallery type. */
    public static void applyPageStyle(TextDocumentView view, EscapedText text, boolean autoLine, int sharedId, byte level, int type) {
        if (view == null || view.getCalcContext() == null) {
            return;
        }
        long start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        long end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        DocumentSettings settings = new DocumentSettings();
        settings.putValue(NumberingStore.NUMBERING_ID, sharedId);
        settings.putValue(NumberingStore.INDENT_LEVEL, level);
        view.getCalcContext().setAttributes(start, end - start, settings);
    }
}
