package app.editor.text.format;

import app.system.AppSystem;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** The date/time texts offered by the insert date command (today in the usual formats). */
public class InsertDateFormats {
    private static final String[] PATTERNS = {"yyyy-M-d", "yyyy年M月d日", "yyyy/MM/dd", "M/d/yyyy", "yyyy-MM-dd HH:mm", "HH:mm:ss"};

    public static Vector getFormats(AppSystem system, boolean timeOnly) {
        Vector out = new Vector();
        Date now = new Date();
        for (String p : PATTERNS) {
            if (timeOnly && !p.startsWith("HH")) continue;
            out.add(new SimpleDateFormat(p).format(now));
        }
        return out;
    }
}
