package app.view;

import app.link.area.EmbeddedObject;
import emo.interfaces.graphics.ISolidObject;

/**
 * An embedded object that is a drawn shape: the object it belongs to (its host, for a shape in a
 * chart), its index among the shapes of the host and its size.
 */
public class EmbeddedShape extends EmbeddedObject {

    private ISolidObject hostObject;

    private int shapeIndex;

    private float width;

    private float height;

    /** Scale of the shape's view size to its stored size. */
    private float scale = 1f;

    public EmbeddedShape() {
    }

    /** The object the shape belongs to, or null for a shape of its own. */
    public ISolidObject getHostObject() {
        return hostObject;
    }

    public void setHostObject(ISolidObject hostObject) {
        this.hostObject = hostObject;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    /** The width; scaled: as shown (stored width times the view scale). */
    public float getWidth(boolean scaled) {
        return scaled ? width * scale : width;
    }

    /** The height; scaled: as shown (stored height times the view scale). */
    public float getHeight(boolean scaled) {
        return scaled ? height * scale : height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
