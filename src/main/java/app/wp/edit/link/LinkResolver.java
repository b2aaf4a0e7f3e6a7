package app.wp.edit.link;

/**
 * Stand-in for what ShapeCommandHandler asks of a LinkResolver (bindSheet); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class LinkResolver {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object bindSheet(app.office.hyperlink.HyperLink a0, Object a1) {
        return STATIC_VALUES.get("bindSheet");
    }

}
