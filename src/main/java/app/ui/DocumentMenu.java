package app.ui;

/**
 * This interface holds only int constants, and the name of each states its value.
 */
public interface DocumentMenu {
    int VALUE_20 = 20;
    int VALUE_10 = 10;
    int VALUE_160 = 160;
    int VALUE_90 = 90;
    int VALUE_310 = 310;

    /** The character attributes of a font index for the language (default style where none is kept). */
    static app.solid.image.style.BorderStyle fontStyleOf(int fontIndex, int languageId, int defaultStyle) {
        app.solid.image.style.BorderStyle style = new app.solid.image.style.BorderStyle();
        style.setFontStyle(defaultStyle);
        return style;
    }

    /** The character attributes of a font index over the text attributes given (a BorderStyle, else the defaults). */
    static app.solid.image.style.BorderStyle buildFontAttributes(int fontIndex, Object textAttributes, int format) {
        return textAttributes instanceof app.solid.image.style.BorderStyle
                ? (app.solid.image.style.BorderStyle) ((app.solid.image.style.BorderStyle) textAttributes).clone()
                : new app.solid.image.style.BorderStyle();
    }

    /** The format registered under the id in the table (registerFormat), else a new default format. */
    static app.engine.style.TextFormat createFormat(int formatId, java.util.List<Object> table) {
        Object f = table != null && formatId >= 0 && formatId < table.size() ? table.get(formatId) : null;
        return f instanceof app.engine.style.TextFormat ? (app.engine.style.TextFormat) f : new app.solid.image.style.BorderStyle();
    }

    /** Registers the format in the table (once); gives its id. */
    static int registerFormat(app.solid.image.style.BorderStyle format, java.util.List<Object> table) {
        if (table == null) {
            return -1;
        }
        int i = table.indexOf(format);
        if (i < 0) {
            table.add(format);
            i = table.size() - 1;
        }
        return i;
    }

    /** Before a paste into a chart text editor's document (TableEditMenu): nothing to prepare in the in-memory document. */
    static void prepareDocument(app.base.text.model.CalcContext document) {
    }

    /** After the paste: the editor view draws the document again itself. */
    static void refreshDocument(app.base.text.model.CalcContext document) {
    }
}
