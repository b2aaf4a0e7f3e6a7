package app.sheet;

import app.sheet.util.CellAttributeUtil;

/**
 * Reads of chart attributes under the names the chart's axis uses; the values are those of
 * CellAttributeUtil (the same store, the same keys), so what CellAttributeUtil writes is read here.
 */
public final class AttributeUtil {

    private AttributeUtil() {
    }

    /** The font the document's chart text uses where none is set. */
    public static int getDefaultFontIndex(Object owner) {
        return CellAttributeUtil.getDefaultFont(owner);
    }

    /** An int of the part's group (CellAttributeUtil.getInt). */
    public static int getInt(Object owner, Object part, int group, int id, int key) {
        return CellAttributeUtil.getInt(owner, part, group, id, key);
    }

    /** A sub attribute of the part's group (CellAttributeUtil.getGroupInt). */
    public static int getIndexedInt(Object owner, Object part, int group, int mode, int key, int subKey) {
        return CellAttributeUtil.getGroupInt(owner, part, group, mode, key, subKey);
    }

    /** An int shared by the chart's parts (CellAttributeUtil.getInt). */
    public static int getSharedInt(Object owner, Object part, int group, int id, int key) {
        return CellAttributeUtil.getInt(owner, part, group, id, key);
    }

    /** The format type kept in a style row (CellAttributeUtil.getStyleInt). */
    public static int getFormatType(Object owner, int row, int lib, int key) {
        return CellAttributeUtil.getStyleInt(owner, row, lib, key);
    }

    /** The format pattern kept in a style row (CellAttributeUtil.getStyleBits). */
    public static String getFormatPattern(Object owner, int row, int lib, int key) {
        return CellAttributeUtil.getStyleBits(owner, row, lib, key);
    }

    /** True when all the bits of the mask are set in the flags. */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
