package app.editor.page;

import app.editor.toolstate.DocumentView2;
import b.nav.page.TextRange;

/** The document positions a page of a text view holds. */
class DefaultArgs implements TextRange {

    private final DocumentView2 view;
    private final long start;
    private final long end;

    DefaultArgs(DocumentView2 view, long start, long end) {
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
