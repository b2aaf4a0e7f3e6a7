package core.model.attribute;

/**
 * Stand-in for what PageBorderAttribute, Document and DocumentHandler ask of a PageBorderModel
 * (setScope); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageBorderModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object setScope(int a0) {
        return values.get("setScope");
    }

}
