package app.format.number;

/**
 * The names of number format codes as lists show them (FootnoteDialog): each name shows the
 * first numbers in that format. The product's own name table is not in this tree.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The shown name of the format code ("" for an unknown code). */
    public static String getFormatName(int code) {
        switch (code) {
        case 0:
            return "1, 2, 3, ...";
        case 1:
            return "I, II, III, ...";
        case 2:
            return "i, ii, iii, ...";
        case 3:
            return "A, B, C, ...";
        case 4:
            return "a, b, c, ...";
        case 9:
            return "*, \u2020, \u2021, \u00a7, ...";
        case 10:
            return "\u2460, \u2461, \u2462, ...";
        case 11:
            return "\u4e00, \u4e8c, \u4e09, ...";
        default:
            return "";
        }
    }
}
