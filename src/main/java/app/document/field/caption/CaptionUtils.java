package app.document.field.caption;

import java.util.Vector;

import app.region.ui.FormatNames;

/**
 * The numbering settings of a caption label, packed in a long (CaptionEditDialog, AutoCaptionDialog,
 * PageNumberDialog), and the caption text they give. Our packing (the product's own is not in this
 * tree): bits 0-7 the number format code, 8-15 the heading style index of the chapter number, 16-23
 * the separator index + 1 (0: none), bit 24 the chapter number is included, bit 25 the caption goes
 * before (above) the item.
 */
public final class CaptionUtils {

    private static final long CHAPTER = 1L << 24;
    private static final long BEFORE = 1L << 25;

    private CaptionUtils() {
    }

    /** Packs the settings (before: the caption goes above the item). */
    public static long createValue(int separatorIndex, boolean before, int styleIndex, boolean chapter, int formatCode) {
        long value = (formatCode & 0xFFL) | ((styleIndex & 0xFFL) << 8) | (((separatorIndex + 1) & 0xFFL) << 16);
        if (chapter) {
            value |= CHAPTER;
        }
        if (before) {
            value |= BEFORE;
        }
        return value;
    }

    /** Packs the settings (PageNumberDialog: the flag is the position kept from the old value). */
    public static long buildValue(int separatorIndex, boolean flag, int styleIndex, boolean chapter, int formatCode) {
        return createValue(separatorIndex, flag, styleIndex, chapter, formatCode);
    }

    /** The number format code. */
    public static int infoOf(long value) {
        return (int) (value & 0xFF);
    }

    /** The index of the format code in FormatNames.formats (codes are the indices). */
    public static int formatIndexOf(int code) {
        return code >= 0 && code < FormatNames.formats.length ? code : 0;
    }

    /** The format code of the index in FormatNames.formats. */
    public static int formatCodeOf(int index) {
        return index >= 0 && index < FormatNames.formats.length ? index : 0;
    }

    public static boolean includesChapter(long value) {
        return (value & CHAPTER) != 0;
    }

    public static int styleIndexOf(long value) {
        return (int) ((value >> 8) & 0xFF);
    }

    /** The separator index, -1 for none. */
    public static int separatorIndexOf(long value) {
        return (int) ((value >> 16) & 0xFF) - 1;
    }

    /** The position flag the numbering dialog keeps (see isPositionBefore). */
    public static boolean legacyFlag(long value) {
        return isPositionBefore(value);
    }

    public static boolean isPositionBefore(long value) {
        return (value & BEFORE) != 0;
    }

    /** The value with the position of the combo index (0 above the item, 1 below). */
    public static long withPosition(long value, int positionIndex) {
        return positionIndex == 0 ? value | BEFORE : value & ~BEFORE;
    }

    /** Orders the names (sort: alphabetically), keeping the values on the same indices. */
    public static void syncLists(Vector names, Vector values, boolean sort) {
        syncTagLists(names, values, null, sort);
    }

    /** Orders the names (sort: alphabetically), keeping values and types on the same indices. */
    public static void syncTagLists(Vector names, Vector values, Vector types, boolean sort) {
        if (!sort || names == null) {
            return;
        }
        int n = names.size();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (String.valueOf(names.get(j)).compareTo(String.valueOf(names.get(i))) < 0) {
                    swap(names, i, j);
                    swap(values, i, j);
                    swap(types, i, j);
                }
            }
        }
    }

    private static void swap(Vector v, int i, int j) {
        if (v == null || i >= v.size() || j >= v.size()) {
            return;
        }
        Object o = v.get(i);
        v.set(i, v.get(j));
        v.set(j, o);
    }

    /**
     * The caption text of the label with its first number: "tag 1", with the chapter number
     * "tag 1-1" (presets: the chapter numbers of the heading styles by style index, when given).
     */
    public static String buildCaption(String tag, long value, int type, String[] presets) {
        String number = FormatNames.formats[formatIndexOf(infoOf(value))].split(",")[0].trim();
        if (includesChapter(value)) {
            int style = styleIndexOf(value);
            String chapter = presets != null && style < presets.length && presets[style] != null ? presets[style] : "1";
            int sep = separatorIndexOf(value);
            String separator = sep >= 0 && sep < SEPARATOR_CHARS.length ? SEPARATOR_CHARS[sep] : SEPARATOR_CHARS[0];
            number = chapter + separator + number;
        }
        return (tag == null ? "" : tag) + " " + number;
    }

    /** The characters of the separators (DialogStrings.separators, same order). */
    private static final String[] SEPARATOR_CHARS = {"-", ".", ":", "\u2014", "\u2013"};
}
