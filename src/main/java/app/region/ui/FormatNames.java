package app.region.ui;

/**
 * The number formats of page numbers and serial numbers (PageNumberDialog, SerialNumberDialog),
 * by index: the names shown and the field format switch of each. The product's own table is not
 * in this tree: these are the usual formats of office programs. formatValues has one more entry
 * than displayNames, for "use the default numbering" (no switch).
 */
public final class FormatNames {

    private FormatNames() {
    }

    /** The names of the formats as the lists show them. */
    public static final String[] displayNames = {
        "1, 2, 3, ...", "-1-, -2-, -3-, ...", "a, b, c, ...", "A, B, C, ...", "i, ii, iii, ...",
        "I, II, III, ...", "\u4e00, \u4e8c, \u4e09, ...", "\u58f9, \u8d30, \u53c1, ...",
    };

    /** The field format switch of each format (the last: the default numbering). */
    public static final String[] formatValues = {
        "\\* Arabic", "\\* ArabicDash", "\\* alphabetic", "\\* ALPHABETIC", "\\* roman",
        "\\* ROMAN", "\\* CHINESENUM3", "\\* CHINESENUM2", "",
    };

    /** The page number formats (the same names). */
    public static final String[] formats = displayNames;

    // ---- the field options dialog (RegionOptionsDialog), by field type id - 50 (ids 50..130).
    // The product's per-field tables are not in this tree: every field type offers the general
    // format switches of office programs, its own field code is not known (empty), and the
    // switches lists hold one "none" entry.

    private static final int FIELD_TYPES = 81;

    private static String[][] repeat(String[] row) {
        String[][] t = new String[FIELD_TYPES][];
        for (int i = 0; i < t.length; i++) {
            t[i] = row.clone();
        }
        return t;
    }

    private static String[] repeatOne(String value) {
        String[] t = new String[FIELD_TYPES];
        java.util.Arrays.fill(t, value);
        return t;
    }

    /** The general formats of a field (text case) as listed, and their switches. */
    public static final String[][] formatNames = repeat(new String[] { "(\u65e0)", "\u5927\u5199", "\u5c0f\u5199",
            "\u9996\u5b57\u6bcd\u5927\u5199", "\u6807\u9898" });
    public static final String[][] formatCodes = repeat(new String[] { "", "\\* Upper", "\\* Lower",
            "\\* FirstCap", "\\* Caps" });

    /** The description of each field type and its field code (not known: empty). */
    public static final String[] descriptions = repeatOne("");
    public static final String[] fieldCodes = repeatOne("");

    /** The switches of each field type and their descriptions. */
    public static final String[][] switchNames = repeat(new String[] { "(\u65e0)" });
    public static final String[][] switchDescriptions = repeat(new String[] { "" });

    /** The number formats a numeric field may be given (\\# switch). */
    public static final String[] numberFormatNames = { "0", "#,##0", "0.00", "#,##0.00", "0%", "0.00%",
            "\uffe5#,##0.00" };
    public static final String[] numberFormatCodes = numberFormatNames;

    private static String[] byType(Object... typeAndName) {
        String[] t = new String[FIELD_TYPES];
        java.util.Arrays.fill(t, "");
        for (int i = 0; i < typeAndName.length; i += 2) {
            t[(Integer) typeAndName[i] - 50] = (String) typeAndName[i + 1];
        }
        return t;
    }

    /** The field names of the header and footer fields, by field type id - 50 (others empty). */
    public static final String[] NAMES = byType(55, "Page", 58, "NumPages", 75, "CreateDate", 76, "Date",
            80, "Time", 88, "Author", 90, "FileName", 91, "FileName", 92, "FilePath", 98, "SectionPages");

    /** Their labels as the header and footer lists show them (same index). */
    public static final String[] labels = byType(55, "\u9875\u7801", 58, "\u603b\u9875\u6570", 75,
            "\u521b\u5efa\u65e5\u671f", 76, "\u65e5\u671f", 80, "\u65f6\u95f4", 88, "\u4f5c\u8005", 90,
            "\u6587\u4ef6\u540d", 91, "\u6587\u4ef6\u540d", 92, "\u6587\u4ef6\u8def\u5f84", 98, "\u603b\u9875\u6570");
}
