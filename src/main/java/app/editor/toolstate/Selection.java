package app.editor.toolstate;

/**
 * Stand-in for the Selection that ShapeQueryHandler names; it has no members of its own and the
 * original is lost.
 */
public class Selection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
