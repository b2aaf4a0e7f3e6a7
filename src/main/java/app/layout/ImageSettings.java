package app.layout;

/**
 * The root box of a preview's layout: how its content is aligned (horizontal 0 left, 1 right,
 * 2 centre; vertical 0 top, 1 bottom, 2 centre), as set.
 */
public class ImageSettings {

    private short horizontalAlign;
    private short verticalAlign;

    public short getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(short horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public short getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(short verticalAlign) {
        this.verticalAlign = verticalAlign;
    }
}
