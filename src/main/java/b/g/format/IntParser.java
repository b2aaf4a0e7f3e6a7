package b.g.format;

/**
 * Lenient number parsing of attribute and formula texts: a text that is not a number gives the
 * default value instead of an exception.
 */
public final class IntParser {

    private IntParser() {
    }

    /** The integer value of text (a decimal number is cut to its whole part), or def. */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        String s = text.trim();
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s);
                return Double.isNaN(d) ? def : (int) d;
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The float value of text, or def. */
    public static float parseFloat(String text, float def) {
        if (text == null) {
            return def;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The double value of text, or NaN when text is not a number. */
    public static double parseDouble(String text) {
        if (text == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
