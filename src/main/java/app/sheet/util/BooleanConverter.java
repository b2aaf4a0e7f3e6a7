package app.sheet.util;

/**
 * Number helpers of the dialogs: rounding to a number of decimal places, a boolean as a number,
 * and today's date as a serial day number (days since 1899-12-30, the sheet's date numbers).
 */
public final class BooleanConverter {

    private BooleanConverter() {
    }

    /** value rounded half up to places decimal places. */
    public static double round(double value, double places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new java.math.BigDecimal(Double.toString(value)).setScale((int) places, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundTo(double value, double places) {
        return round(value, places);
    }

    public static double roundScaled(double value, double places) {
        return round(value, places);
    }

    /** 1 for true, 0 for false. */
    public static double toDouble(boolean value) {
        return value ? 1.0 : 0.0;
    }

    /** The current date (with the time of day unless dateOnly) as a serial day number. */
    public static double convert(boolean dateOnly) {
        return currentDateValue(dateOnly);
    }

    public static double currentDateValue(boolean dateOnly) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar base = java.util.Calendar.getInstance();
        base.clear();
        base.set(1899, java.util.Calendar.DECEMBER, 30);
        long offset = now.get(java.util.Calendar.ZONE_OFFSET) + now.get(java.util.Calendar.DST_OFFSET);
        double days = (now.getTimeInMillis() + offset - base.getTimeInMillis()
                - (base.get(java.util.Calendar.ZONE_OFFSET) + base.get(java.util.Calendar.DST_OFFSET))) / 86400000.0;
        return dateOnly ? Math.floor(days) : days;
    }
}
