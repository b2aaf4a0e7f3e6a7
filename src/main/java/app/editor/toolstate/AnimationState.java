package app.editor.toolstate;

/**
 * Stand-in for what FileTypeItem asks of an AnimationState (setEnabled); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class AnimationState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setEnabled(boolean a0) {
        values.put("Enabled", a0);
    }

}
