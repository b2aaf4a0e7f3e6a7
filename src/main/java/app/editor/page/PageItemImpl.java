package app.editor.page;

/**
 * Stand-in for the PageItemImpl (a PageItem) that PageController names; it has no members of its
 * own and the original is lost.
 */
public class PageItemImpl implements app.model.page.PageItem {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageItemImpl(app.editor.toolstate.TextDocumentView a0, int a1, emo.interfaces.graphics.ISolidObject a2) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
    }

}
