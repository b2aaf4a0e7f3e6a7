package app.text.field.template;

import app.base.text.model.CalcContext;
import app.formula.shared.DocumentSettings;
import app.solid.image.style.BorderStyle;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;

/**
 * The fields (公文域) of a text document (its part 23, CalcContext.getHandler(23)): TextCells kept
 * like the bookmarks. A field text starting with PREFIX is shown without it, and up to SEPARATOR.
 * The marker characters are our choice (the engine's own are not in this tree).
 */
public class TemplateMatcher extends IndexContainer {

    /** Marks a field text that carries more than its shown name. */
    public static final String PREFIX = "\u0002";

    /** Ends the shown name inside a prefixed field text. */
    public static final String SEPARATOR = "\u0003";

    public TemplateMatcher(CalcContext context) {
        super(context);
    }

    /** All fields of the document. */
    public TextCell[] getEntries() {
        return getCells();
    }

    /**
     * The attributes a cell's annotation style gives its range. STAND-IN: the text engine's border
     * attributes are missing, so the settings are given back as they are (the cell keeps the style).
     */
    public static DocumentSettings applyStyle(CalcContext ctx, BorderStyle style, DocumentSettings settings) {
        return settings;
    }
}
