package emo.macro.ob;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ObjectBrowserFrame extends app.desktop.DocumentFrame {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectBrowserFrame(app.system.AppSystem a0) {
        super(a0, null, null, null, 0, 0);
        values.put("arg0", a0);
    }

    // R4J-BEGIN: members callers use that the class lacked
    /** Puts the focus on the search box; this stand-in frame has none, so the frame itself takes the focus. */
    public void setSearchComboxFocus() {
        requestFocusInWindow();
    }
    // R4J-END
}
