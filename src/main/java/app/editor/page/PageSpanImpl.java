package app.editor.page;

/**
 * Stand-in for the PageSpanImpl (an AcceleratorNames) that PageController names; it has no members
 * of its own and the original is lost.
 */
public class PageSpanImpl implements app.chart.axis.AcceleratorNames {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageSpanImpl(app.editor.toolstate.TextDocumentView a0, long a1, long a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

    public PageSpanImpl(app.editor.toolstate.TextDocumentView a0, long[] a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
