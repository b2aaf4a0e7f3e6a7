package app.tools.ui;

import app.core.layout.format.LayoutFormat;
import app.editor.toolstate.TextDocumentView;
import app.text.table.RowSet;

/**
 * The format of a text table as a view shows it (ClipOperations.applyClipOperation).
 */
public final class FormatLookup {

    private FormatLookup() {
    }

    /** The table's format; null for no table. The views show a table in its own format. */
    public static LayoutFormat findFormat(RowSet table, TextDocumentView view) {
        return table == null ? null : table.getFormat();
    }
}
