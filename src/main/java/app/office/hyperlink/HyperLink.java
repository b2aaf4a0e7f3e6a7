package app.office.hyperlink;

/**
 * Stand-in for what ShapeCommandHandler, LinkResolver, HyperLinkDialog and HyperLinkHelper ask of
 * a HyperLink (getAddress, getFormat, getLinkType, getLocation, getScope, getSlideIndex and
 * others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
