package core.model.text;

/**
 * Stand-in for the ExcludedComponent that Document, WpPageSetup and DocumentHandler name; it has
 * no members of its own and the original is lost.
 */
public class ExcludedComponent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
