package app.editor.page;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class GuideViewImpl extends app.model.page.PageGuide {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public GuideViewImpl(app.editor.toolstate.DocumentView2 a0) {
        values.put("arg0", a0);
    }

}
