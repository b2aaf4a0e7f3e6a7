package app.text.control;

import app.richtext.attr.TextRange;

/**
 * A piece of rich text (a paragraph or run) of a text document.
 * Stand-in for the rich-text engine's element: it keeps the offsets it is given and gives them back.
 */
public class CellSource implements TextRange {

    private long startOffset;
    private long endOffset;

    public CellSource() {
    }

    public CellSource(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public long getStartOffset(Object document) {
        return startOffset;
    }

    public long getEndOffset(Object document) {
        return endOffset;
    }

    public void setOffsets(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
