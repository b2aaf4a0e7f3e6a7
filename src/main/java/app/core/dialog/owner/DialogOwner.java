package app.core.dialog.owner;

/**
 * Stand-in for the DialogOwner that ShapeActions names; it has no members of its own and the
 * original is lost.
 */
public class DialogOwner {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
