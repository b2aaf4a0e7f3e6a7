package emo.macro.ob;

/**
 * Stand-in for what MacroEditorContext, CommandDispatcher and FrameDesktopPane ask of an
 * ObjectBrowserFrame (setSearchComboxFocus); the original is lost and these members are written
 * from those calls.
 */
public class ObjectBrowserFrame extends app.desktop.DocumentFrame {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ObjectBrowserFrame(app.system.AppSystem a0) {
        super(a0, null, null, null, 0, 0);
        values.put("arg0", a0);
    }

    // Members that CommandDispatcher calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Puts the focus on the search box; this stand-in frame has none, so the frame itself takes the focus. */
    public void setSearchComboxFocus() {
        requestFocusInWindow();
    }
    // (end of the stand-in members)
}
