/*
 * Keeps a sheet's list of data-validation ranges consistent when a rectangle is cut out of it or
 * when rows and columns are deleted or inserted. The region methods difference each stored
 * rectangle against the edited one with SwingUtilities.computeDifference. They add the leftover
 * pieces back, each with a cloned rule whose formula bounds are moved by shiftReferences, and they
 * discard the old range against the sheet's change log. The row and column methods read
 * sheet.getValidations() and move or resize each range in place through trimRows, trimColumns,
 * shiftRow or shiftColumn. They return a new Vector that holds the surviving ranges in reverse
 * order and leave it to the caller to store.
 */
package app.door.check;

import app.doors.undo.SelectionSnapshot;
import app.formula.FormulaTokens;
import app.editor.FormulaValue;
import emo.ss1.Sheet;

import emo.doors.undo.CellCommand;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
public class CellRangeOps {
    public static final int FIRST_ROW = 0;
    public static final int FIRST_COL = 0;
    /**
     * Largest zero-based row and column indexes; shiftRow and shiftColumn leave a range where it
     * is rather than push any edge past them.
     */
    public static final int MAX_ROW = 1048575;
    public static final int MAX_COL = 16383;

    private CellRangeOps() {

    }

    /*
     * 功能描述（PD)：在有效范围集合中，添加一个新的有效范围，并从已有范围中去掉重叠部分。
     * 参数（PI)： validationRange新的范围；vec 已存在范围的Vector；sheet从中取得范围的Sheet。
     * 输出（PO)：返回更新后的vec
     */
    public static Vector addRegion(Vector vec, Sheet sheet, ValidationRange validationRange) {

        // An empty list has nothing to cut, so the new range is simply appended.
        int size = vec.size();

        if (size == 0) {
            vec.addElement(validationRange);
            return vec;
        }
        int oTop = validationRange.getTop();
        int oLeft = validationRange.getLeft();
        int cHeight = validationRange.getHeight();
        int cWidth = validationRange.getWidth();
        ValidationRange t;

        // Vector 的size在循环中会变化，因此按原size倒序遍历。
        // cutEntry()添加到尾部，使size变化的元素都在列表的更后面。
        for (int i = size - 1; i >= 0; i--) {
            t = (ValidationRange) vec.elementAt(i);
            // vec.remove in cutEntry matches by equals, which ValidationRange does not override,
            // so exactly the element at index i goes; lower indexes stay valid and appended pieces
            // are never visited.
            cutEntry(vec, sheet, t, oTop, oLeft, cHeight, cWidth);
        }

        // Appended after the loop so it stays whole, because the cutting pass only visits ranges
        // that were already stored.
        vec.addElement(validationRange);
        return vec;
    }

    /*
     * 功能描述（PD)：在有效范围的集合中，删除指定的范围。
     * 参数（PI)： oTop、oLeft、cHeight、cWidth 为要删除的范围。
     * 输出（PO)：返回更新后的vec
     */
    public static Vector removeRegion(Vector vec, Sheet sheet, int oTop, int oLeft, int cHeight, int cWidth) {
        // Same cutting pass as addRegion but nothing is appended, so the rectangle ends up with no
        // validation; an empty list comes back unchanged.
        int size = vec.size();
        if (size == 0) {
            return vec;
        }
        ValidationRange t;
        // Vector 的size在循环中会变化，因此按原size倒序遍历。
        // cutEntry()的时候是在尾部添加
        for (int i = size - 1; i >= 0; i--) {
            t = (ValidationRange) vec.elementAt(i);
            cutEntry(vec, sheet, t, oTop, oLeft, cHeight, cWidth);
        }
        return vec;
    }

    /*
     * 功能描述（PD)：从有效范围集合中删除指定的范围，切实的范围。
     * 输出（PO)：通过对该对象的撤销操作，可以还原被删除的范围数据，否则为null
     */
    public static CellCommand subtractRegion(int row, int col, int height, int width, Sheet sheet) {

        // Edits the sheet's own list in place and writes it back with setValidations at the end;
        // the SelectionSnapshot is built before any change and is returned only when at least one
        // range was split or removed.
        final Vector validations = sheet.getValidations();
        if (validations == null || validations.size() == 0) {
            return null;
        }
        SelectionSnapshot action = new SelectionSnapshot(sheet, validations, 0);
        boolean modified = false;
        // 循环中会变更Vector，故对size保存
        int i = validations.size();

        ValidationRange cr;
        while (i-- > 0) {
            cr = (ValidationRange) validations.get(i);
            int oTop = cr.getTop();
            int oLeft = cr.getLeft();
            int oHeight = cr.getHeight();
            int oWidth = cr.getWidth();

            Rectangle cRect = new Rectangle(col, row, width, height);
            Rectangle oRect = new Rectangle(oLeft, oTop, oWidth, oHeight);
            if (oRect.contains(cRect)) { // 集合存在范围包含所要减去的范围
                // When a stored range fully holds the subtracted rectangle the method stops at
                // once with null, without reaching setValidations.
                return null;
            }
            // computeDifference returns an empty array both when the rectangles do not meet and
            // when cRect covers oRect, which is why the contains test below separates the two
            // cases.
            Rectangle[] rec = SwingUtilities.computeDifference(oRect, cRect);

            int len = rec.length;
            if (len == 0) {
                if (cRect.contains(oRect)) {
                    // A covered range keeps its rule on one cell only when its top-left is the
                    // block's top-left; the offsets are then zero, e.g. both starting at row 3,
                    // column 2 leave a 1x1 range at (3,2).
                    if ((oTop == row && oLeft == col)) {
                        ValidationRule dvv = (ValidationRule) cr.getValidation().clone();
                        dvv = shiftReferences(dvv, row - oTop, col - oLeft); // 调整引用
                        ValidationRange cellVali = new ValidationRange(row, col, 1, 1, dvv);
                        validations.add(cellVali);
                    }
                    validations.remove(cr);
                    cr.discard(sheet.getChangeLog());
                    modified = true;
                }
                // Also reached when the rectangles do not overlap, which leaves that range as it
                // was.
                continue;
            }
            modified = true;

            // Each leftover piece gets its own cloned rule shifted by its distance from the old
            // top-left, so a piece starting at row 6 of a range that began at row 1 has its
            // formula references moved down 5 rows.
            for (int j = 0; j < len; j++) {
                Rectangle tr = rec[j];
                ValidationRule dvv = (ValidationRule) cr.getValidation().clone();
                dvv = shiftReferences(dvv, tr.y - oTop, tr.x - oLeft); // 调整引用
                ValidationRange validationRange = new ValidationRange(tr.y, tr.x, tr.height, tr.width, dvv);
                validations.add(validationRange);
            }
            // 若原范围包括被删除范围的左上角，该左上角单元格仍保留验证。
            if (oRect.contains(col, row)) {
                // Example: old range rows 0-4, columns 0-4 minus a 10x10 block at (2,2) leaves the
                // L-shaped pieces plus cell (2,2), with its rule shifted by 2 rows and 2 columns.
                ValidationRule dvv = (ValidationRule) cr.getValidation().clone();
                dvv = shiftReferences(dvv, row - oTop, col - oLeft); // 调整引用
                ValidationRange cellVali = new ValidationRange(row, col, 1, 1, dvv);
                validations.add(cellVali);
            }
            // The old range leaves the list and the change log; the countdown index stays correct
            // because the new pieces sit after it.
            validations.remove(cr);
            cr.discard(sheet.getChangeLog());
        }
        sheet.setValidations(validations);
        return modified ? action : null;
    }

    /**
     * 功能描述（PD)：考虑把(top,left,height,width)形成的范围减去，该函数负责从集合中剔除掉起別的范围。 参数（PI)： vec 指定的集合；sheet
     * 集合中来自的Sheet;validationRange 被剔除的范围。 输出（PO)：无
     */
    private static void cutEntry(Vector vec, Sheet sheet, ValidationRange validationRange, int top, int left, int height,
                                 int width) {
        // Splits one stored range against the rectangle (top, left, height, width): a range the
        // rectangle fully covers is removed, a range it misses is left alone, and an overlapped
        // range is replaced by its leftover pieces. Example: one column at rows 0-9 cut by rows
        // 4-5 becomes rows 0-3 and rows 6-9, the second with its rule shifted 6 rows.
        int oTop = validationRange.getTop();
        int oLeft = validationRange.getLeft();
        int oHeight = validationRange.getHeight();
        int oWidth = validationRange.getWidth();

        Rectangle oRect = new Rectangle(oLeft, oTop, oWidth, oHeight);
        Rectangle cRect = new Rectangle(left, top, width, height);
        // 计算它们的差
        Rectangle[] rec = SwingUtilities.computeDifference(oRect, cRect);
        int len = rec.length;
        if (len == 0) {// 没有产生差值，删除指定的有效范围
            // An empty difference without containment means the rectangles are apart, so the range
            // stays.
            if (cRect.contains(oRect)) {
                vec.remove(validationRange);
                validationRange.discard(sheet.getChangeLog());
            }
            return;
        }
        vec.remove(validationRange); // 先删除旧的，然后有差值的范围又
        // 添加进集合中
        for (int i = 0; i < len; i++) {
            Rectangle tr = rec[i];
            ValidationRule dvv = (ValidationRule) validationRange.getValidation().clone();
            dvv = shiftReferences(dvv, tr.y - oTop, tr.x - oLeft); // 调整引用
            ValidationRange vr = new ValidationRange(tr.y, tr.x, tr.height, tr.width, dvv);
            vec.add(vr);
        }
        // Discarded only after the loop, because each piece clones validationRange's rule and
        // discard sets that rule to null.
        validationRange.discard(sheet.getChangeLog());
    }

    /**
     * formual中的引用关系。例如E1:E2中有一个IF($A$1<1,TRUE,FALSE)的公式，而插入行或删除行时，
     * 移动了数据范围，那么自身的数据有效性引用关系也应该随之变化。
     *
     * @param dvv       数据有效性规则；
     * @param rowOffset 变化的偏移行数；
     * @param colOffset 变化的偏移列数；
     * @return 变化后数据有效性；
     */
    public static ValidationRule shiftReferences(ValidationRule dvv, int rowOffset, int colOffset) {
        // Works on a clone of dvv and returns it; only bounds that are FormulaValue are offset
        // through FormulaTokens.offsetFormula, and other bounds keep what the clone copied.
        // Callers pass the new top-left minus the old one, e.g. (2, 0) for a piece starting two
        // rows lower.
        Object a = dvv.getMinimum();
        Object b = dvv.getMaximum();
        ValidationRule nVal = (ValidationRule) dvv.clone();
        if (a != null && a instanceof FormulaValue) {
            FormulaValue nA = FormulaTokens.offsetFormula((FormulaValue) a, rowOffset, colOffset);
            nVal.setMinimum(nA);
        }
        if (b != null && b instanceof FormulaValue) {
            FormulaValue nB = FormulaTokens.offsetFormula((FormulaValue) b, rowOffset, colOffset);
            nVal.setMaximum(nB);
        }
        return nVal;
    }

    static int copyBytes(int pos, final byte[] src, final byte[] dest) {
        // Copies all of src into dest from pos and returns the next free position, e.g. pos 4 with
        // a 3-byte src fills dest[4..6] and returns 7; System.arraycopy throws if dest is too
        // short.
        System.arraycopy(src, 0, dest, pos, src.length);
        return pos + src.length;
    }

    private static ValidationRange trimColumns(int colStart, int cnt, ValidationRange v) {
        {
            int cOldLeft = 0;
            // The deleted columns are colStart..cOldRight inclusive, e.g. colStart 2 and cnt 3
            // give columns 2..4.
            int cOldRight = colStart + cnt - 1;
            int oLeft;
            int oRight;
            int oWidth;
            oLeft = v.getLeft();
            oRight = v.getRight();
            oWidth = oRight - oLeft + 1;
            if (oLeft >= colStart && oRight > cOldRight) {
                // The range starts in or after the deleted block and runs past it; if it lies
                // entirely to the right it slides left by cnt.
                if (oLeft > cOldRight) {
                    v.setLeft(oLeft - cnt);
                } else {
                    // Straddles the block's right edge: only the part after the block is kept,
                    // moved to colStart, e.g. columns 3..8 with 2..4 deleted become 2..5.
                    oWidth = (oRight - cOldRight);
                    v.setLeft(colStart);
                    // setWidth 须在设置新left之后执行，否则会影响right的值。
                    v.setWidth(oWidth);
                }
            } else if (oLeft < colStart && oRight < cOldRight && oRight >= colStart) {
                // Starts left of the block and ends inside it: cut at colStart, e.g. columns 0..3
                // with 2..4 deleted become 0..1.
                if (oRight >= colStart) {
                    v.setWidth(colStart - oLeft);
                }
            } else if (oLeft >= colStart && oRight <= cOldRight) {
                // Wholly inside the deleted block: null tells the caller to drop the range.
                return null;
            } // 子集被删除
            else if (oLeft < colStart && oRight >= cOldRight) {
                // Spans the whole block, including ending exactly on cOldRight: shrinks by cnt,
                // e.g. columns 0..4 with 2..4 deleted become 0..1; ranges entirely left of
                // colStart match no branch and return unchanged.
                v.setWidth(oWidth - cnt);
            }
        }
        return v;
    }

    private static ValidationRange trimRows(int rowStart, int cnt, ValidationRange v) {
        {
            // Same cases as trimColumns applied to rows, with rowStart..cOldBottom as the deleted
            // block.
            int cOldTop = rowStart;
            int cOldBottom = rowStart + cnt - 1;
            int oTop;
            int oBottom;
            int oHeight;
            oTop = v.getTop();
            oBottom = v.getBottom();
            oHeight = oBottom - oTop + 1;
            if (oTop >= rowStart && oBottom > cOldBottom) { // 交错范围
                if (oTop > cOldBottom) {
                    v.setTop(oTop - cnt);
                } else {
                    v.setTop(rowStart);
                    // Keeps the rows after the block, moved up to rowStart, e.g. rows 3..8 with
                    // rows 2..4 deleted give height 8-3-2+1 = 4, so rows 2..5.
                    v.setHeight(oBottom - cnt - rowStart + 1);
                }
            } else if (oTop >= cOldTop && oBottom <= cOldBottom)// 子集被删除
            {
                return null;
            } else if (oTop < cOldTop && oBottom >= cOldBottom) {
                // Spans the block: shrinks by cnt.
                v.setHeight(oHeight - cnt);
            } else if (oTop < cOldTop && oBottom < cOldBottom && oBottom >= cOldTop) {
                // Ends inside the block: cut at rowStart.
                v.setHeight(cOldTop - oTop);
            }
        }
        return v;
    }

    public static Vector deleteColumns(Sheet sheet, int col, int count) {
        // Builds a new Vector rather than editing the sheet's list. Ranges are trimmed in place
        // and kept unless trimColumns returns null, and walking from the end leaves the result in
        // reverse order. Returns null when the sheet has no list and skips null entries.
        Vector newV = new Vector();
        Vector vv = sheet.getValidations();
        if (vv == null) {
            return null;
        }
        {
            for (int i = vv.size() - 1; i >= 0; i--) {
                ValidationRange v = (ValidationRange) vv.elementAt(i);
                if (v == null) {
                    continue;
                }
                v = trimColumns(col, count, v);
                if (v != null) {
                    newV.add(v);
                }
            }
        }
        return newV;
    }

    public static Vector deleteRows(Sheet sheet, int row, int count) {
        // Row counterpart of deleteColumns, with the same null, ordering and in-place rules.
        Vector newV = new Vector();
        Vector vv = sheet.getValidations();
        if (vv == null) {
            return null;
        }
        {
            for (int i = vv.size() - 1; i >= 0; i--) {
                ValidationRange v = (ValidationRange) vv.elementAt(i);
                if (v == null) {
                    continue;
                }
                v = trimRows(row, count, v);
                if (v != null) {
                    newV.add(v);
                }
            }
        }
        return newV;
    }

    /**
     * 删除指定的一块数据中的行，同时不影响到其它的数据验证范围。body区域外的说明是： 1、在sh中删除了行A5:D10,把行6:10从第2列到第4列这个范围中删除；
     * 2、其它有数据验证的区域，在第2列到第4列这个范围中，且行为11以上的，其对应的行会上移；
     * 3、其它有数据验证的区域，在不在第2列到第4列这个范围中，那么其所在行以远区域对应的行或移或不移。
     *
     * @param sheet   sh；
     * @param sr      sr；
     * @param sc      sc；
     * @param amt_col 从第几列开始，所操作的列总数；
     * @param amt_row 从第几行开始，所操作的行总数。
     * @return 返回删除后的结果。
     */
    public static Vector deleteRowsInColumnBand(Sheet sheet, int sr, int sc, int amt_row, int amt_col) {
        // Only ranges lying wholly inside columns sc..endCol lose rows; a range reaching outside
        // the band, even partly, is kept as is. Example: sc 1 and amt_col 3 give endCol 3, so a
        // range over columns 1..3 is trimmed while one over 0..2 is unchanged.
        Vector eventualVec = new Vector();
        int endCol = sc + amt_col - 1;
        Vector dvRangeVec = sheet.getValidations();
        if (dvRangeVec == null) {
            return null;
        }
        for (int i = dvRangeVec.size() - 1; i >= 0; i--) {
            ValidationRange range = (ValidationRange) dvRangeVec.elementAt(i);
            if (range == null) {
                continue;
            }
            if (range.getLeft() >= sc && range.getRight() <= endCol) {
                range = trimRows(sr, amt_row, range);
                if (range != null) {
                    eventualVec.add(range);
                }
            } else {
                eventualVec.add(range);
            }
        }
        return eventualVec;
    }

    /**
     * 删除指定的一块数据中的列，同时不影响到其它的数据验证范围。body区域外的说明是： 1、在sh中删除了列A5:D10,把列6:10从第2行到第4行这个范围中删除；
     * 2、其它有数据验证的区域，在第2行到第4行这个范围中，且列为11以左的，其对应的列会上移；
     * 3、其它有数据验证的区域，在不在第2行到第4行这个范围中，那么其所在列以远区域对应的列或移或不移。
     *
     * @param sheet   sh；
     * @param sr      sr；
     * @param sc      sc；
     * @param amt_col 从第几列开始，所操作的列总数；
     * @param amt_row 从第几行开始，所操作的行总数。
     * @return 返回删除后的结果。
     */
    public static Vector deleteColumnsInRowBand(Sheet sheet, int sr, int sc, int amt_row, int amt_col) {
        // Mirror of deleteRowsInColumnBand: only ranges within rows sr..endRow have columns
        // removed by trimColumns.
        Vector eventualVec = new Vector();
        int endRow = sr + amt_row - 1;
        Vector dvRangeVec = sheet.getValidations();
        if (dvRangeVec == null) {
            return null;
        }
        for (int i = dvRangeVec.size() - 1; i >= 0; i--) {
            ValidationRange range = (ValidationRange) dvRangeVec.elementAt(i);
            if (range == null) {
                continue;
            }
            if (range.getTop() >= sr && range.getBottom() <= endRow) {
                range = trimColumns(sc, amt_col, range);
                if (range != null) {
                    eventualVec.add(range);
                }
            } else {
                eventualVec.add(range);
            }
        }
        return eventualVec;
    }

    private static ValidationRange shiftColumn(int colStart, int cnt, ValidationRange v) {
        {
            int cOldLeft = 0;
            int oLeft;
            int oRight;
            int oWidth;
            // 1.在部分插入空列时，其它的插入列所覆盖的，如D2:D4。在F2:F4中插入两列到A3:C4中，
            // 那么D2:D4相应变到F2:F4；
            // 2.在部分插入空列时，其他的插入列在此区域左边时，如H2:H4。在F2:F4中插入两列到B3:C4中，
            // 那么H2:H4相应变到G2:G4；
            // 3.在整行插入空列时，其他的插入列所覆盖的，如D2:D4。在F2:F4中插入两列到A2:C4中，
            // 那么D2:D4相应变到D2:F4；
            // 4.在整行插入空列时，其他的插入列在此区域左边或右边时，如H2:H4。在F2:F4中插入两列到D2:D4中，
            // 那么H2:H4相应变到J2:J4。
            oLeft = v.getLeft();
            oRight = v.getRight();
            oWidth = oRight - oLeft + 1;
            if (oLeft >= colStart) {// 范围在插入位置之后，整体右移
                // If moving would push either edge past MAX_COL, the range is left where it is
                // rather than clipped.
                if (oLeft + cnt <= MAX_COL && oRight + cnt <= MAX_COL) {
                    v.setLeft(oLeft + cnt);
                }
            } else if (oLeft < colStart && oRight >= colStart - 1 && oRight + cnt <= MAX_COL) { // 插入位置在范围内，扩宽
                // A range ending just before the insertion column (oRight == colStart - 1) also
                // widens, e.g. columns 0..2 with 2 columns inserted at column 3 become 0..4;
                // widening is skipped if the new right edge would pass MAX_COL.
                v.setWidth(oWidth + cnt);
            }
        }
        return v;
    }

    private static ValidationRange shiftRow(int rowStart, int cnt, ValidationRange v) {
        {
            int cOldTop = 0;
            int oTop;
            int oBottom;
            int oHeight;
            oTop = v.getTop();
            oBottom = v.getBottom();
            oHeight = oBottom - oTop + 1;
            // Same rules as shiftColumn, applied to rows against MAX_ROW.
            if (oTop >= rowStart) {
                if (oTop + cnt <= MAX_ROW && oBottom + cnt <= MAX_ROW) {
                    v.setTop(v.getTop() + cnt);
                    // setTop already moves bottom along with top, so this keeps the same height.
                    v.setHeight(oHeight);
                }
            } else if (oTop < rowStart && oBottom >= rowStart - 1 && oBottom + cnt <= MAX_ROW) {
                // The new bottom is oBottom + cnt, e.g. rows 2..5 with 3 rows inserted at row 4
                // give height (5+3)-2+1 = 7, so rows 2..8.
                oHeight = oBottom + cnt;
                v.setHeight(oHeight - oTop + 1);
            }
        }
        return v;
    }

    public static Vector insertColumns(Sheet sheet, int col, int count) {
        // Like deleteColumns but uses shiftColumn, which returns its argument, so every non-null
        // entry reaches the result in reverse order.
        Vector newV = new Vector();
        Vector vv = sheet.getValidations();
        if (vv == null) {
            return null;
        }
        {
            for (int i = vv.size() - 1; i >= 0; i--) {
                ValidationRange v = (ValidationRange) vv.elementAt(i);
                if (v == null) {
                    continue;
                }
                v = shiftColumn(col, count, v);
                if (v != null) {
                    newV.add(v);
                }
            }
        }
        return newV;
    }

    /**
     * 指定数据区域的全部行中，指定位置插入列，同时不影响其它非相关的数据验证范围。body区域外的说明是： 1、在sh中在D6:D10中插入两列，从第二列到第五列这个范围中插入；
     * 2、其它有数据验证的区域，在第二列到第五列这个范围中，且行为6:10的，其对应的列会移动相应的列数；
     * 3、其它有数据验证的区域，在第二列到第五列这个范围中，但不在行6:10中，其对应的列不会移动； 4、其它有数据验证的区域，不在第二列到第五列这个范围中，其对应的列不会移动。
     *
     * @param sheet   sh；
     * @param sr      sr；
     * @param sc      sc；
     * @param amt_col 插在从第几列开始，所操作的列总数；
     * @param amt_row 插在从第几行开始，所操作的行总数。
     * @return 返回插入列后的Vector。
     */
    public static Vector insertColumnsInRowBand(Sheet sheet, int sr, int sc, int amt_row, int amt_col) {
        // Only ranges wholly within rows sr..endRow shift; everything else is carried over
        // untouched.
        int endRow = sr + amt_row - 1;
        Vector eventualVec = new Vector();
        Vector dvRangeVec = sheet.getValidations();
        if (dvRangeVec == null) {
            return null;
        }
        for (int i = dvRangeVec.size() - 1; i >= 0; i--) {
            ValidationRange range = (ValidationRange) dvRangeVec.elementAt(i);
            if (range == null) {
                continue;
            }
            if (range.getTop() >= sr && range.getBottom() <= endRow) {
                range = shiftColumn(sc, amt_col, range);
                if (range != null) {
                    eventualVec.add(range);
                }
            } else {
                eventualVec.add(range);
            }
        }
        return eventualVec;
    }

    public static Vector insertRows(Sheet sheet, int row, int count) {
        // Row form of insertColumns using shiftRow.
        Vector newV = new Vector();
        Vector vv = sheet.getValidations();
        if (vv == null) {
            return null;
        }

        {
            for (int i = vv.size() - 1; i >= 0 && vv != null; i--) {
                ValidationRange v = (ValidationRange) vv.elementAt(i);
                if (v == null) {
                    continue;
                }
                v = shiftRow(row, count, v);
                if (v != null) {
                    newV.add(v);
                }
            }

        }

        return newV;
    }

    /**
     * 指定数据区域的全部列中，指定位置插行，同时不影响其它非相关的数据验证范围。body区域外的说明是： 1、在sh中在D6:D10中插入两行，从第二列到第五列这个范围中插入；
     * 2、其它有数据验证的区域，在第二列到第五列这个范围中，且列为D:G的，其对应的行会移动相应的行数；
     * 3、其它有数据验证的区域，在第二列到第五列这个范围中，但不在列D:G中，其对应的行不会移动； 4、其它有数据验证的区域，不在第二列到第五列这个范围中，其对应的行不会移动。
     *
     * @param sheet   sh；
     * @param sr      sr；
     * @param sc      sc；
     * @param amt_col 插在从第几列开始，所操作的列总数；
     * @param amt_row 插在从第几行开始，所操作的行总数；
     * @return 返回插在后的Vector。
     */
    public static Vector insertRowsInColumnBand(Sheet sheet, int sr, int sc, int amt_row, int amt_col) {
        // Only ranges whose columns lie within sc..sc+amt_col-1 get rows inserted; the rest are
        // copied as they are.
        Vector eventualVec = new Vector();
        Vector dvRangeVec = sheet.getValidations();
        if (dvRangeVec == null) {
            return null;
        }
        for (int i = dvRangeVec.size() - 1; i >= 0; i--) {
            ValidationRange range = (ValidationRange) dvRangeVec.elementAt(i);
            if (range == null) {
                continue;
            }
            if ((range.getLeft() >= sc && range.getRight() <= sc + amt_col - 1)) {
                range = shiftRow(sr, amt_row, range);
                if (range != null) {
                    eventualVec.add(range);
                }
            } else {
                eventualVec.add(range);
            }
        }
        return eventualVec;
    }
}
