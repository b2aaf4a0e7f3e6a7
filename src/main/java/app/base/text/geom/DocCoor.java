/*
 * Holds a mutable pair of float coordinates, set together either at construction or later by
 * setLocation.
 */
package app.base.text.geom;

/** A point in document coordinates (page layout units). */
public class DocCoor {

    private float x;
    private float y;

    /**
     * Both coordinates start at 0 until setLocation is called.
     */
    public DocCoor() {
    }

    public DocCoor(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
