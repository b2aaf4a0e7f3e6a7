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

    // ---- state of the text range as a copied paragraph node (asked by the paste) ----

    /** Flag bits: the range's text is linked to another text. */
    public static final int LINKED = 1;

    /** Flag bits: the range's text is hidden. */
    public static final int HIDDEN = 2;

    private int flags;

    private int maskBits;

    private int[][] rootFlags;

    private app.base.CellRecord[] sourceNodes;

    /** True when the range holds no text. */
    public boolean isEmptyText() {
        return endOffset <= startOffset;
    }

    public boolean isLinked() {
        return (flags & LINKED) != 0;
    }

    public boolean isHidden() {
        return (flags & HIDDEN) != 0;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** True when the range's text is masked for any of the mask bits. */
    public boolean isMasked(int mask) {
        return (maskBits & mask) != 0;
    }

    public void setMaskBits(int maskBits) {
        this.maskBits = maskBits;
    }

    /** The flags of the root entries of the copied objects of the range, or null. */
    public int[][] getRootFlags() {
        return rootFlags;
    }

    public void setRootFlags(int[][] rootFlags) {
        this.rootFlags = rootFlags;
    }

    /** The records of the text sources of the range, or null. */
    public app.base.CellRecord[] getSourceNodes() {
        return sourceNodes;
    }

    public void setSourceNodes(app.base.CellRecord[] sourceNodes) {
        this.sourceNodes = sourceNodes;
    }
}
