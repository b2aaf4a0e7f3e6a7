package app.draw.edit;

import app.core.border.CoBorder;
import emo.interfaces.graphics.ISolidObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Attaches the drawing objects of a slide to its scene and takes them off again (ToolbarState
 * on a log's show and hide). Stand-in: the scene engine is not in this tree; the attachment
 * (scene and owner of each object) is kept here.
 */
public final class ObjectAttacher {

    private static final Map<ISolidObject, Object[]> ATTACHED = new WeakHashMap<ISolidObject, Object[]>();

    private ObjectAttacher() {
    }

    public static synchronized void attach(CoBorder scene, Object owner, ISolidObject object) {
        if (object != null) {
            ATTACHED.put(object, new Object[] {scene, owner});
        }
    }

    public static synchronized void detach(ISolidObject object) {
        ATTACHED.remove(object);
    }

    /** The scene the object is attached to, or null. */
    public static synchronized CoBorder getScene(ISolidObject object) {
        Object[] a = ATTACHED.get(object);
        return a == null ? null : (CoBorder) a[0];
    }
}
