package app.editor.toolstate;

/**
 * Stand-in for what AppLookup asks of a ViewRegistry (findView, findObject and refresh); the
 * original is lost and these members are written from those calls.
 */
public class ViewRegistry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The view of the text document the log holds (AppLookup's registry), or null. */
    public app.editor.toolstate.TextDocumentView findView(emo.doors.ChangeLog a0, int a1) {
        AppLookup registry = AppLookup.getInstance();
        return registry.findView(registry.findModel(a0));
    }

    /** The drag selection layers of the documents (made on first use). */
    private final java.util.Map<app.base.text.model.CalcContext, app.wp.layout.DragSelectionLayer> dragLayers =
            new java.util.WeakHashMap<>();

    /** The layout object of the type over the document's views: the drag selection layer (type 10), else null. */
    public synchronized app.api.doc.layout.LayoutObject findObject(app.base.text.model.CalcContext document, int type) {
        if (document == null || type != app.wp.layout.DragSelectionLayer.TYPE) {
            return null;
        }
        return dragLayers.computeIfAbsent(document, d -> new app.wp.layout.DragSelectionLayer());
    }

    /** Lays out and repaints the view again. */
    public void refresh(TextDocumentView view) {
        view.refresh();
    }
}
