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
}
