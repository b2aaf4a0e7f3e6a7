package core.model.attribute;

/**
 * Stand-in for the FontModel that FontAttribute, Document and DocumentHandler name; it has no
 * members of its own and the original is lost.
 */
public class FontModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
