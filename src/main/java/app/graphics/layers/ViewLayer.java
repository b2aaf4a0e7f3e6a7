package app.graphics.layers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The drawing layer of a shape mediator's view (IShapeMediator.getLayer): whether the layer of
 * drawn objects is shown. Stand-in: the layer engine is not in this tree; the layer keeps its
 * switch (one layer per owner, made when first asked).
 */
public class ViewLayer {

    private static final Map<Object, ViewLayer> LAYERS = new WeakHashMap<Object, ViewLayer>();

    /** Whether the layer is hidden (read directly by the page controller). */
    public boolean hidden;

    /** The layer of the owner (a mediator), made when first asked. */
    public static synchronized ViewLayer of(Object owner) {
        ViewLayer layer = LAYERS.get(owner);
        if (layer == null) {
            layer = new ViewLayer();
            LAYERS.put(owner, layer);
        }
        return layer;
    }

    public boolean isLayerVisible() {
        return !hidden;
    }

    public void setLayerVisible(boolean layerVisible) {
        this.hidden = !layerVisible;
    }
}
