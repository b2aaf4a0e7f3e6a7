package app.office.hyperlink;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class HyperLink {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public HyperLink(String a0) {
        values.put("arg0", a0);
    }

    public HyperLink() {
    }

    public String getAddress() {
        Object v = values.get("Address");
        return v == null ? null : String.valueOf(v);
    }

    public int getFormat() {
        return intOf(values.get("Format"));
    }

    public int getLinkType() {
        return intOf(values.get("LinkType"));
    }

    public int getLocation() {
        return intOf(values.get("Location"));
    }

    public int getScope() {
        return intOf(values.get("Scope"));
    }

    public int getSlideIndex() {
        return intOf(values.get("SlideIndex"));
    }

    public String getTarget(app.system.AppSystem a0) {
        Object v = values.get("Target" + "," + a0);
        return v == null ? null : String.valueOf(v);
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
