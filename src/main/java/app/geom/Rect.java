package app.geom;

/**
 * A rectangle in layout units (floats): what the layout gives as the bounds of a laid-out piece.
 */
public class Rect {

    public float x;
    public float y;
    public float width;
    public float height;

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
