package app.editor.page;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class PageEntryImpl extends app.model.page.PageEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageEntryImpl(app.editor.toolstate.DocumentView2 a0, int a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public emo.sheet.Cell getCell() {
        Object v = values.get("Cell");
        return v instanceof emo.sheet.Cell ? (emo.sheet.Cell) v : null;
    }

}
