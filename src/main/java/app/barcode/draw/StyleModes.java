package app.barcode.draw;

/**
 * The transparency mode of a cell of the transparency list: cells 9, 10, 11 and 12 are modes 1,
 * 3, 2 and 4 (as TransparencyPicker.setAlpha maps them back); every other cell is mode 0.
 */
public final class StyleModes {

    private StyleModes() {
    }

    public static int modeOf(int index) {
        switch (index) {
            case 9:
                return 1;
            case 10:
                return 3;
            case 11:
                return 2;
            case 12:
                return 4;
            default:
                return 0;
        }
    }
}
