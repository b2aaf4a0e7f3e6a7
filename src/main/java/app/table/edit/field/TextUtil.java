package app.table.edit.field;

import app.base.text.model.CalcContext;
import app.formula.field.info.FieldInfo;
import app.region.ui.FormatNames;
import app.system.AppSystem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The text of fields: the text a field type shows, the date-time picture of a field code, the
 * key of a field name, and page numbers as the page number formats write them.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** The field type of the name (FormatNames.NAMES, any case), -1 when it names none. */
    public static int keyFor(String name) {
        if (name != null) {
            String key = name.trim();
            for (int i = 0; i < FormatNames.NAMES.length; i++) {
                if (key.equalsIgnoreCase(FormatNames.NAMES[i])) {
                    return i + 50;
                }
            }
        }
        return -1;
    }

    /** The text a field of the key shows for the value: the value (a key of -1 is plain text). */
    public static String wrap(int key, String value) {
        return value == null ? "" : value;
    }

    /** The text cut to at most length characters. */
    public static String fit(String text, int length) {
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }

    /** The page number in the page number format (FormatNames.formats): 0 arabic, 1 dashed, 2/3 letters, 4/5 roman, 6/7 Chinese. */
    public static String formatPage(int format, int page) {
        switch (format) {
            case 1:
                return "-" + page + "-";
            case 2:
            case 3: {
                StringBuilder s = new StringBuilder();
                for (int n = page; n > 0; n = (n - 1) / 26) {
                    s.insert(0, (char) ('a' + (n - 1) % 26));
                }
                return format == 3 ? s.toString().toUpperCase() : s.toString();
            }
            case 4:
            case 5: {
                int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
                String[] digits = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};
                StringBuilder s = new StringBuilder();
                int n = page;
                for (int i = 0; i < values.length; i++) {
                    for (; n >= values[i]; n -= values[i]) {
                        s.append(digits[i]);
                    }
                }
                return format == 5 ? s.toString().toUpperCase() : s.toString();
            }
            case 6:
            case 7:
                if (page >= 0 && page < 100000000) {
                    String high = page >= 10000 ? chinese(page / 10000, format == 7) + "\u4e07" : "";
                    String low = page % 10000 == 0 && page > 0 ? "" : chinese(page % 10000, format == 7);
                    String text = high + (high.length() > 0 && low.length() > 0 && page % 10000 < 1000 ? "\u96f6" : "") + low;
                    // ten to nineteen are written without the leading one (shi er), as a count is read
                    return format == 6 && page >= 10 && page < 20 ? text.substring(1) : text;
                }
                return String.valueOf(page);
            default:
                return String.valueOf(page);
        }
    }

    /** The number below 10000 in Chinese numerals (capital: the financial ones), units written. */
    private static String chinese(int n, boolean capital) {
        String digits = capital ? "\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396" : "\u96f6\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
        String units = capital ? "\u4edf\u4f70\u62fe" : "\u5343\u767e\u5341";
        if (n == 0) {
            return digits.substring(0, 1);
        }
        StringBuilder s = new StringBuilder();
        boolean zero = false;
        for (int i = 0, unit = 1000; unit > 0; i++, unit /= 10) {
            int d = n / unit % 10;
            if (d == 0) {
                zero = s.length() > 0;
            } else {
                if (zero) {
                    s.append(digits.charAt(0));
                    zero = false;
                }
                s.append(digits.charAt(d));
                if (unit > 1) {
                    s.append(units.charAt(i));
                }
            }
        }
        return s.toString();
    }

    /** The date-time picture (the \@ switch, quotes dropped) of a field code, null when it has none. */
    public static String evaluate(String code) {
        int at = code == null ? -1 : code.indexOf("\\@");
        if (at < 0) {
            return null;
        }
        String picture = code.substring(at + 2).trim();
        if (picture.startsWith("\"")) {
            int close = picture.indexOf('"', 1);
            picture = close > 0 ? picture.substring(1, close) : picture.substring(1);
        } else {
            picture = picture.split("\\s+\\\\")[0];
        }
        return picture.length() == 0 ? null : picture;
    }

    /** The text a field of the type (55 page, 58/98 pages, 75/76 date, 80 time, 46 path, 90/91 file, 49 sheet, 88 author) shows. */
    public static String fieldText(AppSystem system, int type, String code) {
        emo.doors.AppDocument doc = system == null || system.getDoorManager() == null ? null
                : system.getDoorManager().getActiveDocument();
        String path = doc == null ? null : doc.getFilePath();
        switch (type) {
            case 55:
            case 58:
            case 98:
                return formatPage(0, 1);
            case 75:
            case 76:
            case 80: {
                String picture = evaluate(code);
                if (picture == null) {
                    picture = type == 80 ? "H:mm" : "yyyy-M-d";
                }
                return new SimpleDateFormat(picture).format(new Date());
            }
            case 46:
                return path == null ? "" : path;
            case 90:
            case 91:
                return path == null ? "" : new java.io.File(path).getName();
            case 49: {
                emo.ss1.Sheet sheet = doc == null || doc.getWorkbook() == null ? null : doc.getWorkbook().getActiveSheet();
                return sheet == null ? "" : sheet.getName();
            }
            case 88: {
                String user = system == null ? null : system.getUserName();
                return user == null ? "" : user;
            }
            default:
                return code == null ? "" : code;
        }
    }

    /** The field as it stands in the text (the field itself: its span is kept in the text's positions). */
    public static FieldInfo getFieldContext(CalcContext text, FieldInfo field) {
        return field;
    }

    /**
     * Brings the shown text of a date or time field (type 75, 76, 80) up to now; the shown text of
     * other fields does not change with time.
     */
    public static void update(FieldInfo field, int type) {
        if (field == null || (type != 75 && type != 76 && type != 80)) {
            return;
        }
        field.setText(fieldText(null, type, field.getCode()));
    }
}
