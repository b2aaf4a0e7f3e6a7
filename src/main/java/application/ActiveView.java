package application;

/**
 * Stand-in for what MApplication asks of an ActiveView (getProductType); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ActiveView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getProductType() {
        return intOf(values.get("ProductType"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
