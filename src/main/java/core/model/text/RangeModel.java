package core.model.text;

/**
 * Stand-in for what Document, TextRange and DocumentHandler ask of a RangeModel (getColumn,
 * getRevisions and setColumn); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class RangeModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.ui.ColorCombo getColumn() {
        Object v = STATIC_VALUES.get("Column");
        return v instanceof app.ui.ColorCombo ? (app.ui.ColorCombo) v : null;
    }

    public static core.model.text.RevisionsModel getRevisions(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("Revisions" + "," + a0);
        return v instanceof core.model.text.RevisionsModel ? (core.model.text.RevisionsModel) v : null;
    }

    public static Object setColumn(Object a0) {
        return STATIC_VALUES.get("setColumn");
    }

}
