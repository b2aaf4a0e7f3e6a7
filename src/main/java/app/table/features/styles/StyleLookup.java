package app.table.features.styles;

import app.base.text.model.CalcContext;

/**
 * The numbering label a style list shows for a numbered style at a level. STAND-IN: the
 * numbering engine of the text documents is not in this tree, so no label is made (null).
 */
public final class StyleLookup {

    private StyleLookup() {
    }

    public static Object getLabel(CalcContext context, int level) {
        return null;
    }

    /** Whether the heading style of the level is numbered in the document (it has a numbering label). */
    public static boolean isStyleMatch(CalcContext context, int level) {
        return getLabel(context, level) != null;
    }
}
