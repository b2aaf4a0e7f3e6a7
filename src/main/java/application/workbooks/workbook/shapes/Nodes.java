package application.workbooks.workbook.shapes;

/**
 * Stand-in for the Nodes that Shape names; it has no members of its own and the original is lost.
 */
public class Nodes {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Nodes(app.ui.LayoutItem a0) {
        values.put("arg0", a0);
    }

}
