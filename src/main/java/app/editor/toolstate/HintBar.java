package app.editor.toolstate;

/**
 * Stand-in for what DocumentView2 asks of a HintBar (clearHint and showHint); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class HintBar {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private DocumentView2 view;

    public HintBar() {
    }

    /** The hint line of the view: hints go to the status bar of the view's application. */
    public HintBar(DocumentView2 view) {
        this.view = view;
    }

    public void clearHint() {
        values.put("clearHint", Boolean.TRUE);
        if (view != null) {
            view.showStatus("");
        }
    }

    public void showHint(String a0) {
        if (view != null) {
            view.showStatus(a0);
        }
    }

}
