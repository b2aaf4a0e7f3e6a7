package app.barcode;

/**
 * The transparency of each cell of the transparency list (TransparencyPicker): cells 0 to 8 step
 * from opaque to 80 % clear; cells 9 to 12 are the special modes (StyleModes), shown half clear.
 * Stand-in values: the program's own table is not in this tree.
 */
public final class StyleValues {

    public static final float[] alphas = {0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.5F, 0.5F, 0.5F, 0.5F};

    private StyleValues() {
    }
}
