package app.sheet.util.format;

import b.g.format.Formatter;

/**
 * Shows a number (a date serial number included) in a cell format pattern.
 */
public class ValueFormatter {

    public String format(double value, String pattern) {
        return Formatter.formatText(value, pattern);
    }
}
