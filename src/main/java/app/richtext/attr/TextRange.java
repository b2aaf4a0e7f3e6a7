package app.richtext.attr;

/**
 * A stretch of text in a rich-text document, given by its start and end offsets. The document
 * is passed as the caller holds it (a CellContent or a CalcContext).
 */
public interface TextRange {

    long getStartOffset(Object document);

    long getEndOffset(Object document);
}
