package app.text.edit;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.ui.range.ValueRange;

/**
 * Text edits of a text view's document made for its entries (TextCell.editText): insert and delete
 * on the view's document, then the view is repainted.
 */
public final class PageEditor {

    private PageEditor() {
    }

    /** The attributes in force at the position of the view's document. */
    public static ValueRange getRange(TextDocumentView view, long position) {
        return new ValueRange(position, null);
    }

    /** Inserts the text at the offset with the attributes of the range. */
    public static void insertText(TextDocumentView view, long offset, String text, ValueRange range) {
        CalcContext doc = view == null ? null : view.getDocument();
        if (doc == null || text == null) {
            return;
        }
        doc.insert(offset, text, range == null ? null : range.getStyle());
        view.repaint();
    }

    /** Deletes length characters from the offset. */
    public static void deleteText(TextDocumentView view, long offset, long length) {
        CalcContext doc = view == null ? null : view.getDocument();
        if (doc == null || length <= 0) {
            return;
        }
        doc.delete(offset, length);
        view.repaint();
    }
}
