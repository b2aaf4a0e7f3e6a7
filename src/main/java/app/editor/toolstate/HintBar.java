package app.editor.toolstate;

/**
 * The hint line of a text view (TextDocumentView.getHintBar): the hints of the drawing tools (click
 * and drag to insert a text box, a shape, a field...) go to the status bar of the view's window.
 */
public class HintBar {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private TextDocumentView view;

    public HintBar() {
    }

    /** The hint line of the view: hints go to the status bar of the view's application. */
    public HintBar(TextDocumentView view) {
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
