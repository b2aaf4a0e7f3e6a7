package app.macro.dialog.find;

/**
 * Stand-in for the History that FindReplaceDialog names; it has no members of its own and the
 * original is lost.
 */
public class History {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
