package app.editor.page;

/**
 * Stand-in for the ObjectListImpl (an ObjectList) that PageController names; it has no members of
 * its own and the original is lost.
 */
public class ObjectListImpl extends app.model.page.ObjectList {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectListImpl(app.editor.toolstate.TextDocumentView a0) {
        values.put("arg0", a0);
    }

}
