package app.editor.page;

/**
 * Stand-in for the PageCursorImpl (a PageCursor) that PageController names; it has no members of
 * its own and the original is lost.
 */
public class PageCursorImpl extends app.model.page.PageCursor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageCursorImpl(app.editor.toolstate.TextDocumentView a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}
