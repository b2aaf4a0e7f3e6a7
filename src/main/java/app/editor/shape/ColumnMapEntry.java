package app.editor.shape;

/**
 * An entry of a column map (ColumnInfo): its type (-1: a placeholder), the index of the object in
 * the object log (table 49) and the point the object is laid out at, in layout units.
 */
public class ColumnMapEntry {

    private final int type;
    private final int objectIndex;
    private final float x;
    private final float y;

    public ColumnMapEntry(int type, int objectIndex, float x, float y) {
        this.type = type;
        this.objectIndex = objectIndex;
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public int getObjectIndex() {
        return objectIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
