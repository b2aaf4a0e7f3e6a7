package app.editor2;

/**
 * The drawn objects over the cells of a sheet view, as the view's key handling reaches them in
 * object (design) mode: their selection, keys and Esc go to the view's shape mediator.
 * Stand-in left: cyclePage keeps and gives back (no page cycling of the objects in this tree).
 */
public class DrawingPane {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The sheet view whose drawn objects the pane stands for. */
    private final SheetView view;

    public DrawingPane(SheetView view) {
        this.view = view;
    }

    public Object cyclePage() {
        return values.get("cyclePage");
    }

    /** Hands the key to the view of the drawn objects. */
    public void dispatchEvent(java.awt.event.KeyEvent a0) {
        emo.interfaces.graphics.ShapeView objects = view.getShapeMediator().getView();
        if (objects instanceof java.awt.Component) {
            java.awt.Component target = (java.awt.Component) objects;
            target.dispatchEvent(new java.awt.event.KeyEvent(target, a0.getID(), a0.getWhen(), a0.getModifiers(), a0.getKeyCode(), a0.getKeyChar()));
        }
    }

    /** What Esc does to the drawn objects (made on first use). */
    private app.editor2.EscapeHandler escapeHandler;

    public app.editor2.EscapeHandler getEscapeHandler() {
        if (escapeHandler == null) {
            escapeHandler = new app.editor2.EscapeHandler(view.getShapeMediator());
        }
        return escapeHandler;
    }

    /** The selection of the drawn objects: the view's shape mediator (its selected objects). */
    public emo.interfaces.graphics.IShapeMediator getSelectionModel() {
        return view.getShapeMediator();
    }

}
