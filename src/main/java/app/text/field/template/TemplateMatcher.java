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

    /**
     * A field cell for the user template library: named text, its kind in the field's alignment
     * slot (the library's cells are not placed in a document).
     */
    public static TextCell createCell(app.system.AppSystem app, String name, int position, int kind) {
        return new TextCell(position, position, name, kind, 0L);
    }

    /** Whether fields can be used now: the active view is a text document. */
    public static boolean isEnabledFor(app.system.AppSystem system) {
        return app.editor.toolstate.AppLookup.getActiveView(system) != null;
    }

    /** Whether two field cells are the same template (same text). */
    public static boolean isSame(app.system.AppSystem app, TextCell a, TextCell b) {
        return a != null && b != null && java.util.Objects.equals(a.getText(), b.getText());
    }
}
