package app.richtext.attr;

import app.editor.CellContent;

/**
 * A stretch of text in a rich-text document, given by its start and end offsets.
 */
public interface TextRange {

    long getStartOffset(CellContent document);

    long getEndOffset(CellContent document);
}
