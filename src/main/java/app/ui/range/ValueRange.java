package app.ui.range;

import app.base.text.model.FormulaDescriptor;

/**
 * The text attributes in force at a position of a document (PageEditor.getRange), which text
 * inserted there takes.
 */
public class ValueRange {

    private final long position;
    private final FormulaDescriptor style;

    public ValueRange(long position, FormulaDescriptor style) {
        this.position = position;
        this.style = style;
    }

    public long getPosition() {
        return position;
    }

    /** The attributes (null: the document's default). */
    public FormulaDescriptor getStyle() {
        return style;
    }
}
