package emo.file.print;

/**
 * Stand-in for what PageController asks of a printConstants (formatRange); the original is lost
 * and these members are written from those calls.
 */
public class printConstants {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static final int ORDER_A = 1;
    public static final int ORDER_B = 2;
    public static final int ORDER_C = 3;
    public static final int RANGE_ALL = 4;
    public static final int RANGE_CUSTOM = 5;
    public static final int RANGE_PAGES = 6;
    public static final int RANGE_SELECTION = 7;
    public static final int RANGE_SHEETS = 8;
    public static final int SCALE_HEIGHT = 9;
    public static final int SCALE_NONE = 10;
    public static final int SCALE_WIDTH = 11;

    /** The page range text to print: the pages typed (a0: a custom range, kept as typed) or the "from-to" range, without blanks. */
    public static String formatRange(boolean a0, String a1) {
        if (a1 == null) {
            return "";
        }
        return a0 ? a1.trim() : a1.replace(" ", "");
    }

}
