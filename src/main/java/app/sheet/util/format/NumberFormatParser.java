package app.sheet.util.format;

import app.doors.shape.FormatState;
import b.g.format.Formatter;

/**
 * Checks a custom number format code (one section between ';' separators) as the number format
 * dialogs do before they accept it. Stand-in for the product's format parser: a section is in error
 * when its quotes or brackets are not closed, or a bracket holds an empty text; the format itself is
 * applied by b.g.format.Formatter.
 */
public class NumberFormatParser {

    private boolean error;

    public NumberFormatParser() {
    }

    /** True when the character position pos of the code lies outside quoted text ("..." or after \). */
    public static boolean isOutsideQuotes(String code, int pos) {
        boolean quoted = false;
        int end = Math.min(pos, code == null ? 0 : code.length());
        for (int i = 0; i < end; i++) {
            char c = code.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '\\' && !quoted) {
                i++;
                if (i >= end) {
                    return false;
                }
            }
        }
        return !quoted;
    }

    /** As isOutsideQuotes. */
    public static boolean isValidAt(String code, int pos) {
        return isOutsideQuotes(code, pos);
    }

    /**
     * Checks the section; hasError tells the result. The value, formatter, state and the other
     * arguments (index, Indian numbering, flags) are what the product's parser formats a sample with;
     * this check does not use them.
     */
    public void parse(String section, double value, Formatter formatter, FormatState state, int index,
            boolean indian, int flags, boolean inCell, int mode) {
        error = false;
        if (section == null) {
            return;
        }
        if (!isOutsideQuotes(section, section.length())) {
            error = true;
            return;
        }
        boolean quoted = false;
        int open = -1;
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '\\') {
                i++;
            } else if (!quoted && c == '[') {
                if (open >= 0) {
                    error = true;
                    return;
                }
                open = i;
            } else if (!quoted && c == ']') {
                if (open < 0 || i == open + 1) {
                    error = true;
                    return;
                }
                open = -1;
            }
        }
        if (open >= 0) {
            error = true;
        }
    }

    /** True when the last section parsed is not a valid format code. */
    public boolean hasError() {
        return error;
    }
}
