/*
 * Paints spreadsheet cell borders, diagonal lines, start and end markers, and outlined action
 * ranges with corner triangles onto an AWT Graphics, for screen or print. paintCellBorders handles
 * one cell per call. It gathers a 3x3 block of neighbouring CellStyle objects, partly through a
 * three-row cache that shiftCacheWindow moves, and uses the window bounds plus merged and door
 * ranges to decide which shared edges to stroke. It resolves each shared edge into a cached
 * EdgeStroke, joins strokes into cached corner paths, and hands both to a BorderBuilder that
 * paints once per cell. setBounds supplies the bounds, default colour, span cache and
 * edge-visibility flags that paintCellBorders reads, so it must run before cells are painted.
 */
package app.render.cell;

import app.editor.ActionContext;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.solid.image.CellStyle;
import app.editor.toolstate.AppLookup;
import app.ui.PopupMode;
import app.sheet.util.ColorUtil;
import app.sheet.util.LengthUnits;
import app.util.paint.BorderBuilder;
import app.util.paint.BorderPath;
import app.util.paint.EdgeStroke;
import app.util.paint.StrokeFactory;
import app.sheet.layout.SheetLayoutUtils;
import app.door.check.RevisionTracker;
import app.actions.ConditionalFormats;

import emo.commonkit.font.PrintGraphics;
import app.paste.CellRange;
import emo.file.print.PrintStatus;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stroke caches only grow and the corner cache is emptied only when it fills, so one instance
 * reuses its strokes and corner paths across every cell it paints.
 */
public class BorderPainter {
    // ---- Stroke cache -------------------------------------------------------

    private Hashtable colorCache = new Hashtable();
    /**
     * Strokes for edges joining one cell's right side to the next cell's left side (from
     * getSolidStroke) live in colorCache, and strokes for bottom and top sides (from
     * getDashedStroke) live here; both are keyed by ColorUtil.keyOf of lastHash, so each style,
     * width and colour combination is built once per cache.
     */
    private Hashtable patternCache = new Hashtable();

    // ---- Corner path cache --------------------------------------------------
    // Holds up to 64 entries, each keyed by the hashes of its four strokes.
    // When full, all entries are discarded.

    private static final int MAX_ENTRIES = 64;

    /**
     * Row i here pairs with entryValues[i]; rows at or above entryCount may hold stale keys, but
     * they are never matched because every search stops at entryCount.
     */
    private int[][] entryKeys = new int[MAX_ENTRIES][4]; // [entry][stroke]
    private BorderPath[] entryValues = new BorderPath[MAX_ENTRIES]; // per-entry paths
    /**
     * Number of live corner entries, between 0 and MAX_ENTRIES; getCornerShape appends at this
     * index and clearCornerCache resets it to zero.
     */
    private int entryCount;

    // Hash of the stroke returned by the last getSolidStroke/getDashedStroke call
    private int lastHash;
    // Orientation used by the previous paintCellBorders call
    private boolean lastOrientation;

    // ---- Sheet / print state ------------------------------------------------

    private Color defaultColor;
    /**
     * Window bounds set by setBounds. paintCellBorders compares row against minCol and maxCol and
     * col against minRow and maxRow, and may advance minCol and minRow past empty indices; that
     * advance stays in the fields until the next setBounds call.
     */
    private int minCol;
    private int minRow;
    private int maxCol;
    private int maxRow;
    /**
     * Gates only the diagonal lines drawn by paintCellBorders; edge borders and paintFrameLines do
     * not read it.
     */
    private boolean enabled = true;
    /**
     * Fixed at construction. When true, the branches that test it resolve some edges on the
     * window's last row or column from the painted cell alone, passing null for the neighbour, and
     * paintDoor leaves arrowWidth and arrowHeight as their setters left them.
     */
    private boolean printing;

    /**
     * Scale factors for action outlines: corner triangle legs are 8 times these values, and both
     * are passed to SheetLayoutUtils when cell rectangles are placed.
     */
    private float arrowWidth;
    private float arrowHeight;

    /**
     * configureStroke creates this on first use and clears it for every cell that draws diagonals
     * or has a border flag nearby; it collects strokes and corner paths until paint is called at
     * the end of paintCellBorders.
     */
    private BorderBuilder pathBuilder;
    /**
     * May be null, in which case fillNeighbors searches for neighbouring indices every time; when
     * present, a negative entry means not computed yet and fillNeighbors fills entries as it finds
     * them.
     */
    private int[] spanCache;

    /**
     * Bit 1 is set when sheet.isEdgeVisible(false, -1) is false and bit 2 when isEdgeVisible(true,
     * -1) is false. With bit 2 clear, fillNeighbors moves the outer neighbour rows to visible ones
     * and paintCellBorders advances minCol; with bit 1 clear, fillNeighbors skips indices
     * isRowEmpty reports empty for the neighbour columns and paintCellBorders advances minRow.
     */
    private int attrFlags;

    // ---- Cell neighbour cache -----------------------------------------------

    private Object[] cellCache; // three rows of 16384 cells; "" marks a slot not loaded yet
    /**
     * Inclusive column span of cellCache slots that belong to the current window, and the sheet
     * row held by the middle band; all three are set only by shiftCacheWindow.
     */
    private int cacheMin;
    private int cacheMax;
    private int cacheRow;

    private StyleTable sheetInfo;
    /**
     * Reused 3x3 buffer filled by fillNeighbors in row-major order: slots 0 to 2 come from the row
     * before, 3 to 5 from the painted row, 6 to 8 from the row after, each by increasing column
     * offset; a slot outside the bounds is null.
     */
    private CellStyle[] neighbors;
    private Vector doorList;

    /**
     * The printing flag cannot change afterwards; setBounds must still be called before painting
     * cells, because defaultColor, the bounds and attrFlags start at Java defaults.
     */
    public BorderPainter(boolean printing) {
        neighbors = new CellStyle[9];

        this.printing = printing;
    }

    /**
     * Returns true when any border flag faces the painted cell: cells[1] right or cells[4] left,
     * cells[3] bottom or cells[4] top, the cell's bottom or cells[5] top when col equals maxRow,
     * the cell's right or cells[7] left when row equals maxCol, or cells[0] meeting borders on
     * both the cells[3] and cells[1] sides. paintCellBorders returns as soon as this is false, so
     * a cell with no nearby border flag skips all edge work.
     */
    private boolean isOccluded(CellStyle[] cells, int row, int col) {
        if ((cells[1] != null && cells[1].hasRightBorder) || (cells[4] != null && cells[4].hasLeftBorder)
                || (cells[3] != null && cells[3].hasBottomBorder) || (cells[4] != null && cells[4].hasTopBorder)
                || (col == maxRow && ((cells[4] != null && cells[4].hasBottomBorder) || (cells[5] != null && cells[5].hasTopBorder)))
                || (row == maxCol && ((cells[4] != null && cells[4].hasRightBorder) || (cells[7] != null && cells[7].hasLeftBorder)))
                || ((cells[0] != null && cells[0].hasRightBorder) || (cells[3] != null && cells[3].hasLeftBorder))
                && ((cells[0] != null && cells[0].hasBottomBorder) || (cells[1] != null && cells[1].hasTopBorder))) {
            return true;
        }

        return false;
    }

    /**
     * Resets the shared BorderBuilder for a new cell: a half-pixel negative inset on every side,
     * and the same four flags mirrored for right-to-left sheets, so topVisible fills the first
     * slot when rtl is true and the third slot otherwise.
     */
    private void configureStroke(boolean rtl, boolean topVisible) {
        if (pathBuilder == null) {
            pathBuilder = new BorderBuilder();
        } else {
            pathBuilder.clear();
        }

        pathBuilder.setInsets(-0.5f, -0.5f, -0.5f, -0.5f);
        if (rtl) {
            pathBuilder.setFlags(topVisible, true, true, false);
        } else {
            pathBuilder.setFlags(true, true, topVisible, false);
        }
    }

    /**
     * Builds a small bit set for the painted cell. Bit 2 is set when row equals minCol or the last
     * argument is true. Bit 1 is set when col equals minRow, or when ignoreDoors holds and the
     * first door or merged range containing the cell does not place col past its first non-empty
     * row. With ignoreDoors false, bit 4 is set instead when row equals the first non-empty start
     * column of a containing merged range. Example: row equal to minCol and col equal to minRow
     * gives 2 | 1 = 3.
     */
    private byte computeEdgeFlags(Sheet activeSheet, int row, int col, CellRange[] mergedRanges, Vector doors,
            boolean ignoreDoors, boolean topVisible) {
        byte edgeFlags = 0;
        int stripeIndex = 0;

        if (row == minCol || topVisible) {
            edgeFlags |= 2;
        }

        if (col == minRow) {
            edgeFlags |= 1;
        } else if (ignoreDoors) {
            int doorCount;
            int firstRow;
            int lastRow;

            if (doors != null && (doorCount = doors.size()) > 0) {
                stripeIndex = 0;

                while (stripeIndex < doorCount) {
                    CellRange cellRange = (CellRange) doors.get(stripeIndex);

                    if (cellRange.contains(row, col)) {
                        firstRow = cellRange.getStartRow();

                        // Trims the range's first row forward past rows isRowEmpty reports empty,
                        // stopping at 16383, and its last row backward, stopping at 0, so empty
                        // rows at either end do not count.
                        while (activeSheet.isRowEmpty(firstRow) && firstRow < 16383) {
                            ++firstRow;
                        }

                        lastRow = cellRange.getEndRow();

                        while (activeSheet.isRowEmpty(lastRow) && lastRow > 0) {
                            --lastRow;
                        }

                        // Clearing the local copy of ignoreDoors skips the merged-range pass below
                        // and keeps bit 1 clear; only the first containing door is examined
                        // because of the break.
                        if (ignoreDoors && col > firstRow && col <= lastRow) {
                            ignoreDoors = false;
                        }
                        break;
                    }
                    ++stripeIndex;
                }
            }

            int rangeCount;

            // Runs only when no door cleared the flag, applying the same trimming and range test
            // to merged ranges.
            if (ignoreDoors && mergedRanges != null && (rangeCount = mergedRanges.length) > 0) {
                stripeIndex = 0;
                while (stripeIndex < rangeCount) {
                    if (mergedRanges[stripeIndex].contains(row, col)) {
                        firstRow = mergedRanges[stripeIndex].getStartRow();
                        while (activeSheet.isRowEmpty(firstRow) && firstRow < 16383) {
                            ++firstRow;
                        }

                        lastRow = mergedRanges[stripeIndex].getEndRow();
                        while (activeSheet.isRowEmpty(lastRow) && lastRow > 0) {
                            --lastRow;
                        }

                        if (ignoreDoors && col > firstRow && col <= lastRow) {
                            ignoreDoors = false;
                        }
                        break;
                    }
                    ++stripeIndex;
                }
            }

            if (ignoreDoors) {
                edgeFlags |= 1;
            }
        } else {
            int rangeCount;
            int checkCol;

            if (mergedRanges != null && (rangeCount = mergedRanges.length) > 0) {
                stripeIndex = 0;
                while (stripeIndex < rangeCount) {
                    if (mergedRanges[stripeIndex].contains(row, col)) {
                        checkCol = mergedRanges[stripeIndex].getStartCol();
                        // Skips leading indices that isColumnEmpty reports empty, bounded by
                        // 1048575, so the comparison uses the first non-empty start.
                        while (activeSheet.isColumnEmpty(checkCol) && checkCol < 1048575) {
                            ++checkCol;
                        }

                        if (row == checkCol) {
                            edgeFlags |= 4;
                        }
                        break;
                    }
                    ++stripeIndex;
                }
            }
        }

        return edgeFlags;
    }

    /**
     * Returns a 12-bit mask with one bit per shared edge in the 3x3 block, set when a merged or
     * door range covers that edge so paintCellBorders skips its stroke: 1 edge01, 2 edge12, 4
     * edge03, 8 edge14, 16 edge25, 32 edge34, 64 edge45, 128 edge36, 256 edge47, 512 edge58, 1024
     * edge67, 2048 edge78. It first finds the nearest non-empty index on each side of the cell,
     * then ORs in each range's contribution through mergeEdgeFlags.
     */
    private int computeNeighborFlags(Sheet activeSheet, int row, int col, CellRange[] mergedRanges, Vector doors) {
        int neighborFlags = 0;
        int rangeCount = 0;
        int stripeIndex = row;
        // These locals shadow the fields of the same names, and the fields are not changed here;
        // they start at the cell's own indices and become the neighbour indices passed to
        // mergeEdgeFlags.
        int minCol = row;
        int maxCol = col;
        int maxRow = col;

        // With no merged ranges and no doors the neighbour search and both loops are skipped, so
        // the result is 0 and every shared edge stays eligible for a stroke.
        if ((mergedRanges != null && (rangeCount = mergedRanges.length) > 0) || (doors != null && doors.size() > 0)) {
            // Steps back to the previous index isColumnEmpty reports non-empty; it ends at -1 when
            // the scan runs off the start.
            while (stripeIndex >= 0) {
                --stripeIndex;

                if (!activeSheet.isColumnEmpty(stripeIndex)) {
                    break;
                }
            }

            while (maxCol >= 0) {
                --maxCol;

                if (!activeSheet.isRowEmpty(maxCol)) {
                    break;
                }
            }

            ++minCol;

            // A negative result from findNextVisible means no visible index follows, so the index
            // becomes 1048576, one past the largest index 1048575 accepted elsewhere in this file.
            int nextCol = activeSheet.findNextVisible(minCol);
            if (nextCol < 0) {
                minCol = 1048576;
            } else if (nextCol >= 0 && nextCol <= 1048575) {
                minCol = nextCol;
            }

            // Steps forward to the next index isRowEmpty reports non-empty, bounded by 16383, so
            // it can end at 16384.
            while (maxRow <= 16383) {
                ++maxRow;

                if (!activeSheet.isRowEmpty(maxRow)) {
                    break;
                }
            }
        }

        if (mergedRanges != null && mergedRanges.length > 0) {
            for (int index = 0; index < rangeCount; ++index) {
                neighborFlags = mergeEdgeFlags(activeSheet, neighborFlags, mergedRanges[index], row, col, stripeIndex,
                        maxCol, minCol, maxRow);
                // 4095 has all twelve bits set, so no later range could add anything.
                if (neighborFlags == 4095) {
                    break;
                }
            }
        }

        if (doors != null && (rangeCount = doors.size()) > 0) {
            for (int index = 0; index < rangeCount; ++index) {
                neighborFlags = mergeEdgeFlags(activeSheet, neighborFlags, (CellRange) doors.get(index), row, col,
                        stripeIndex, maxCol, minCol, maxRow);
                if (neighborFlags == 4095) {
                    break;
                }
            }
        }

        return neighborFlags;
    }

    /**
     * Adds one range's contribution to the mask. The range is first trimmed on all four sides past
     * empty columns and rows, and contributes nothing if trimming leaves it empty. For each of the
     * four diagonal neighbours and the painted cell that the range contains, a bit is set when
     * that position's index lies within the trimmed span on the side the edge faces, so the edge
     * next to it falls inside the range. Setting bits is a plain OR, so the order in which ranges
     * are applied does not change the result.
     */
    private int mergeEdgeFlags(Sheet activeSheet, int bitmask, CellRange cellRange, int row, int col, int leftCol,
            int topRow, int rightCol, int bottomRow) {
        int left = cellRange.getStartCol();
        int right = cellRange.getEndCol();
        int top = cellRange.getStartRow();
        int bottom = cellRange.getEndRow();

        // Trimming can leave right below left or bottom above top, which is the empty case tested
        // below.
        while (activeSheet.isColumnEmpty(right) && right >= left) {
            --right;
        }

        while (activeSheet.isColumnEmpty(left) && left <= right) {
            ++left;
        }

        while (activeSheet.isRowEmpty(bottom) && bottom >= top) {
            --bottom;
        }

        while (activeSheet.isRowEmpty(top) && top <= bottom) {
            ++top;
        }

        if (left <= right && top <= bottom) {
            if (cellRange.contains(leftCol, topRow)) {
                // Half-open test [start, end): an index equal to the trimmed end sits on the
                // range's far border, so the edge after it is outside. Example: top 3 and bottom 5
                // set bit 1 for topRow 4 but not for topRow 5.
                if ((bitmask & 1) == 0 && topRow >= top && topRow < bottom) {
                    bitmask |= 1;
                }

                if ((bitmask & 4) == 0 && leftCol >= left && leftCol < right) {
                    bitmask |= 4;
                }
            }

            if (cellRange.contains(leftCol, bottomRow)) {
                // Mirror test (start, end] for an edge lying before the index: with top 3 and
                // bottom 5, bottomRow 3 does not set bit 2, while bottomRow 4 or 5 does.
                if ((bitmask & 2) == 0 && bottomRow > top && bottomRow <= bottom) {
                    bitmask |= 2;
                }

                if ((bitmask & 16) == 0 && leftCol >= left && leftCol < right) {
                    bitmask |= 16;
                }
            }

            if (cellRange.contains(rightCol, topRow)) {
                if ((bitmask & 128) == 0 && rightCol > left && rightCol <= right) {
                    bitmask |= 128;
                }

                if ((bitmask & 1024) == 0 && topRow >= top && topRow < bottom) {
                    bitmask |= 1024;
                }
            }

            if (cellRange.contains(rightCol, bottomRow)) {
                if ((bitmask & 512) == 0 && rightCol > left && rightCol <= right) {
                    bitmask |= 512;
                }

                if ((bitmask & 2048) == 0 && bottomRow > top && bottomRow <= bottom) {
                    bitmask |= 2048;
                }
            }

            // The painted cell's own edges: bits 8 and 32 use the (start, end] test for edges
            // before it, and bits 64 and 256 use the [start, end) test for edges after it.
            if (cellRange.contains(row, col)) {
                if ((bitmask & 8) == 0 && row > left && row <= right) {
                    bitmask |= 8;
                }

                if ((bitmask & 32) == 0 && col > top && col <= bottom) {
                    bitmask |= 32;
                }

                if ((bitmask & 64) == 0 && col >= top && col < bottom) {
                    bitmask |= 64;
                }

                if ((bitmask & 256) == 0 && row >= left && row < right) {
                    bitmask |= 256;
                }
            }

            return bitmask;
        } else {
            return bitmask;
        }
    }

    /**
     * Paints cells[4]'s diagonal lines ahead of the edge borders. On a print graphics during
     * printing, with PopupMode.mode not 1 and DPI values available, coordinates are divided by
     * DPI/72 and that scale is passed to the stroke; otherwise the box grows by one pixel up and
     * to the left. Example: 300 DPI gives a scale of about 4.17, so x = 600 becomes 144.
     */
    private void drawEdgeStrokes(Graphics g, CellStyle cellStyle, float x, float y, float width, float height,
            Shape clipRect, int printOverride) {
        float scaleFactor = 1.0F;
        float hairlineAdjust = 0f;
        AffineTransform savedTransform = null;
        Object storedPaint = null;
        Shape savedClip = g.getClip();
        boolean previewHairline = g instanceof PrintGraphics && PrintStatus.printing && PopupMode.mode != 1;

        if (previewHairline) {
            int[] dpi = AppLookup.dpiValues;
            if (dpi != null) {
                Graphics2D g2 = (Graphics2D) g;
                savedTransform = g2.getTransform();
                float dpiScale = (float) dpi[0] / 72.0F;
                hairlineAdjust = 72.0F / dpi[0];
                scaleFactor *= dpiScale;
                x /= scaleFactor;
                y /= scaleFactor;
                width /= scaleFactor;
                height /= scaleFactor;
            }
        }

        if (cellStyle.hasDiagonalDown) {
            // A positive printOverride forces black; otherwise the style's colour is used, or
            // defaultColor when the style has none.
            Color diagColor = printOverride > 0 ? Color.black : cellStyle.diagonalDownColor != null ? cellStyle.diagonalDownColor : defaultColor;
            EdgeStroke downStroke = StrokeFactory.createStroke(cellStyle.diagonalDownStyle, diagColor, cellStyle.diagonalDownWidth);
            if (downStroke != null) {
                // Down diagonals get line kind 2 and up diagonals kind 3, the same values
                // paintFrameLines uses.
                downStroke.setLineKind(2);
                if (hairlineAdjust != 0f) {
                    downStroke.paint(g, x, y, width, height, scaleFactor, clipRect);
                } else {
                    downStroke.paint(g, x - 1.0F, y - 1.0F, width + 1.0F, height + 1.0F, 1.0F, clipRect);
                }
            }
        }

        if (cellStyle.hasDiagonalUp) {
            Color diagColor = printOverride > 0 ? Color.black : cellStyle.diagonalUpColor != null ? cellStyle.diagonalUpColor : defaultColor;
            EdgeStroke upStroke = StrokeFactory.createStroke(cellStyle.diagonalUpStyle, diagColor, cellStyle.diagonalUpWidth);
            if (upStroke != null) {
                upStroke.setLineKind(3);
                if (hairlineAdjust != 0f) {
                    upStroke.paint(g, x, y, width, height, scaleFactor, clipRect);
                } else {
                    upStroke.paint(g, x - 1.0F, y - 1.0F, width + 1.0F, height + 1.0F, 1.0F, clipRect);
                }
            }
        }

        // Transform and clip are restored only on the scaled path, the only one on which
        // savedTransform was captured.
        if (hairlineAdjust != 0f) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setTransform(savedTransform);
            g.setClip(savedClip);
        }
    }

    /**
     * Resolves the single stroke for the edge shared by first's right side and second's left side.
     * When both sides have a border, SheetOps.isBorderPreferred picks first's when it returns true
     * and second's otherwise; with only one side bordered that side wins; with neither, it returns
     * null and leaves lastHash at 0. A resolved stroke is created once per key in colorCache, with
     * its width scaled by LengthUnits.pixelScale.
     */
    private EdgeStroke getSolidStroke(CellStyle first, CellStyle second, int printOverride) {
        EdgeStroke stroke = null;
        int style = -1;
        float width = 0.0F;
        Color color = null;
        // Zero is the key for a missing stroke, so corner entries that lack the same edges match
        // each other in getCornerShape.
        lastHash = 0;
        if (first != null && second != null) {
            if (first.hasRightBorder && second.hasLeftBorder) {
                Color firstColor = printOverride > 0 ? Color.black : first.rightColor == null ? defaultColor : first.rightColor;
                Color secondColor = printOverride > 0 ? Color.black : second.leftColor == null ? defaultColor : second.leftColor;
                if (emo.ss1.cellops.SheetOps.isBorderPreferred(first.rightStyle, first.rightWidth, firstColor,
                        second.leftStyle, second.leftWidth, secondColor)) {
                    style = first.rightStyle;
                    color = firstColor;
                    width = first.rightWidth;
                } else {
                    style = second.leftStyle;
                    color = secondColor;
                    width = second.leftWidth;
                }
            } else if (first.hasRightBorder) {
                style = first.rightStyle;
                color = printOverride > 0 ? Color.black : first.rightColor == null ? defaultColor : first.rightColor;
                width = first.rightWidth;
            } else if (second.hasLeftBorder) {
                style = second.leftStyle;
                color = printOverride > 0 ? Color.black : second.leftColor == null ? defaultColor : second.leftColor;
                width = second.leftWidth;
            }
        } else if (first != null && first.hasRightBorder) {
            style = first.rightStyle;
            color = printOverride > 0 ? Color.black : first.rightColor == null ? defaultColor : first.rightColor;
            width = first.rightWidth;
        } else if (second != null && second.hasLeftBorder) {
            style = second.leftStyle;
            color = printOverride > 0 ? Color.black : second.leftColor == null ? defaultColor : second.leftColor;
            width = second.leftWidth;
        }

        if (style >= 0) {
            // lastHash identifies the chosen width, style and colour. It keys both the stroke
            // cache and the corner cache, so callers must copy it right after this call, before
            // the next stroke lookup overwrites it. LengthUnits.pixelScale is not part of the key,
            // so a cached stroke keeps the scale it was created with.
            lastHash = ((int) (width * 100.0F) << 50) + (style << 44) ^ color.hashCode();
            Integer key = ColorUtil.keyOf(lastHash);
            stroke = (EdgeStroke) colorCache.get(key);
            if (stroke == null) {
                stroke = StrokeFactory.createStroke(style, color, width * LengthUnits.pixelScale);
                colorCache.put(key, stroke);
            }
        }

        return stroke;
    }

    /**
     * Returns the path joining up to four strokes at one corner, looked up by their four keys. The
     * search runs from the newest entry down; on a miss the entry is appended, or, when all 64
     * slots are used, every entry is discarded and the new one goes into slot 0. Keys are lastHash
     * values copied after each stroke lookup, 0 for an absent stroke, so argument order matters:
     * paintCellBorders passes the same strokes in a different order for right-to-left sheets.
     * Example: a miss with 64 entries leaves entryCount at 1.
     */
    private BorderPath getCornerShape(int firstKey, int secondKey, int thirdKey, int fourthKey, EdgeStroke first,
            EdgeStroke second, EdgeStroke third, EdgeStroke fourth) {
        int index = entryCount;

        while (index-- > 0) {
            if (firstKey == entryKeys[index][0] && secondKey == entryKeys[index][1] && thirdKey == entryKeys[index][2]
                    && fourthKey == entryKeys[index][3]) {
                return entryValues[index];
            }
        }

        index = entryCount;

        if (index == MAX_ENTRIES) {
            clearCornerCache();
            index = 0;
        }

        ++entryCount;

        entryKeys[index][0] = firstKey;
        entryKeys[index][1] = secondKey;
        entryKeys[index][2] = thirdKey;
        entryKeys[index][3] = fourthKey;

        BorderPath path = StrokeFactory.createPath(first, second, third, fourth);
        entryValues[index] = path;
        return path;
    }

    /**
     * Drops only the path references; stale keys stay in entryKeys but cannot match because
     * lookups stop at entryCount, which is reset here.
     */
    private void clearCornerCache() {
        int index = entryCount;
        while (index-- > 0) {
            entryValues[index] = null;
        }
        entryCount = 0;
    }

    /**
     * Same resolution as getSolidStroke, but for the edge shared by first's bottom side and
     * second's top side, cached in patternCache. lastHash is built the same way and is used by
     * callers as the corner-cache key.
     */
    private EdgeStroke getDashedStroke(CellStyle first, CellStyle second, int printOverride) {
        EdgeStroke stroke = null;
        int style = -1;
        float width = 0.0F;
        Color color = null;
        lastHash = 0;
        if (first != null && second != null) {
            if (first.hasBottomBorder && second.hasTopBorder) {
                Color firstColor = printOverride > 0 ? Color.black : first.bottomColor == null ? defaultColor : first.bottomColor;
                Color secondColor = printOverride > 0 ? Color.black : second.topColor == null ? defaultColor : second.topColor;
                if (emo.ss1.cellops.SheetOps.isBorderPreferred(first.bottomStyle, first.bottomWidth, firstColor,
                        second.topStyle, second.topWidth, secondColor)) {
                    style = first.bottomStyle;
                    width = first.bottomWidth;
                    color = printOverride > 0 ? Color.black : firstColor;
                } else {
                    style = second.topStyle;
                    width = second.topWidth;
                    color = printOverride > 0 ? Color.black : secondColor;
                }
            } else if (first.hasBottomBorder) {
                style = first.bottomStyle;
                width = first.bottomWidth;
                color = printOverride > 0 ? Color.black : first.bottomColor == null ? defaultColor : first.bottomColor;
            } else if (second.hasTopBorder) {
                style = second.topStyle;
                width = second.topWidth;
                color = printOverride > 0 ? Color.black : second.topColor == null ? defaultColor : second.topColor;
            }
        } else if (first != null && first.hasBottomBorder) {
            style = first.bottomStyle;
            width = first.bottomWidth;
            color = printOverride > 0 ? Color.black : first.bottomColor != null ? first.bottomColor : defaultColor;
        } else if (second != null && second.hasTopBorder) {
            style = second.topStyle;
            width = second.topWidth;
            color = printOverride > 0 ? Color.black : second.topColor != null ? second.topColor : defaultColor;
        }

        if (style >= 0) {
            lastHash = ((int) (width * 100.0F) << 50) + (style << 44) ^ color.hashCode();
            Integer key = ColorUtil.keyOf(lastHash);
            stroke = (EdgeStroke) patternCache.get(key);
            if (stroke == null) {
                stroke = StrokeFactory.createStroke(style, color, width * LengthUnits.pixelScale);
                patternCache.put(key, stroke);
            }
        }

        return stroke;
    }

    /**
     * Paints one cell's diagonals and its part of the border network. Order matters: fillNeighbors
     * runs with the bounds as they are on entry, diagonals are drawn first, the method returns
     * early when isOccluded finds no border flag, and only then are minCol and minRow advanced and
     * both masks computed. Each section resolves strokes, copying lastHash into the matching key
     * right after every lookup, and adds corner paths to pathBuilder, which paints once at the
     * end.
     */
    public void paintCellBorders(Graphics graphics, Sheet activeSheet, int row, int col, float x, float y, float width,
            float height, CellRange[] mergedRanges, Vector doors, boolean ignoreDoors, boolean leftVisible,
            boolean topVisible, Shape clipRect, int printOverride) {
        ExtendedAttribute extAttr = activeSheet.getCellExtAttribute(row, col);
        // An extended attribute 16264 equal to 1 suppresses all painting for this cell, diagonals
        // included; a missing attribute set means the cell is painted.
        if (extAttr == null || extAttr.getExtAttrValue(16264) != 1) {
            int flags = attrFlags;
            fillNeighbors(activeSheet, row, col, minCol, minRow, flags, cacheRow, cacheMin, cacheMax, cellCache);
            // 3x3 neighbourhood, index 4 is the painted cell
            CellStyle[] cells = neighbors;
            boolean rtl = activeSheet.isRtl();
            boolean strokeConfigured = false;
            // Diagonals need enabled and a non-null cells[4], and they are drawn even when the
            // border check below returns early.
            if (enabled && cells[4] != null
                    && (cells[4].hasDiagonalDown || cells[4].hasDiagonalUp)) {
                configureStroke(rtl, topVisible);
                strokeConfigured = true;
                drawEdgeStrokes(graphics, cells[4], x, y, width, height,
                        clipRect, printOverride);
            }

            if (!isOccluded(cells, row, col)) {
                return;
            }

            if (!strokeConfigured) {
                configureStroke(rtl, topVisible);
            }

            // These loops move the fields themselves, and only when the matching attrFlags bit is
            // clear; fillNeighbors above already ran with the earlier values.
            if ((flags & 2) == 0) {
                while (activeSheet.isColumnEmpty(minCol)) {
                    ++minCol;
                }
            }

            if ((flags & 1) == 0) {
                while (activeSheet.isRowEmpty(minRow)) {
                    ++minRow;
                }
            }

            // leftVisible goes into computeEdgeFlags' last parameter, while topVisible is used
            // directly in the sections below.
            byte edgeFlags = computeEdgeFlags(activeSheet, row, col, mergedRanges, doors, ignoreDoors, leftVisible);
            int neighborFlags = computeNeighborFlags(activeSheet, row, col, mergedRanges, doors);
            // Each stroke is named after the two neighbour cells it separates.
            EdgeStroke edge01 = null;
            int key01 = 0;
            EdgeStroke edge12 = null;
            int key12 = 0;
            EdgeStroke edge03 = null;
            int key03 = 0;
            EdgeStroke edge14 = null;
            int key14 = 0;
            EdgeStroke edge25 = null;
            int key25 = 0;
            EdgeStroke edge34 = null;
            int key34 = 0;
            EdgeStroke edge45 = null;
            int key45 = 0;
            EdgeStroke edge36 = null;
            int key36 = 0;
            EdgeStroke edge47 = null;
            int key47 = 0;
            EdgeStroke edge58 = null;
            int key58 = 0;
            EdgeStroke edge67 = null;
            int key67 = 0;
            EdgeStroke edge78 = null;
            int key78 = 0;
            BorderPath upperLeftCorner = null;
            BorderPath upperRightCorner = null;
            BorderPath lowerLeftCorner = null;
            BorderPath lowerRightCorner = null;
            // Bit 2 of edgeFlags covers edges around cells 0, 1, 3 and 4. When edge14 is absent
            // and topVisible is false, only the upper-left corner is built, and only if bit 4 is
            // set; otherwise edge14 becomes the centre stroke and both upper corners are built.
            if ((edgeFlags & 2) != 0) {
                if ((neighborFlags & 8) == 0) {
                    edge14 = getSolidStroke(cells[1], cells[4], printOverride);
                    key14 = lastHash;
                }

                if (edge14 == null && !topVisible) {
                    if ((edgeFlags & 4) != 0) {
                        if ((neighborFlags & 1) == 0) {
                            edge01 = getDashedStroke(cells[0], cells[1], printOverride);
                            key01 = lastHash;
                        }

                        if ((neighborFlags & 4) == 0) {
                            edge03 = getSolidStroke(cells[0], cells[3], printOverride);
                            key03 = lastHash;
                        }

                        // edge34 is always null at this point, so only the mask bit decides
                        // whether it is looked up.
                        if (edge34 == null && (neighborFlags & 32) == 0) {
                            edge34 = getDashedStroke(cells[3], cells[4], printOverride);
                            key34 = lastHash;
                        }

                        // Right-to-left sheets pass the strokes in a different order and add the
                        // corner to the other builder slot, mirroring the layout.
                        upperLeftCorner = rtl ? getCornerShape(key01, key03, key34, key14, edge01, edge03, edge34, edge14)
                                : getCornerShape(key01, key14, key34, key03, edge01, edge14, edge34, edge03);
                        if (upperLeftCorner != null) {
                            if (rtl) {
                                pathBuilder.addFirstPath(upperLeftCorner);
                            } else {
                                pathBuilder.addSecondPath(upperLeftCorner);
                            }
                        }
                    }
                } else {
                    pathBuilder.setCenterStroke(edge14);
                    if ((neighborFlags & 1) == 0) {
                        edge01 = getDashedStroke(cells[0], cells[1], printOverride);
                        key01 = lastHash;
                    }

                    if ((neighborFlags & 2) == 0) {
                        edge12 = getDashedStroke(cells[1], cells[2], printOverride);
                        key12 = lastHash;
                    }

                    if ((neighborFlags & 4) == 0) {
                        edge03 = getSolidStroke(cells[0], cells[3], printOverride);
                        key03 = lastHash;
                    }

                    // When col equals maxRow, edge25 is left null with key 0 instead of being
                    // looked up.
                    if (col == maxRow) {
                        edge25 = null;
                        key25 = 0;
                    } else if ((neighborFlags & 16) == 0) {
                        edge25 = getSolidStroke(cells[2], cells[5],
                                printOverride);
                        key25 = lastHash;
                    }

                    if ((neighborFlags & 32) == 0) {
                        edge34 = getDashedStroke(cells[3], cells[4], printOverride);
                        key34 = lastHash;
                    }

                    if ((neighborFlags & 64) == 0) {
                        edge45 = getDashedStroke(cells[4], cells[5], printOverride);
                        key45 = lastHash;
                    }

                    upperLeftCorner = rtl ? getCornerShape(key01, key03, key34, key14, edge01, edge03, edge34, edge14)
                            : getCornerShape(key01, key14, key34, key03, edge01, edge14, edge34, edge03);
                    if (upperLeftCorner != null) {
                        if (rtl) {
                            pathBuilder.addFirstPath(upperLeftCorner);
                        } else {
                            pathBuilder.addSecondPath(upperLeftCorner);
                        }
                    }

                    upperRightCorner = rtl ? getCornerShape(key12, key14, key45, key25, edge12, edge14, edge45, edge25)
                            : getCornerShape(key12, key25, key45, key14, edge12, edge25, edge45, edge14);
                    if (upperRightCorner != null) {
                        if (rtl) {
                            pathBuilder.addSecondPath(upperRightCorner);
                        } else {
                            pathBuilder.addFirstPath(upperRightCorner);
                        }
                    }
                }
            }

            // Bit 1 of edgeFlags. When edge34 was not resolved above, the upper-left strokes are
            // looked up again, but an edge01 or edge03 already set by the bit 2 section is reset
            // to null with key 0 here.
            if ((edgeFlags & 1) != 0) {
                if (edge34 == null) {
                    if (edge01 == null && (neighborFlags & 1) == 0) {
                        edge01 = getDashedStroke(cells[0], cells[1], printOverride);
                        key01 = lastHash;
                    } else {
                        edge01 = null;
                        key01 = 0;
                    }

                    if (edge03 == null && (neighborFlags & 4) == 0) {
                        edge03 = getSolidStroke(cells[0], cells[3], printOverride);
                        key03 = lastHash;
                    } else {
                        edge03 = null;
                        key03 = 0;
                    }

                    if (edge14 == null && (neighborFlags & 8) == 0) {
                        edge14 = getSolidStroke(cells[1], cells[4], printOverride);
                        key14 = lastHash;
                    }

                    if ((neighborFlags & 32) == 0) {
                        edge34 = getDashedStroke(cells[3], cells[4], printOverride);
                        key34 = lastHash;
                    }
                }

                if (edge34 != null) {
                    if (rtl) {
                        pathBuilder.setUpperStroke(edge34);
                    } else {
                        pathBuilder.setLowerStroke(edge34);
                    }

                    // The upper-left corner is added again only when the bit 2 section did not
                    // build one, or when the orientation differs from the previous call.
                    if (upperLeftCorner == null || lastOrientation != rtl) {
                        BorderPath corner = rtl ? getCornerShape(key01, key03, key34, key14, edge01, edge03, edge34, edge14)
                                : getCornerShape(key01, key14, key34, key03, edge01, edge14, edge34, edge03);
                        if (corner != null) {
                            if (rtl) {
                                pathBuilder.addFirstPath(corner);
                            } else {
                                pathBuilder.addSecondPath(corner);
                            }
                        }
                    }

                    if ((neighborFlags & 128) == 0) {
                        edge36 = getSolidStroke(cells[3], cells[6], printOverride);
                        key36 = lastHash;
                    }

                    if ((neighborFlags & 256) == 0) {
                        edge47 = getSolidStroke(cells[4], cells[7], printOverride);
                        key47 = lastHash;
                    }

                    // When row equals maxCol, edge67 stays null with key 0.
                    if (row == maxCol) {
                        edge67 = null;
                        key67 = 0;
                    } else if ((neighborFlags & 1024) == 0) {
                        edge67 = getDashedStroke(cells[6], cells[7], printOverride);
                        key67 = lastHash;
                    }

                    if (rtl) {
                        lowerLeftCorner = getCornerShape(key34, key36, key67, key47, edge34, edge36, edge67, edge47);
                        if (lowerLeftCorner != null) {
                            pathBuilder.addThirdPath(lowerLeftCorner);
                        }
                    } else {
                        lowerLeftCorner = getCornerShape(key34, key47, key67, key36, edge34, edge47, edge67, edge36);
                        if (lowerLeftCorner != null) {
                            pathBuilder.addFourthPath(lowerLeftCorner);
                        }
                    }
                } else if (edge01 != null && edge03 != null
                        && (upperLeftCorner == null || lastOrientation != rtl)) {
                    // Without edge34, the upper-left corner is still added when both edge01 and
                    // edge03 exist, under the same rebuild condition.
                    BorderPath corner = rtl ? getCornerShape(key01, key03, key34, key14, edge01, edge03, edge34, edge14)
                            : getCornerShape(key01, key14, key34, key03, edge01, edge14, edge34, edge03);
                    if (corner != null) {
                        if (rtl) {
                            pathBuilder.addFirstPath(corner);
                        } else {
                            pathBuilder.addSecondPath(corner);
                        }
                    }
                }
            }

            // When row equals maxCol, corner 3 is flagged on the builder and the strokes along
            // that side are resolved: edge34, edge36, edge47, then edge45 and edge58. When
            // printing, edge47 and edge45 are resolved from the painted cell alone, and without
            // edge47 the lower corner slot receives a null path.
            if (row == maxCol) {
                pathBuilder.setCorner(3, true);
                if (edge34 == null && (neighborFlags & 32) == 0) {
                    edge34 = getDashedStroke(cells[3], cells[4], printOverride);
                    key34 = lastHash;
                }

                if (edge36 == null && (neighborFlags & 128) == 0) {
                    edge36 = getSolidStroke(cells[3], cells[6], printOverride);
                    key36 = lastHash;
                }

                if ((neighborFlags & 256) == 0) {
                    if (printing) {
                        edge47 = getSolidStroke(cells[4], null, printOverride);
                        key47 = lastHash;
                    } else if (edge47 == null) {
                        edge47 = getSolidStroke(cells[4], cells[7],
                                printOverride);
                        key47 = lastHash;
                    }
                }

                if (edge47 != null) {
                    pathBuilder.setRightStroke(edge47);
                    if (rtl) {
                        if (lowerLeftCorner == null || lastOrientation != rtl) {
                            lowerLeftCorner = getCornerShape(key34, key36, key67, key47, edge34, edge36, edge67, edge47);
                        }

                        if (lowerLeftCorner != null) {
                            pathBuilder.addThirdPath(lowerLeftCorner);
                        }
                    } else {
                        if (lowerLeftCorner == null || lastOrientation != rtl) {
                            lowerLeftCorner = getCornerShape(key34, key47, key67, key36, edge34, edge47, edge67, edge36);
                        }

                        if (lowerLeftCorner != null) {
                            pathBuilder.addFourthPath(lowerLeftCorner);
                        }
                    }

                    if ((neighborFlags & 64) == 0) {
                        if (printing) {
                            edge45 = getDashedStroke(cells[4], null, printOverride);
                            key45 = lastHash;
                        } else if (edge45 == null) {
                            edge45 = getDashedStroke(cells[4], cells[5],
                                    printOverride);
                            key45 = lastHash;
                        }
                    }

                    if (col == maxRow) {
                        edge58 = null;
                        key58 = 0;
                    } else if (edge58 == null && (neighborFlags & 512) == 0) {
                        edge58 = getSolidStroke(cells[5], cells[8],
                                printOverride);
                        key58 = lastHash;
                    }

                    if (rtl) {
                        if (lowerRightCorner == null || lastOrientation != rtl) {
                            lowerRightCorner = getCornerShape(key45, key47, key78, key58, edge45, edge47, edge78, edge58);
                        }

                        if (lowerRightCorner != null) {
                            pathBuilder.addFourthPath(lowerRightCorner);
                        }
                    } else {
                        if (lowerRightCorner == null || lastOrientation != rtl) {
                            lowerRightCorner = getCornerShape(key45, key58, key78, key47, edge45, edge58, edge78, edge47);
                        }

                        if (lowerRightCorner != null) {
                            pathBuilder.addThirdPath(lowerRightCorner);
                        }
                    }
                } else if (rtl) {
                    pathBuilder.addFourthPath(null);
                } else {
                    pathBuilder.addThirdPath(null);
                }
            }

            // When col equals maxRow, the builder corner flagged is 0 for right-to-left and 1
            // otherwise. missingStroke and missingKey fill the fourth stroke position of the upper
            // corner and are always null and 0.
            if (col == maxRow) {
                if (rtl) {
                    pathBuilder.setCorner(0, true);
                } else {
                    pathBuilder.setCorner(1, true);
                }

                if (edge12 == null && (neighborFlags & 2) == 0) {
                    edge12 = getDashedStroke(cells[1], cells[2], printOverride);
                    key12 = lastHash;
                }

                if (edge14 == null && (neighborFlags & 8) == 0) {
                    edge14 = getSolidStroke(cells[1], cells[4], printOverride);
                    key14 = lastHash;
                }

                EdgeStroke missingStroke = null;
                int missingKey = 0;
                if ((neighborFlags & 64) == 0) {
                    if (printing) {
                        edge45 = getDashedStroke(cells[4], null, printOverride);
                        key45 = lastHash;
                    } else if (edge45 == null) {
                        edge45 = getDashedStroke(cells[4], cells[5],
                                printOverride);
                        key45 = lastHash;
                    }
                }

                if (edge45 != null) {
                    if (rtl) {
                        pathBuilder.setLowerStroke(edge45);
                        if (upperRightCorner == null || lastOrientation != rtl) {
                            upperRightCorner = getCornerShape(key12, key14, key45, missingKey, edge12, edge14, edge45,
                                    missingStroke);
                        }

                        if (upperRightCorner != null) {
                            pathBuilder.addSecondPath(upperRightCorner);
                        }

                        // The lower-right corner is built here only if the last-row section did
                        // not already build one.
                        if (lowerRightCorner == null) {
                            if ((neighborFlags & 256) == 0) {
                                if (printing) {
                                    edge47 = getSolidStroke(cells[4], null, printOverride);
                                    key47 = lastHash;
                                } else if (edge47 == null) {
                                    edge47 = getSolidStroke(cells[4], cells[7],
                                            printOverride);
                                    key47 = lastHash;
                                }
                            }

                            EdgeStroke absentStroke = null;
                            int absentKey = 0;
                            if (row == maxCol) {
                                edge78 = null;
                                key78 = 0;
                            } else if (edge78 == null && (neighborFlags & 2048) == 0) {
                                edge78 = getDashedStroke(cells[7], cells[8],
                                        printOverride);
                                key78 = lastHash;
                            }

                            BorderPath corner = getCornerShape(key45, key47, key78, absentKey, edge45, edge47, edge78,
                                    absentStroke);
                            if (corner != null) {
                                pathBuilder.addFourthPath(corner);
                            }
                        }
                    } else {
                        pathBuilder.setUpperStroke(edge45);
                        if (upperRightCorner == null || lastOrientation != rtl) {
                            upperRightCorner = getCornerShape(key12, missingKey, key45, key14, edge12, missingStroke,
                                    edge45, edge14);
                        }

                        if (upperRightCorner != null) {
                            pathBuilder.addFirstPath(upperRightCorner);
                        }

                        if (lowerRightCorner == null) {
                            if (edge47 == null && (neighborFlags & 256) == 0) {
                                edge47 = getSolidStroke(cells[4], cells[7],
                                        printOverride);
                                key47 = lastHash;
                            }

                            EdgeStroke absentStroke = null;
                            int absentKey = 0;
                            if (row == maxCol) {
                                edge78 = null;
                                key78 = 0;
                            } else if (edge78 == null && (neighborFlags & 2048) == 0) {
                                edge78 = getDashedStroke(cells[7], cells[8],
                                        printOverride);
                                key78 = lastHash;
                            }

                            BorderPath corner = getCornerShape(key45, absentKey, key78, key47, edge45, absentStroke,
                                    edge78, edge47);
                            if (corner != null) {
                                pathBuilder.addThirdPath(corner);
                            }
                        }
                    }
                } else if (rtl) {
                    // Without edge45, both corner slots on this side receive null paths.
                    pathBuilder.addSecondPath(null);
                    pathBuilder.addFourthPath(null);
                } else {
                    pathBuilder.addFirstPath(null);
                    pathBuilder.addThirdPath(null);
                }
            }

            // Same print-scaling rule as drawEdgeStrokes, but the scaled path passes the current
            // clip instead of clipRect. Otherwise coordinates are truncated, and width and height
            // come from the truncated far edges so neighbouring cells meet on the same pixel.
            // Example: x 10.6 and width 20.7 give left 10 and right 31, so a width of 21.
            if (graphics instanceof PrintGraphics && PrintStatus.printing && PopupMode.mode != 1) {
                float scale = 1.0F;
                int[] dpi = AppLookup.dpiValues;
                if (dpi != null) {
                    Shape savedClip = graphics.getClip();
                    AffineTransform savedTransform = ((Graphics2D) graphics).getTransform();
                    float dpiScale = (float) dpi[0] / 72.0F;
                    scale *= dpiScale;
                    x /= scale;
                    y /= scale;
                    width /= scale;
                    height /= scale;
                    pathBuilder.paint(graphics, x, y, width, height, scale, savedClip);
                    graphics.setClip(savedClip);
                    Graphics2D g2 = (Graphics2D) graphics;
                    g2.setTransform(savedTransform);
                } else {
                    int left = (int) x;
                    int top = (int) y;
                    int right = (int) (x + width);
                    int paintWidth = right - left;
                    int bottom = (int) (y + height);
                    int paintHeight = bottom - top;
                    pathBuilder.paint(graphics, left, top, paintWidth, paintHeight, 1.0F, clipRect);
                }
            } else {
                int left = (int) x;
                int top = (int) y;
                int right = (int) (x + width);
                int paintWidth = right - left;
                int bottom = (int) (y + height);
                int paintHeight = bottom - top;
                pathBuilder.paint(graphics, left, top, paintWidth, paintHeight, 1.0F,
                        clipRect);
            }

            // Stored only after painting, so every orientation check in this call compares against
            // the previous call's rtl.
            lastOrientation = rtl;
        }
    }

    /**
     * Paints only diagonal lines, taking the style from ConditionalFormats.applyRules instead of
     * the neighbour cache, so the only setBounds value it reads is defaultColor. The scaled print
     * path matches drawEdgeStrokes; on the unscaled path the box keeps its origin and loses one
     * pixel of height, where drawEdgeStrokes widens it by one pixel up and left.
     */
    public void paintFrameLines(Graphics graphics, Sheet sheet, int row, int col, float x, float y, float width,
            float height, Shape clipRect, int printOverride) {
        CellStyle cellStyle = ConditionalFormats.applyRules(sheet, row, col);
        if (cellStyle != null && (cellStyle.hasDiagonalDown || cellStyle.hasDiagonalUp)) {
            float scale = 1.0F;
            float hairlineAdjust = 0.0F;
            AffineTransform savedTransform = null;
            Object storedPaint = null;
            Shape savedClip = graphics.getClip();
            if (graphics instanceof PrintGraphics && PrintStatus.printing) {
                if (PopupMode.mode != 1) {
                    int[] dpi = AppLookup.dpiValues;
                    if (dpi != null) {
                        Graphics2D g2 = (Graphics2D) graphics;
                        savedTransform = g2.getTransform();
                        float dpiScale = (float) dpi[0] / 72.0F;
                        hairlineAdjust = 72.0F / dpi[0];
                        scale *= dpiScale;
                        x /= scale;
                        y /= scale;
                        width /= scale;
                        height /= scale;
                    }
                }
            }

            if (cellStyle.hasDiagonalDown) {
                Color downColor = printOverride > 0 ? Color.black : cellStyle.diagonalDownColor != null ? cellStyle.diagonalDownColor : defaultColor;
                EdgeStroke downStroke = StrokeFactory.createStroke(cellStyle.diagonalDownStyle, downColor, cellStyle.diagonalDownWidth);
                if (downStroke != null) {
                    downStroke.setLineKind(2);
                    if (hairlineAdjust != 0.0F) {
                        downStroke.paint(graphics, x, y, width, height, scale, clipRect);
                    } else {
                        downStroke.paint(graphics, x, y, width, height - 1.0F, 1.0F, clipRect);
                    }
                }
            }

            if (cellStyle.hasDiagonalUp) {
                Color upColor = printOverride > 0 ? Color.black : cellStyle.diagonalUpColor != null ? cellStyle.diagonalUpColor : defaultColor;
                EdgeStroke upStroke = StrokeFactory.createStroke(cellStyle.diagonalUpStyle, upColor, cellStyle.diagonalUpWidth);
                if (upStroke != null) {
                    upStroke.setLineKind(3);
                    if (hairlineAdjust != 0.0F) {
                        upStroke.paint(graphics, x, y, width, height, scale, clipRect);
                    } else {
                        upStroke.paint(graphics, x, y, width, height - 1.0F, 1.0F, clipRect);
                    }
                }
            }

            if (hairlineAdjust != 0.0F) {
                graphics.setClip(savedClip);
                Graphics2D g2 = (Graphics2D) graphics;
                g2.setTransform(savedTransform);
            }
        }
    }

    /**
     * Takes effect on the next paintCellBorders call; paintFrameLines does not read this flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Prepares the per-pass state read by paintCellBorders and fillNeighbors. Example: when
     * neither isEdgeVisible call returns true, attrFlags is 1 + 2 = 3, which turns off index
     * skipping in fillNeighbors and both bound advances in paintCellBorders.
     */
    public void setBounds(int minCol, int minRow, int maxCol, int maxRow, Color defaultColor, Sheet sheet,
            int[] spanCache) {
        this.minCol = minCol;
        this.minRow = minRow;
        this.maxCol = maxCol;
        this.maxRow = maxRow;
        this.spanCache = spanCache;
        this.sheetInfo = sheet.getWorkbook().getStyleTable();

        Vector ranges = sheet.getMergedRanges();
        doorList = ranges != null && ranges.size() > 0 ? ranges : null;

        int flags = (sheet.isEdgeVisible(false, -1) ? 0 : 1) + (sheet.isEdgeVisible(true, -1) ? 0 : 2);
        attrFlags = flags;

        this.defaultColor = defaultColor;
    }

    /**
     * Moves the three-band window of cellCache so that it is centred on row, covering columns
     * first - 1 through last + 1, clamped to 0 and 16383. A reset, or the first call, marks every
     * slot in that span as not loaded; otherwise the middle and lower bands move up one band and
     * the lower band is cleared, which keeps the bands right only when row is the previous row
     * plus one. Example: first 5 and last 20 cover 4 through 21.
     */
    void shiftCacheWindow(int row, int first, int last, boolean reset) {
        Object[] cache = cellCache;

        if (cache == null) {
            // 49152 is three bands of 16384 columns: offsets 0, 16384 and 32768 hold rows row - 1,
            // row and row + 1, and allocating forces a reset.
            cache = cellCache = new Object[49152];
            reset = true;
        }

        if (first > 0) {
            --first;
        }

        if (last < 16383) {
            ++last;
        }

        if (reset) {
            for (int index = first; index <= last; ++index) {
                cache[index + 16384] = "";
                cache[index] = "";
                cache[index + 32768] = "";
            }
        } else {
            int length = last - first + 1;
            // Only columns first through last are moved; slots outside that span keep whatever
            // they held before.
            System.arraycopy(cache, first + 16384, cache, first, length);
            System.arraycopy(cache, first + 32768, cache, first + 16384, length);
            for (int index = first; index <= last; ++index) {
                cache[index + 32768] = "";
            }
        }

        cacheMin = first;
        cacheMax = last;
        cacheRow = row;
    }

    /**
     * Reads through the middle band only: a hit needs row equal to cacheRow and col inside the
     * cached span, and a not-loaded slot is fetched from the workbook and stored there. Any other
     * cell is fetched directly and not cached.
     */
    public CellStyle getCachedCell(Sheet activeSheet, int row, int col) {
        CellStyle cell;
        if (cellCache != null && row == cacheRow && col >= cacheMin && col <= cacheMax) {
            int index = col + 16384;
            Object cached = cellCache[index];
            // Compared by reference with the marker literal; Java interns string literals, so this
            // matches the slots shiftCacheWindow marked, while a stored null cell comes back as
            // null.
            if (cached != "") {
                cell = (CellStyle) cached;
            } else {
                cell = activeSheet.getWorkbook().getCellStyle(activeSheet, row, col, false);
                cellCache[index] = cell;
            }
        } else {
            cell = activeSheet.getWorkbook().getCellStyle(activeSheet, row, col, false);
        }

        return cell;
    }

    /**
     * Fills neighbors with the 3x3 block around (row, col), row-major. When the attrFlags bits are
     * clear, the outer rows move to the nearest visible ones, and each column index moves past
     * indices isRowEmpty reports empty: the left and centre columns to the previous one, the right
     * column to the next. Positions below the two bounds passed in, or past 1048575 and 16383,
     * give null slots. A cell comes from cellCache when its row is within one of cachedRow and its
     * column inside the cached span, otherwise from the workbook.
     */
    private void fillNeighbors(Sheet activeSheet, int row, int col, int firstRow, int firstCol, int flags,
            int cachedRow, int cachedFirst, int cachedLast, Object[] cellCache) {
        int slot = 0;
        --row;
        --col;
        int cacheOffset = -1;

        for (int rowOffset = 0; rowOffset < 3; ++rowOffset) {
            int cellRow = row + rowOffset;
            // The middle row, rowOffset 1, is never moved.
            if (rowOffset != 1 && (flags & 2) == 0) {
                if (rowOffset == 0) {
                    int prevRow = activeSheet.findPrevVisible(cellRow);
                    if (prevRow >= 0) {
                        cellRow = prevRow;
                    }
                } else {
                    int nextRow = activeSheet.findNextVisible(cellRow);
                    if (nextRow < 0) {
                        // 1048576 is beyond the 1048575 limit tested below, so when no next
                        // visible row exists the whole lower row of slots is null.
                        cellRow = 1048576;
                    } else if (nextRow >= 0 && nextRow <= 1048575) {
                        cellRow = nextRow;
                    }
                }
            }

            if (cellCache != null) {
                // Band offset: cachedRow - 1 maps to 0, cachedRow to 16384 and cachedRow + 1 to
                // 32768; -1 means the row is outside the cache.
                cacheOffset = cellRow >= cachedRow - 1 && cellRow <= cachedRow + 1 ? (cellRow - cachedRow + 1) * 16384
                        : -1;
            }

            for (int colOffset = 0; colOffset < 3; ++colOffset) {
                int cellCol = col + colOffset;
                if ((flags & 1) == 0 && cellCol >= 0 && cellCol <= 16383) {
                    int span = -1;
                    int[] spans;
                    // Each span entry packs the previous visible index (low 16 bits) and the next one (high bits).
                    if ((spans = spanCache) != null && (span = spans[cellCol]) >= 0) {
                        // The previous index is read back through a sign-extending short, so a
                        // stored -1 returns as -1, and the next index through a shift. Example:
                        // previous 3 and next 7 pack to 3 | 7 << 16 = 458755.
                        cellCol = colOffset == 2 ? span >> 16 : (int) (short) span;
                    } else if (activeSheet.isRowEmpty(cellCol)) {
                        int prevCol = cellCol - 1;
                        int nextCol = cellCol + 1;
                        // Without a span cache only the needed direction is scanned; with one,
                        // both directions are scanned so the stored entry serves later lookups
                        // from either side.
                        if (spans != null || colOffset != 2) {
                            while (prevCol >= 0 && activeSheet.isRowEmpty(prevCol)) {
                                --prevCol;
                            }
                        }

                        if (spans != null || colOffset == 2) {
                            while (activeSheet.isRowEmpty(nextCol) && nextCol <= 16383) {
                                ++nextCol;
                            }
                        }

                        if (spans != null) {
                            spans[cellCol] = (char) prevCol | nextCol << 16;
                        }

                        cellCol = colOffset == 2 ? nextCol : prevCol;
                    } else if (spans != null) {
                        // A non-empty index maps to itself in both halves.
                        spans[cellCol] = cellCol | cellCol << 16;
                    }
                }

                if (cellRow >= firstRow && cellCol >= firstCol && cellRow <= 1048575 && cellCol <= 16383) {
                    Object cached = null;
                    CellStyle cell;
                    if (cacheOffset >= 0 && cellCol >= cachedFirst && cellCol <= cachedLast
                            && (cached = cellCache[cacheOffset + cellCol]) != "") {
                        cell = (CellStyle) cached;
                    } else {
                        cell = activeSheet.getWorkbook().getCellStyle(activeSheet, cellRow, cellCol, false);
                        // cached is non-null here only when the slot held the not-loaded marker,
                        // so fetched cells are written back only into slots inside the cached
                        // span.
                        if (cached != null) {
                            cellCache[cacheOffset + cellCol] = cell;
                        }
                    }

                    neighbors[slot++] = cell;
                } else {
                    neighbors[slot++] = null;
                }
            }
        }
    }

    /**
     * Fills a red right triangle at the top-left corner, with legs of 5 scaled units rounded to
     * the nearest pixel; its colour does not depend on printOverride. Example: scaleX 1.5 gives 5
     * * 1.5 + 0.5 = 8.0, an 8-pixel leg.
     */
    public void drawStartMarker(Graphics graphics, int x, int y, int width, float scaleX, float scaleY,
            int printOverride) {
        int markerWidth = (int) (5.0F * scaleX + 0.5D);
        int markerHeight = (int) (5.0F * scaleY + 0.5D);
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x + markerWidth, y);
        path.lineTo(x, y + markerHeight);
        path.closePath();
        graphics.setColor(Color.red);
        Graphics2D g2 = (Graphics2D) graphics;
        g2.fill(path);
    }

    public void drawEndMarker(Graphics graphics, int x, int y, int width, float scaleX, float scaleY,
            int printOverride) {
        paintEndMarker((Graphics2D) graphics, x, y, width, scaleX, scaleY, printOverride);
    }

    /**
     * Fills a triangle at the top-right corner with legs of 6 scaled units, treating x + width - 1
     * as the right edge; black when printOverride is positive, red otherwise, and the colour is
     * left set on the graphics afterwards.
     */
    private void paintEndMarker(Graphics2D g2, int x, int y, int width, float scaleX, float scaleY,
            int printOverride) {
        GeneralPath path = new GeneralPath();
        int markerWidth = (int) (6.0F * scaleX + 0.5D);
        int markerHeight = (int) (6.0F * scaleY + 0.5D);
        path.moveTo(x + width - 1, y);
        path.lineTo(x + width - markerWidth, y);
        path.lineTo(x + width - 1, y + markerHeight);
        path.closePath();
        g2.setColor(printOverride > 0 ? Color.black : Color.red);
        g2.fill(path);
    }

    /**
     * Walks workbook actions returned by getActionAt with arguments 0 and 20, from index 1 until
     * it returns null, and outlines those RevisionTracker reports effective inside the visible
     * block that refer to this sheet in either sheet slot. The origin is shifted up and left by
     * one pixel, and the caller's colour is restored at the end.
     */
    public void paintDoorRegions(Sheet activeSheet, Graphics graphics, int viewIndex, int firstCol, int firstRow,
            int lastCol, int lastRow, int originX, int originY, boolean useContext, int printOverride) {
        IWorkbook workbook = activeSheet.getWorkbook();
        Color savedColor = graphics.getColor();
        Graphics2D g2 = (Graphics2D) graphics;
        int sheetIndex = activeSheet.getActiveSheetIndex();
        int actionIndex = 1;

        Object entry;
        for (entry = workbook.getActionAt(0, 20, actionIndex); entry != null;
                entry = workbook.getActionAt(0, 20, actionIndex)) {
            ActionContext ctx = (ActionContext) entry;
            if (RevisionTracker.isEffectiveAt(ctx, workbook, firstCol, firstRow, lastCol, lastRow)
                    && (ctx.getFirstSheet() == sheetIndex || ctx.getSecondSheet() == sheetIndex)) {
                paintDoor(g2, ctx, activeSheet, sheetIndex, viewIndex, firstCol, firstRow, lastCol, lastRow,
                        originX - 1, originY - 1, useContext, printOverride);
            }

            ++actionIndex;
        }

        g2.setColor(savedColor);
    }

    /**
     * Picks the colour, black under a positive printOverride, then either fills a single corner
     * triangle at the offset for actions whose type name equals the fixed string tested below, or
     * outlines the action's ranges. With no second sheet (-1), both ranges are outlined using the
     * caller's useContext; otherwise only ranges on this sheet are outlined, with the integer
     * layout.
     */
    private void paintDoor(Graphics2D g, ActionContext ctx, Sheet activeSheet, int sheetIndex, int viewIndex,
            int firstCol, int firstRow, int lastCol, int lastRow, int offsetX, int offsetY, boolean useContext,
            int printOverride) {
        Color color = printOverride > 0 ? Color.black : RevisionTracker.pickColor(activeSheet.getWorkbook(), ctx);
        int sheetId = sheetIndex;
        CellRange firstRange = ctx.getFirstRange();
        if (ctx.getTypeName().equals("移动电子表格文档")) {
            int firstSheet = ctx.getFirstSheet();
            int secondSheet = ctx.getSecondSheet();
            if (firstSheet == sheetId || secondSheet == sheetId) {
                GeneralPath path = new GeneralPath();
                path.moveTo(offsetX, offsetY);
                path.lineTo(offsetX + 8.0F * arrowWidth, offsetY);
                path.lineTo(offsetX, offsetY + 8.0F * arrowHeight);
                path.closePath();
                g.setColor(color);
                g.fill(path);
            }

            return;
        }

        Vector doorRanges = activeSheet.getDoorRanges();
        int doorCount = 0;
        Enumeration doorIter = null;
        if (doorRanges != null) {
            doorCount = doorRanges.size();
            doorIter = doorRanges.elements();
        }
        // When printing, arrowWidth and arrowHeight keep their set values; on screen they follow
        // the sheet's row scale for this view.
        if (!printing) {
            arrowWidth = arrowHeight = activeSheet.getRowScale(viewIndex);
        }

        GeneralPath triangle = new GeneralPath();
        if (ctx.getSecondSheet() == -1) {
            if (firstRange != null) {
                paintDoorSegment(g, triangle, firstRange, doorIter, doorCount, firstCol, firstRow, lastCol, lastRow,
                        color, activeSheet, useContext, offsetX, offsetY);
            }

            CellRange secondRange = ctx.getSecondRange();
            if (secondRange != null) {
                // A fresh enumeration is needed because the first segment call may already have
                // consumed doorIter.
                paintDoorSegment(g, triangle, secondRange, doorRanges == null ? null : doorRanges.elements(),
                        doorCount, firstCol, firstRow, lastCol, lastRow, color, activeSheet, useContext, offsetX,
                        offsetY);
            }
        } else {
            if (ctx.getFirstSheet() == sheetId && firstRange != null) {
                paintDoorSegment(g, triangle, firstRange, doorIter, doorCount, firstCol, firstRow, lastCol, lastRow,
                        color, activeSheet, false, offsetX, offsetY);
            }

            CellRange secondRange = ctx.getSecondRange();
            if (ctx.getSecondSheet() == sheetId && secondRange != null) {
                paintDoorSegment(g, triangle, secondRange, doorRanges == null ? null : doorRanges.elements(),
                        doorCount, firstCol, firstRow, lastCol, lastRow, color, activeSheet, false, offsetX, offsetY);
            }
        }
    }

    /**
     * Outlines one range, returning early when it lies wholly outside the visible block. When door
     * ranges exist, the end corner is stretched to the end of the first listed range containing it
     * and the start corner to the start of the first containing the start, so a partly covered
     * range is outlined whole. The corner triangle is filled only on screen, with a non-zero
     * rectangle and a print-setup scale other than -1; the rectangle outline is drawn either way.
     */
    private void paintDoorSegment(Graphics2D g, GeneralPath path, CellRange range, Enumeration doorRanges,
            int doorCount, int firstCol, int firstRow, int lastCol, int lastRow, Color arrowColor, Sheet activeSheet,
            boolean doorOwner, int offsetX, int offsetY) {
        int startCol = range.getStartCol();
        int startRow = range.getStartRow();
        int endCol = range.getEndCol();
        int endRow = range.getEndRow();
        if (startRow > lastRow || startCol > lastCol || endCol < firstCol || endRow < firstRow) {
            return;
        }

        if (doorCount != 0) {
            // The enumeration is copied into a list because it has to be scanned twice, once per
            // corner.
            Vector mergedList = new Vector();
            while (doorRanges.hasMoreElements()) {
                mergedList.add(doorRanges.nextElement());
            }

            Enumeration mergedIter = mergedList.elements();
            while (mergedIter.hasMoreElements()) {
                CellRange mergedRange = (CellRange) mergedIter.nextElement();
                if (mergedRange.contains(endCol, endRow)) {
                    endCol = mergedRange.getEndCol();
                    endRow = mergedRange.getEndRow();
                    break;
                }
            }

            mergedIter = mergedList.elements();
            while (mergedIter.hasMoreElements()) {
                CellRange mergedRange = (CellRange) mergedIter.nextElement();
                if (mergedRange.contains(startCol, startRow)) {
                    startCol = mergedRange.getStartCol();
                    startRow = mergedRange.getStartRow();
                    break;
                }
            }
        }

        int left;
        int top;
        int rectWidth;
        int rectHeight;
        // With doorOwner set, float rectangles relative to firstRow are used, and each far edge is
        // truncated separately, so the width is truncated right minus truncated left. Example:
        // start x 10.6, offset 4, end x 30.2 and width 5.5 give left 14 and right 39, a width of
        // 25.
        if (doorOwner) {
            Rectangle2D.Float startRect = SheetLayoutUtils.getCellRectF(
                    activeSheet, firstCol, firstRow, startCol, startRow,
                    arrowWidth, arrowHeight);
            Rectangle2D.Float endRect = SheetLayoutUtils.getCellRectF(
                    activeSheet, firstCol, firstRow, endCol, endRow,
                    arrowWidth, arrowHeight);
            left = (int) (startRect.x + offsetX);
            top = (int) (startRect.y + offsetY);
            rectWidth = (int) (startRect.x + offsetX + endRect.x - startRect.x + endRect.width)
                    - (int) (startRect.x + offsetX);
            rectHeight = (int) (startRect.y + offsetY + endRect.y - startRect.y + endRect.height)
                    - (int) (startRect.y + offsetY);
        } else {
            // Otherwise integer rectangles are taken relative to row 0, and width and height run
            // from the start rectangle's origin to the end rectangle's far edge.
            Rectangle startRect = SheetLayoutUtils.getCellRect(
                    activeSheet, firstCol, 0, startCol, startRow,
                    arrowWidth, arrowHeight);
            Rectangle endRect = SheetLayoutUtils.getCellRect(
                    activeSheet, firstCol, 0, endCol, endRow,
                    arrowWidth, arrowHeight);
            left = startRect.x + offsetX;
            top = startRect.y + offsetY;
            rectWidth = endRect.x - startRect.x + endRect.width;
            rectHeight = endRect.y - startRect.y + endRect.height;
        }

        g.setColor(arrowColor);
        if (rectWidth != 0 && rectHeight != 0 && !PrintStatus.printing
                && activeSheet.getContext().getSettings().getPrintSetup().scale != -1) {
            path.moveTo(left, top);
            path.lineTo(left + 8.0F * arrowWidth, top);
            path.lineTo(left, top + 8.0F * arrowHeight);
            path.closePath();
            g.fill(path);
        }

        // Graphics.drawRect covers width + 1 by height + 1 pixels, so the outline includes its far
        // edge.
        g.drawRect(left, top, rectWidth, rectHeight);
    }

    /**
     * Read by paintDoor and paintDoorSegment; when printing is false, paintDoor overwrites it with
     * the sheet's row scale before use.
     */
    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
    }
}
