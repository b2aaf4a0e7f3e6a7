/*
 * Holds a fixed start and end offset of a text view as a TextRange; the view is kept, but no
 * method gives it back.
 */
package app.editor.page;

import app.editor.toolstate.TextDocumentView;
import b.nav.page.TextRange;

/** The document positions a page of a text view holds. */
class DefaultArgs implements TextRange {

    private final TextDocumentView view;
    private final long start;
    private final long end;

    DefaultArgs(TextDocumentView view, long start, long end) {
        this.view = view;
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
