package core.model.shape;

/**
 * Stand-in for the ShapesModel that Document, WpShapes and DocumentHandler name; it has no members
 * of its own and the original is lost.
 */
public class ShapesModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
