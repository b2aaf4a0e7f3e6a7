package app.formula.shared;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.editor.CellContent;

/**
 * The start of a paragraph (a row of cell text) in a rich-text clip: the style, text and
 * document of a CellText, and its offset in the text document.
 */
public class TextRoot extends CellText {

    public TextRoot(int styleIndex, String text, CellContent document, long offset) {
        super(styleIndex, text, document);
        setOffsets(offset, offset + (text == null ? 0L : text.length()));
    }

    /** The start of a paragraph row. */
    @Override
    public int getType() {
        return 111;
    }

    /** The offset where the paragraph row ends. */
    public long getEndOffset() {
        return getEndOffset(null);
    }

    public void setEndOffset(long endOffset) {
        setOffsets(getStartOffset(null), endOffset);
    }

    /** The offset of the paragraph start in the text document of ctx. */
    public long getOffset(CalcContext ctx) {
        return getStartOffset(ctx);
    }

    /** The index of the paragraph group (DataSource) starting here in its log's table of groups (23); -1 none. */
    private int groupIndex = -1;

    public int getIndex() {
        return groupIndex;
    }

    /** Sets the index of the group this row starts in the log's table of groups. */
    public void setIndex(int index, emo.doors.ChangeLog log) {
        this.groupIndex = index;
    }
}
