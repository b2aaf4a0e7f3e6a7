package core.model.attribute;

/**
 * Stand-in for the ShadingModel that ShadingAttribute, Document and DocumentHandler name; it has
 * no members of its own and the original is lost.
 */
public class ShadingModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
