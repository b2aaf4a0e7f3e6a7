package app.text;

/**
 * A piece of a text document between two offsets (app.tools.TextPiecePositions.findPosition).
 */
public class Position {

    private final long startOffset;
    private final long endOffset;

    public Position(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }
}
