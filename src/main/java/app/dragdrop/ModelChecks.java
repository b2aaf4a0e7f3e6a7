package app.dragdrop;

import app.base.text.model.CalcContext;
import app.table.selection.DocumentModel;

/**
 * Checks on rich-text documents.
 */
public final class ModelChecks {

    private ModelChecks() {
    }

    /** Whether the document holds tables (only a DocumentModel keeps tables). */
    public static boolean hasTables(CalcContext model) {
        return model instanceof DocumentModel && !((DocumentModel) model).getTables().isEmpty();
    }
}
