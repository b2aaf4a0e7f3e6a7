/*
 * A mutable rectangle of four public float fields, all zero when created; set overwrites all four
 * at once.
 */
package b.core.model.state;

/** A rectangle in layout units. */
public class Rect {

    public float x;
    public float y;
    public float width;
    public float height;

    public Rect() {
    }

    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
