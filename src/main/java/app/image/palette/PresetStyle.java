package app.image.palette;

/**
 * A preset slide design (colour scheme and fonts) picked by its index.
 */
public class PresetStyle {

    private final int index;

    public PresetStyle(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
