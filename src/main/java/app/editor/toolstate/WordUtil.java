package app.editor.toolstate;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class WordUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyNumbering(app.text.field.format.EscapedText a0, app.base.text.model.CalcContext a1) {
    }

    public void changeIndent(app.editor.toolstate.DocumentView2 a0, boolean a1) {
    }

    /** Takes the paragraphs from a1 to a2 out of their list (no bullet or number before them). */
    public void clearNumbering(app.base.text.model.CalcContext a0, long a1, long a2) {
        app.editor.handler.FormatActionsHelper.setList(a0, a1, a2, 0);
    }

    public Object getBorderStyle(emo.interfaces.graphics.IShapeMediator a0) {
        return values.get("BorderStyle" + "," + a0);
    }

}
