package app.editor.page;

/**
 * Stand-in for the SectionSpanImpl (a SqlBuilder) that PageController names; it has no members of
 * its own and the original is lost.
 */
public class SectionSpanImpl extends app.dragdrop.SqlBuilder {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public SectionSpanImpl(app.editor.toolstate.TextDocumentView a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
