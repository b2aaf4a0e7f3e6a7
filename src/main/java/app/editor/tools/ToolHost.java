package app.editor.tools;

/**
 * Stand-in for what AnimationActionHandler and FileTypeItem ask of a ToolHost (commitEdit); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ToolHost {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void commitEdit(app.editor.toolstate.FileTypeItem a0) {
    }

}
