package app.editor.page;

/**
 * Stand-in for what PageController asks of a PageEntryImpl (getCell); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageEntryImpl extends app.model.page.PageEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageEntryImpl(app.editor.toolstate.TextDocumentView a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public emo.sheet.Cell getCell() {
        Object v = values.get("Cell");
        return v instanceof emo.sheet.Cell ? (emo.sheet.Cell) v : null;
    }

}
