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

    /** The index of the attribute set of the piece: its style index. */
    public int getAttrIndex() {
        return getStyleIndex();
    }

    /** Where the piece starts in the text of the context (its start offset). */
    public int getRowIndex(app.base.text.model.CalcContext context) {
        return (int) getStartOffset(context);
    }

    /** Where the piece ends in the text of the context (its end offset). */
    public int getColIndex(app.base.text.model.CalcContext context) {
        return (int) getEndOffset(context);
    }

    public String getText() {
        return text;
    }

    public CellContent getDocument() {
        return document;
    }

    // The text attributes of the piece (none set: an empty set, the document's default style).
    private app.base.text.model.FormulaDescriptor style;

    public app.base.text.model.FormulaDescriptor getStyle() {
        return style != null ? style : new app.base.text.model.FormulaDescriptor();
    }

    public void setStyle(app.base.text.model.FormulaDescriptor style) {
        this.style = style;
    }

    /** The number of characters the piece spans in the document. */
    /** The text attributes of the piece (getStyle). */
    public app.base.text.model.FormulaDescriptor getDescriptor() {
        return getStyle();
    }

    public long getLength(Object document) {
        return getEndOffset(document) - getStartOffset(document);
    }

    /** The element type (111: the start of a paragraph row, 0: other). */
    public int getType() {
        return 0;
    }

    /** The kind of piece (1: a run of text, 0: other). */
    public int getKind() {
        return 0;
    }

    /** The kind of content (2: a group of paragraph rows kept in a log, 0: other). */
    public int getContentType(Object document) {
        return 0;
    }

    /** Where the piece starts in the text of the model. */
    public long startOf(app.base.text.model.CalcContext model) {
        return getStartOffset(model);
    }

    /** Where the piece ends in the text of the model. */
    public long endOf(app.base.text.model.CalcContext model) {
        return getEndOffset(model);
    }

    /** The kind of piece (getKind). */
    public int kind() {
        return getKind();
    }

    /** The attribute triples of the piece (of its descriptor). */
    public short[] getAttributes() {
        return getDescriptor().getAttributes(null);
    }

    // Names the slide pane's key handling uses for the piece's bounds (getRowIndex / getColIndex)
    public long getRowValue(app.base.text.model.CalcContext context) {
        return getRowIndex(context);
    }

    public long getColumnValue(app.base.text.model.CalcContext context) {
        return getColIndex(context);
    }

    // The range of this text in its document (the whole text: 0 to its length).
    public long getStart(app.base.text.model.CalcContext context) {
        return 0;
    }

    public long getEnd(app.base.text.model.CalcContext context) {
        String t = getText();
        return t == null ? 0 : t.length();
    }

	// The attribute set (index in the document's AttributeTable) the piece takes
	private int keptAttributes = -1;

	public void applyAttributes(int attributes, app.base.text.model.CalcContext context) {
		keptAttributes = attributes;
	}

	public int getAppliedAttributes() {
		return keptAttributes;
	}
    /** The text attributes of the piece (getStyle). */
    public app.base.text.model.FormulaDescriptor getFormat() {
        return getStyle();
    }
}
