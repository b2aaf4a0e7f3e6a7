package office.model.clip;

/**
 * Stand-in for the InsertedObject that EquationEditor, ToolProvider and TextFormatHandler name; it
 * has no members of its own and the original is lost.
 */
public class InsertedObject {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
