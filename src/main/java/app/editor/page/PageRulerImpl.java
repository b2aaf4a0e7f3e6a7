package app.editor.page;

/**
 * Stand-in for the PageRulerImpl (a PageRuler) that PageController names; it has no members of its
 * own and the original is lost.
 */
public class PageRulerImpl extends app.model.page.PageRuler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageRulerImpl(app.editor.toolstate.TextDocumentView a0) {
        values.put("arg0", a0);
    }

}
