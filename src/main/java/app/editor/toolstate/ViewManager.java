package app.editor.toolstate;

/**
 * Stand-in for what FrameContext asks of a ViewManager (getLayerOf and setVisibleState); the
 * original is lost and these members are written from those calls.
 */
public class ViewManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The drawing layer of the model object (made when first asked). */
    public app.graphics.layers.ViewLayer getLayerOf(Object a0, int a1, boolean a2) {
        return app.graphics.layers.ViewLayer.of(a0);
    }

    /** Hides (a1 true) or shows the layer. */
    public void setVisibleState(app.graphics.layers.ViewLayer a0, boolean a1) {
        a0.hidden = a1;
    }

}
