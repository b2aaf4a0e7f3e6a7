package app.dialog.layout;

/**
 * The page layout settings of the document kept as the document attribute (0, 85, 1): an int array
 * the layout dialog reads and writes (load keeps a copy, toArray gives it back).
 */
public class LayoutSettings {

    private int[] values = new int[0];

    public void load(int[] stored) {
        values = stored == null ? new int[0] : stored.clone();
    }

    public int[] toArray() {
        return values.clone();
    }

    /** The value at index, 0 when not kept. */
    public int get(int index) {
        return index >= 0 && index < values.length ? values[index] : 0;
    }

    public void set(int index, int value) {
        if (index >= values.length) {
            values = java.util.Arrays.copyOf(values, index + 1);
        }
        values[index] = value;
    }
}
