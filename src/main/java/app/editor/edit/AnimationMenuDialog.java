package app.editor.edit;

/**
 * Stand-in for what CommandDispatcher asks of an AnimationMenuDialog (openDialog); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class AnimationMenuDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void openDialog(app.system.AppSystem a0) {
    }

}
