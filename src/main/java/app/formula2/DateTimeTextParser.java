/*
 * Turns typed text into a spreadsheet serial number. evaluate normalizes and trims the text, then
 * splits it into an optional date part and an optional time part. date() and time() each parse one
 * part and return NaN when it fails, and any NaN part makes the whole result NaN. A date gives
 * whole days and a time adds the fraction of a day. lastState is cleared at the start of each
 * call.
 */
package app.formula2;

import app.solid.image.CellStyle;
import b.g.format.StringUtil;
import emo.ss1.Sheet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads typed dates and times as serial numbers (days since 1899-12-30, the time of day as the
 * fraction): "2024-3-5", "2024/3/5", "3/5/2024" (month first), "13:45", "1:45:10 PM", and a date
 * followed by a time. Other texts give NaN.
 */
public class DateTimeTextParser extends MenuDataFactory {

    private static final Pattern DATE_YMD = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");
    private static final Pattern DATE_MDY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*([aApP][mM])?");

    private CellStyle lastState;

    public CellStyle getLastState() {
        return lastState;
    }

    public double evaluate(String text, Sheet sheet, int row, int col) {
        lastState = null;
        if (text == null) {
            return Double.NaN;
        }
        String s = StringUtil.normalize(text).trim();
        String datePart = s;
        String timePart = null;
        int blank = s.indexOf(' ');
        // The text is split only when a blank comes before the first colon, so "2024-3-5 13:45"
        // gives date "2024-3-5" and time "13:45". A text with a colon but no blank before it is
        // read as a time alone, so value starts at 0.
        if (blank > 0 && s.indexOf(':') > blank) {
            datePart = s.substring(0, blank);
            timePart = s.substring(blank + 1).trim();
        } else if (s.indexOf(':') > 0) {
            datePart = null;
            timePart = s;
        }
        double value = 0;
        if (datePart != null) {
            double date = date(datePart);
            if (Double.isNaN(date)) {
                return Double.NaN;
            }
            value = date;
        }
        if (timePart != null) {
            double time = time(timePart);
            if (Double.isNaN(time)) {
                return Double.NaN;
            }
            value += time;
        }
        return value;
    }

    private static double date(String s) {
        int y, m, d;
        Matcher ymd = DATE_YMD.matcher(s);
        Matcher mdy = DATE_MDY.matcher(s);
        if (ymd.matches()) {
            y = Integer.parseInt(ymd.group(1));
            m = Integer.parseInt(ymd.group(2));
            d = Integer.parseInt(ymd.group(3));
        } else if (mdy.matches()) {
            m = Integer.parseInt(mdy.group(1));
            d = Integer.parseInt(mdy.group(2));
            y = Integer.parseInt(mdy.group(3));
        } else {
            return Double.NaN;
        }
        // Years before 1900 are refused, and the day is checked against the month's real length,
        // so "2023-2-29" gives NaN.
        if (m < 1 || m > 12 || d < 1 || y < 1900) {
            return Double.NaN;
        }
        Calendar cal = new GregorianCalendar(y, m - 1, 1);
        if (d > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return Double.NaN;
        }
        cal.set(Calendar.DAY_OF_MONTH, d);
        Calendar base = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
        // Both calendars are local midnight in the default time zone, so rounding absorbs a
        // daylight-saving hour between them. For example, 1900-01-01 gives 2.
        return Math.round((cal.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
    }

    private static double time(String s) {
        Matcher t = TIME.matcher(s);
        if (!t.matches()) {
            return Double.NaN;
        }
        int h = Integer.parseInt(t.group(1));
        int min = Integer.parseInt(t.group(2));
        int sec = t.group(3) != null ? Integer.parseInt(t.group(3)) : 0;
        String half = t.group(4);
        if (half != null) {
            if (h < 1 || h > 12) {
                return Double.NaN;
            }
            // 12 AM becomes 0, 12 PM stays 12 and 1 PM becomes 13.
            h = h % 12 + (Character.toUpperCase(half.charAt(0)) == 'P' ? 12 : 0);
        }
        if (h > 23 || min > 59 || sec > 59) {
            return Double.NaN;
        }
        // "1:45:10 PM" gives (13*3600 + 45*60 + 10) / 86400 = 49510/86400, about 0.573.
        return (h * 3600 + min * 60 + sec) / 86400.0;
    }
}
