package b.g.format;

/**
 * The separators of formula text and the normalizing of typed text.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Prepares the separators before formulas are read; they are fixed here, so there is nothing to load. */
    public static void initialize() {
    }

    /** The separator of a list of arguments or references, as in =SUM(A1,B2). */
    public static char getListSeparator() {
        return ',';
    }

    /** The separator of function arguments. */
    public static char getArgSeparator() {
        return getListSeparator();
    }

    /** The separator of the columns of an array constant, as in {1,2;3,4}. */
    public static char getColumnSeparator() {
        return getListSeparator();
    }

    /** The separator of the rows of an array constant, as in {1,2;3,4}. */
    public static char getRowSeparator() {
        return ';';
    }

    /** The separator between a sheet name and a cell reference, as in Sheet1!A1. */
    public static char getSeparator() {
        return '!';
    }

    /** The decimal separator of numbers. */
    public static char getDecimalSeparator() {
        return '.';
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The text with full-width ASCII forms (as an input method types them) turned into
     * ASCII and the ideographic space into a space. Every character stays at its index.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '\uff01' && c <= '\uff5e') {
                chars[i] = (char) (c - 0xfee0);
            } else if (c == '\u3000') {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    /**
     * The loose match of two texts (StringTable's non-exact look-up): equal once full-width forms
     * are normalized and letter case is ignored.
     */
    public static boolean matches(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalize(a).equalsIgnoreCase(normalize(b));
    }
}
