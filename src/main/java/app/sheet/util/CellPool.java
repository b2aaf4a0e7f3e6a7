/*
 * Interns cell objects, attribute cells, cell styles and three-short colour records in four
 * static, lazily allocated arrays, so that equal values share one instance. Each lookup scans its
 * array from the newest entry down and returns the first match; on a miss it appends a new object.
 * When an array is full, its count is halved and ColorUtil.shrink is called before the append.
 * Cell, attribute-cell and style hits found in the older half are appended again, so one entry can
 * occupy several slots. All lookups and clearCaches synchronize on the class, and isPooled lets
 * callers detect a shared cell.
 */
package app.sheet.util;

import app.core.model.CellValidator;
import app.editor.CellStyle;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import emo.sheet.AttrCell;
import emo.sheet.Cell;
import emo.ss1.attr.CellFrame;

public class CellPool extends ColorUtil
{
    private static CellStyle[] styleCache;
    /**
     * Each count is the number of used slots at the front of its array; every scan ignores slots
     * at or above it.
     */
    private static int styleCount;
    private static ExtendedAttribute[] cellCache;
    private static int cellCount;
    private static ExtendedAttribute[] attrCache;
    private static int attrCount;
    private static short[][] rgbCache;
    private static int rgbCount;

    /**
     * Returns the shared cell whose value is the same object as o, or an equal String. Values that
     * ColorUtil.isPoolable rejects get a fresh Cell that is never cached, so two calls with such a
     * value give two objects.
     */
    public synchronized static ExtendedAttribute getCachedCell(final Object o) {
        if (!ColorUtil.isPoolable(o)) {
            return new Cell(o);
        }
        if (CellPool.cellCache == null) {
            CellPool.cellCache = new ExtendedAttribute[256];
        }
        // Strings match by content, with the hash compared first so that equals runs only on
        // likely matches; any other type matches only by identity.
        final boolean isString = o instanceof String;
        for (int i = CellPool.cellCount; --i >= 0; ) {
            final ExtendedAttribute extendedAttribute = CellPool.cellCache[i];
            final Object cellValue = extendedAttribute.getCellValue();
            if (o == cellValue || (isString && cellValue instanceof String && o.hashCode() == cellValue.hashCode() && cellValue.equals(o))) {
                // a hit deep in the cache is appended again near its end
                if (i < 128 && CellPool.cellCount >= 128) {
                    // The cache is full: with 256 slots the count drops to 128, and the promoted
                    // entry lands in slot 128.
                    if (CellPool.cellCount >= CellPool.cellCache.length) {
                        ColorUtil.shrink(CellPool.cellCache, CellPool.cellCount /= 2);
                    }
                    CellPool.cellCache[CellPool.cellCount++] = extendedAttribute;
                }
                return extendedAttribute;
            }
        }
        // A miss with a full cache halves the count the same way, so the new Cell is written at
        // slot 128 of 256.
        if (CellPool.cellCount >= CellPool.cellCache.length) {
            ColorUtil.shrink(CellPool.cellCache, CellPool.cellCount /= 2);
        }
        CellPool.cellCache[CellPool.cellCount++] = new Cell(o);
        return CellPool.cellCache[CellPool.cellCount - 1];
    }

    /**
     * Works like getCachedCell, but a cached entry must match both the attribute index and the
     * value. An index of -1 means no attribute and is served from the plain cell cache instead.
     */
    public synchronized static ExtendedAttribute getCachedAttrCell(final Object o, final int attrIndex) {
        if (attrIndex == -1) {
            return getCachedCell(o);
        }
        if (!ColorUtil.isPoolable(o)) {
            return new AttrCell(o, attrIndex);
        }
        if (CellPool.attrCache == null) {
            CellPool.attrCache = new ExtendedAttribute[256];
        }
        final boolean isString = o instanceof String;
        for (int i = CellPool.attrCount; --i >= 0; ) {
            if (attrIndex == CellPool.attrCache[i].getAttrIndex()) {
                final ExtendedAttribute extendedAttribute = CellPool.attrCache[i];
                final Object cellValue = extendedAttribute.getCellValue();
                if (o == cellValue || (isString && cellValue instanceof String && o.hashCode() == cellValue.hashCode() && cellValue.equals(o))) {
                    if (i < 128 && CellPool.attrCount >= 128) {
                        if (CellPool.attrCount >= CellPool.attrCache.length) {
                            ColorUtil.shrink(CellPool.attrCache, CellPool.attrCount /= 2);
                        }
                        CellPool.attrCache[CellPool.attrCount++] = extendedAttribute;
                    }
                    return extendedAttribute;
                }
            }
        }
        if (CellPool.attrCount >= CellPool.attrCache.length) {
            ColorUtil.shrink(CellPool.attrCache, CellPool.attrCount /= 2);
        }
        CellPool.attrCache[CellPool.attrCount++] = new AttrCell(o, attrIndex);
        return CellPool.attrCache[CellPool.attrCount - 1];
    }

    /**
     * Like the other lookups, this method is synchronized. Null slots are skipped, and the
     * promotion threshold is 64 of 128 slots.
     */
    public synchronized static CellStyle getCachedStyle(final int index, final int kind, final int variant, final int value) {
        // Styles use their own 128-slot array, so halving on overflow leaves 64 entries.
        if (CellPool.styleCache == null) {
            CellPool.styleCache = new CellStyle[128];
        }
        for (int i = CellPool.styleCount; --i >= 0; ) {
            final CellStyle cellStyle = CellPool.styleCache[i];
            // Index, kind, value and variant must all be equal; kind and variant are narrowed to
            // byte when a new CellFrame is made.
            if (cellStyle != null && cellStyle.getIndex() == index && cellStyle.getKind() == kind && cellStyle.getValue() == value && cellStyle.getVariant() == variant) {
                if (i < 64 && CellPool.styleCount >= 64) {
                    if (CellPool.styleCount >= CellPool.styleCache.length) {
                        ColorUtil.shrink(CellPool.styleCache, CellPool.styleCount /= 2);
                    }
                    CellPool.styleCache[CellPool.styleCount++] = cellStyle;
                }
                return cellStyle;
            }
        }
        if (CellPool.styleCount >= CellPool.styleCache.length) {
            ColorUtil.shrink(CellPool.styleCache, CellPool.styleCount /= 2);
        }
        CellPool.styleCache[CellPool.styleCount++] = new CellFrame(index, (byte)kind, (byte)variant, value);
        return CellPool.styleCache[CellPool.styleCount - 1];
    }

    /**
     * Counts the used slots of both cell caches, so a promoted duplicate is counted each time it
     * appears; the style and colour caches are not included.
     */
    public static final int getCacheSize() {
        return CellPool.cellCount + CellPool.attrCount;
    }

    /**
     * Finds or stores the record {key, high 16 bits of value, low 16 bits of value}; for example,
     * value 0x00120034 is kept as 0x12 and 0x34. Hits are not promoted, and the returned array is
     * the cached one itself.
     */
    public synchronized static short[] getCachedRgb(final int key, final int value) {
        if (CellPool.rgbCache == null) {
            CellPool.rgbCache = new short[256][3];
        }
        for (int i = CellPool.rgbCount; --i >= 0; ) {
            final short[] shorts = CellPool.rgbCache[i];
            if (shorts[0] == key && (short)(value >> 16) == shorts[1] && (short)value == shorts[2]) {
                return shorts;
            }
        }
        if (CellPool.rgbCount >= CellPool.rgbCache.length) {
            ColorUtil.shrink(CellPool.rgbCache, CellPool.rgbCount /= 2);
        }
        CellPool.rgbCache[CellPool.rgbCount++] = new short[] { (short)key, (short)(value >> 16), (short)value };
        return CellPool.rgbCache[CellPool.rgbCount - 1];
    }

    /**
     * True when the cell is one of the shared cells of the caches (and so must not be changed in
     * place).
     */
    public synchronized static boolean isPooled(final ExtendedAttribute cell) {
        // Compares by identity only. With a count of zero the loop is skipped, so this works
        // before either cache has been allocated.
        for (int i = CellPool.cellCount; --i >= 0; ) {
            if (CellPool.cellCache[i] == cell) {
                return true;
            }
        }
        for (int i = CellPool.attrCount; --i >= 0; ) {
            if (CellPool.attrCache[i] == cell) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fields keep their arrays and only the counts are reset, so later lookups reuse the same
     * allocations.
     */
    public synchronized static void clearCaches() {
        ColorUtil.clearAll(CellPool.styleCache);
        CellPool.styleCount = 0;
        ColorUtil.clearAll(CellPool.cellCache);
        CellPool.cellCount = 0;
        ColorUtil.clearAll(CellPool.attrCache);
        CellPool.attrCount = 0;
        ColorUtil.clearAll(CellPool.rgbCache);
        CellPool.rgbCount = 0;
    }

    /**
     * Null counts as blank and type 2 never does. Otherwise the cell is blank when its value is
     * poolable or is a shared formula, formula value or validator.
     */
    public static boolean isBlankCell(final ExtendedAttribute extendedAttribute) {
        if (extendedAttribute == null) {
            return true;
        }
        if (extendedAttribute.getType() == 2) {
            return false;
        }
        final Object cellValue = extendedAttribute.getCellValue();
        return ColorUtil.isPoolable(cellValue) || cellValue instanceof SharedFormula || cellValue instanceof FormulaValue || cellValue instanceof CellValidator;
    }
}
