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

    /**
     * The number text (with its indent) of the outline level of a paragraph style in the model; null
     * where the model keeps no numbering for it (the stand-in text model keeps no list levels).
     */
    public static app.text.field.format.EscapedText find(CalcContext model, int styleIndex, byte level) {
        Object label = getLabel(model, level);
        return label instanceof app.text.field.format.EscapedText ? (app.text.field.format.EscapedText) label : null;
    }

    /** The number text of a level of a list (numbering id) in the model; null where none is kept. */
    public static app.text.field.format.EscapedText findLevel(CalcContext model, int listId, byte level) {
        return find(model, listId, level);
    }
}
