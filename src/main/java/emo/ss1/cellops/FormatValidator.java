package emo.ss1.cellops;

import b.g.format.FormatTypeDetector;

/**
 * Whether a number format can show a cell's value (StyleOps.applyStyleToRange drops the format
 * part of a new style for cells it cannot show).
 */
public final class FormatValidator {

    /** The last serial number a date or time format can show (31 December 9999). */
    private static final double MAX_DATE_SERIAL = 2958465.99999;

    private FormatValidator() {
    }

    /**
     * True when the format (of the given format type, 4 date, 5 time) can show the value: texts,
     * empty cells and other values are shown by every format; a date or time format shows only
     * numbers from 0 up to the last date.
     */
    public static boolean isLegalValue(String format, int type, Object value) {
        if (format == null || format.length() == 0 || !(value instanceof Number)) {
            return true;
        }
        int kind = FormatTypeDetector.detectType(format);
        if (kind == 4 || kind == 5 || type == 4 || type == 5) {
            double d = ((Number) value).doubleValue();
            return d >= 0 && d <= MAX_DATE_SERIAL;
        }
        return true;
    }
}
