package app.sheet.util.format;

import b.g.format.Formatter;

/**
 * Shows a time of day (the fraction of a day serial number) in a time pattern such as
 * "h:mm:ss AM/PM".
 */
public class TimeFormatter {

    public String format(double time, String pattern) {
        return Formatter.formatText(time, pattern);
    }
}
