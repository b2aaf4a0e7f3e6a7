package office.sheet.app.select;

/**
 * Stand-in for the SelectedObjects that EditorState names; it has no members of its own and the
 * original is lost.
 */
public class SelectedObjects {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int length;

}
