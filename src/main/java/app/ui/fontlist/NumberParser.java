package app.ui.fontlist;

/**
 * Reads a whole number typed in a box (a percentage, a count): full-width digits are taken as
 * digits, spaces and a trailing '%' are dropped.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /** The number in the text, -1 when the text is empty or is no whole number (or is too large). */
    public static int parseNumber(String text) {
        if (text == null) {
            return -1;
        }
        StringBuilder digits = new StringBuilder();
        String t = text.trim();
        if (t.endsWith("%") || t.endsWith("\uff05")) {
            t = t.substring(0, t.length() - 1).trim();
        }
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c >= '\uff10' && c <= '\uff19') {
                c = (char) (c - '\uff10' + '0');
            }
            if (c < '0' || c > '9') {
                return -1;
            }
            digits.append(c);
        }
        if (digits.length() == 0 || digits.length() > 9) {
            return -1;
        }
        return Integer.parseInt(digits.toString());
    }
}
