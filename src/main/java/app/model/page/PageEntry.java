package app.model.page;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class PageEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.macro.runtime.Body getBody(Object a0) {
        Object v = values.get("Body" + "," + a0);
        return v instanceof app.macro.runtime.Body ? (app.macro.runtime.Body) v : null;
    }

    public Object getColumn(int a0) {
        return values.get("Column" + "," + a0);
    }

    public Object getFooter(Object a0) {
        return values.get("Footer" + "," + a0);
    }

    public Object getHeader() {
        return values.get("Header");
    }

    public int getHeight() {
        return intOf(values.get("Height"));
    }

    public Object getRow(int a0) {
        return values.get("Row" + "," + a0);
    }

    public int getWidth() {
        return intOf(values.get("Width"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
