package app.core.layout.edit;

/**
 * Stand-in for what FileTypeItem and ShapeMenuHandler2 ask of an EditorManager (applyAlign,
 * applyFlip, applyStyle, closeLink and openLink); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EditorManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyAlign(app.editor.toolstate.FileTypeItem a0, boolean a1) {
    }

    public void applyFlip(app.editor.toolstate.FileTypeItem a0, int a1) {
    }

    public void applyStyle(app.editor.toolstate.FileTypeItem a0, boolean a1) {
    }

    public void closeLink(app.editor.toolstate.FileTypeItem a0) {
    }

    public void openLink(app.editor.toolstate.FileTypeItem a0) {
    }

}
