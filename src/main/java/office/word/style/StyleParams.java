package office.word.style;

/**
 * Stand-in for the StyleParams (a FormulaDescriptor) that AppLookup, ComponentHelper, StyleSet,
 * TextFormatHandler and others name; it has no members of its own and the original is lost.
 */
public class StyleParams extends app.base.text.model.FormulaDescriptor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public StyleParams() {
    }

}
