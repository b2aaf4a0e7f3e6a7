package app.slides.view;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DocumentManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void deleteSelection() {
        values.put("deleteSelection", Boolean.TRUE);
    }

    public Object getMainDoor() {
        return values.get("MainDoor");
    }

    public java.util.ArrayList getSelection() {
        Object v = values.get("Selection");
        return v instanceof java.util.ArrayList ? (java.util.ArrayList) v : null;
    }

    public void refresh() {
        values.put("refresh", Boolean.TRUE);
    }

    public void selectAll() {
        values.put("selectAll", Boolean.TRUE);
    }

}
