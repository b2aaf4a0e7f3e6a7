/*
 * Answers editor-manager queries from one map of named values. Each getter reads its own key and
 * falls back to 0, false or null when the key is missing or holds another type. Each setter only
 * stores its argument under its own key.
 */
package app.editor2;

/**
 * Stand-in for what SheetView asks of an EditorManager (activate, canRunMacro, getEditView,
 * getEditor, getEditorComponent, getFocusTarget and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EditorManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * The arguments are ignored; the result is whatever is stored under "activate".
     */
    public Object activate(emo.ss1.Sheet a0, int a1) {
        return values.get("activate");
    }

    public boolean canRunMacro(app.system.AppSystem a0) {
        return boolOf(values.get("canRunMacro"));
    }

    public int getEditView() {
        return intOf(values.get("EditView"));
    }

    public app.editor.CellEditor getEditor() {
        // The instanceof check turns a missing or wrongly typed entry into null instead of a
        // ClassCastException.
        Object v = values.get("Editor");
        return v instanceof app.editor.CellEditor ? (app.editor.CellEditor) v : null;
    }

    public java.awt.Component getEditorComponent() {
        Object v = values.get("EditorComponent");
        return v instanceof java.awt.Component ? (java.awt.Component) v : null;
    }

    public int getFocusTarget() {
        return intOf(values.get("FocusTarget"));
    }

    public int getSelectMode() {
        return intOf(values.get("SelectMode"));
    }

    public boolean isEditing() {
        return boolOf(values.get("Editing"));
    }

    public boolean isExtendMode() {
        return boolOf(values.get("ExtendMode"));
    }

    public boolean isRangeSelecting() {
        return boolOf(values.get("RangeSelecting"));
    }

    public Object prepareKeyInput() {
        return values.get("prepareKeyInput");
    }

    public void setActionName(emo.ss1.Sheet a0, String a1) {
        // The key joins "ActionName", a comma and the sheet's string form, so each sheet keeps its
        // own name; a null sheet gives "ActionName,null".
        values.put("ActionName" + "," + a0, a1);
    }

    public void setPending(boolean a0) {
        values.put("Pending", a0);
    }

    public void setStatus(int a0) {
        values.put("Status", a0);
    }

    /**
     * Any Number is cut down by intValue, so 2.7 gives 2; anything else gives 0.
     */
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /**
     * Only a Boolean true gives true; null and other types give false.
     */
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
