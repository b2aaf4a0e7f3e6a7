package office.drawing.hyperlink;

/**
 * Stand-in for the MHyperlink that Shape, Hyperlink and MShape name; it has no members of its own
 * and the original is lost.
 */
public class MHyperlink {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
