package app.editor.macro.text;

/**
 * Stand-in for the EditFailedException (a RuntimeException) that EditCommands names; it has no
 * members of its own and the original is lost.
 */
public class EditFailedException extends RuntimeException {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
