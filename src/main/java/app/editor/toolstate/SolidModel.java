package app.editor.toolstate;

/**
 * Stand-in for what TextDocumentView asks of a SolidModel (getAllAuthorByAlternative,
 * getSelectedObjects, hideMarkByAlternativeAuthor, isMarkHide and setMarkHide); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SolidModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public java.util.List getAllAuthorByAlternative() {
        Object v = values.get("AllAuthorByAlternative");
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public emo.interfaces.graphics.ISolidObject[] getSelectedObjects() {
        Object v = values.get("SelectedObjects");
        return v instanceof emo.interfaces.graphics.ISolidObject[] ? (emo.interfaces.graphics.ISolidObject[]) v : null;
    }

    public void hideMarkByAlternativeAuthor(String a0, boolean a1, boolean a2) {
    }

    public boolean isMarkHide() {
        return boolOf(values.get("MarkHide"));
    }

    public boolean isMarkHide(String a0) {
        return boolOf(values.get("MarkHide" + "," + a0));
    }

    public void setMarkHide(boolean a0) {
        values.put("MarkHide", a0);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
