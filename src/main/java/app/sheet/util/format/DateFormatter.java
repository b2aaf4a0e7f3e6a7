package app.sheet.util.format;

import b.g.format.Formatter;

/**
 * Shows a date serial number (days counted from 1899-12-30, the fraction being the time of day)
 * in a date pattern such as "yyyy-M-d" or "yyyy-M-d h:mm:ss".
 */
public class DateFormatter {

    public String format(double serial, String pattern) {
        return Formatter.formatText(serial, pattern);
    }
}
