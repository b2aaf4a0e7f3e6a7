package app.core.layout.style;

import app.editor.CellContent;
import app.text.control.CellSource;

/**
 * A run of text with one style of a rich-text document (for example the author line of a comment).
 * Stand-in for the rich-text engine's text run: it keeps the style, text and document it is given.
 */
public class CellText extends CellSource {

    private int styleIndex;
    private String text;
    private CellContent document;

    /** For subclasses that keep their text themselves (SharedFormula, the shared text of a cell). */
    protected CellText() {
        this(-1, null, null);
    }

    public CellText(int styleIndex, String text, CellContent document) {
        super(0L, text == null ? 0L : text.length());
        this.styleIndex = styleIndex;
        this.text = text;
        this.document = document;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public String getText() {
        return text;
    }

    public CellContent getDocument() {
        return document;
    }
}
