package app.editor.toolstate;

/**
 * Partly a stand-in for what AppLookup asks of a WordUtil (applyNumbering, changeIndent,
 * clearNumbering and getBorderStyle); the original is lost. clearNumbering does its work; the
 * other members keep the values set on them and give them back, and their actions change nothing.
 */
public class WordUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyNumbering(app.text.field.format.EscapedText a0, app.base.text.model.CalcContext a1) {
    }

    public void changeIndent(app.editor.toolstate.TextDocumentView a0, boolean a1) {
    }

    /** Takes the paragraphs from a1 to a2 out of their list (no bullet or number before them). */
    public void clearNumbering(app.base.text.model.CalcContext a0, long a1, long a2) {
        app.editor.handler.FormatActionsHelper.setList(a0, a1, a2, 0);
    }

    public Object getBorderStyle(emo.interfaces.graphics.IShapeMediator a0) {
        return values.get("BorderStyle" + "," + a0);
    }

}
