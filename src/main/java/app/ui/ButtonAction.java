package app.ui;

/**
 * 20 is defined four times (VALUE_20 to VALUE_20_ALT3), and 15, 110, 83, 8, 3, 5 and 40 twice
 * each. Every copy is its own field.
 */
public interface ButtonAction {
    int VALUE_6 = 6;
    int VALUE_15 = 15;
    int VALUE_14 = 14;
    int VALUE_40 = 40;
    int VALUE_20 = 20;
    int VALUE_15_ALT = 15;
    int VALUE_83 = 83;
    int VALUE_3 = 3;
    int VALUE_5 = 5;
    int VALUE_8 = 8;
    int VALUE_11 = 11;
    int VALUE_110 = 110;
    int VALUE_20_ALT = 20;
    int VALUE_110_ALT = 110;
    int VALUE_83_ALT = 83;
    int VALUE_8_ALT = 8;
    int VALUE_3_ALT = 3;
    int VALUE_100 = 100;
    int VALUE_130 = 130;
    int VALUE_20_ALT2 = 20;
    int VALUE_50 = 50;
    int VALUE_10 = 10;
    int VALUE_5_ALT = 5;
    int VALUE_40_ALT = 40;
    int VALUE_20_ALT3 = 20;

    // A laid-out shape of a text document (app.paste.layout.ShapeItem)

    /** The kind of the shape (66: a list box). */
    default int getType() {
        return 0;
    }

    /** Where a popup goes beside the shape (0 below right, 1 below left, 2 top left, 3 above). */
    default short getAlignment() {
        return 0;
    }
    // Members that EditActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Marks that a paste-special is being applied (set around PasteSpecialDialog.apply). */
    static void setPasting(boolean a0) {
        PastingState.pasting = a0;
    }
    /** The pasting mark set by setPasting. */
    final class PastingState {
        static boolean pasting;
        private PastingState() {
        }
    }
    // (end of the stand-in members)
}
