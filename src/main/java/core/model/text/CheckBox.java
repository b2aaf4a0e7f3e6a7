package core.model.text;

/**
 * Stand-in for what Document asks of a CheckBox (getCrossReferenceItems, isUpdateLocked,
 * resumeUpdate, setPageSetup, setUpdateLocked and suspendUpdate); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class CheckBox {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.util.Vector getCrossReferenceItems(app.editor.toolstate.TextDocumentView a0, int a1, String a2) {
        Object v = STATIC_VALUES.get("CrossReferenceItems" + "," + a0 + "," + a1 + "," + a2);
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

    public static boolean isUpdateLocked(app.editor.toolstate.TextDocumentView a0) {
        return boolOf(STATIC_VALUES.get("UpdateLocked" + "," + a0));
    }

    public static Object resumeUpdate(app.editor.toolstate.TextDocumentView a0) {
        return STATIC_VALUES.get("resumeUpdate");
    }

    public static Object setPageSetup(app.editor.toolstate.TextDocumentView a0, long a1, long a2, Object a3) {
        return STATIC_VALUES.get("setPageSetup");
    }

    public static Object setUpdateLocked(app.editor.toolstate.TextDocumentView a0, boolean a1) {
        return STATIC_VALUES.get("setUpdateLocked");
    }

    public static Object suspendUpdate(app.editor.toolstate.TextDocumentView a0) {
        return STATIC_VALUES.get("suspendUpdate");
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
