/*
 * Static operations that keep a sheet's vector of Region objects consistent when a range is
 * applied, cut and pasted, or when rows or columns are deleted or inserted. Most edits cut a
 * rectangle out of existing regions with SwingUtilities.computeDifference. Each leftover piece
 * becomes a new Region whose rule formulas offsetGroup shifts by the piece's distance from the old
 * top-left. Regions dropped on the way are removed from the sheet's ChangeLog. The delete and
 * insert methods return a new vector without storing it on the sheet, while pasteRegion sets the
 * region lists of both sheets itself.
 */
package app.door.check;

import app.editor.ClipAssistant;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.FormulaTokens;
import app.link.area.CellFormatRule;
import app.link.area.ElementList;
import app.link.area.ExtElement;
import app.link.area.RefElement;
import app.paste.CellRange;
import app.sheet.util.SheetUtil;
import emo.doors.AttrStore;
import emo.doors.AppDocument;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class RegionOps {

    private RegionOps() {}

    /**
     * 用新区域裁剪已有区域，需要时加入新区域
     */
    public static Vector mergeRegion(
            Vector regions, Region newObj, Sheet sheet, boolean addNewObj) {
        // With an empty list there is nothing to clip, so only the optional add happens.
        int size = regions.size();
        if (size == 0) {
            if (addNewObj)
                regions.addElement(newObj);

            return regions;
        }


        int row = newObj.getRow();
        int col = newObj.getCol();
        int rows = newObj.getRows();
        int cols = newObj.getCols();

        // Walks backwards over the original count. subtractRect removes the current entry and
        // appends its pieces at the end, so lower indices stay valid and the new pieces are never
        // revisited.
        for (int i = size - 1; i >=0; i--) {
            Region cur = (Region) regions.elementAt(i);
            subtractRect(regions, cur, sheet, row, col, rows, cols);
        }
        // newObj is appended after clipping, so it is not cut by its own rectangle.
        if (addNewObj) { regions.addElement(newObj); }

        return regions;
    }

    /**
     * 删除区域中指定范围内的一条规则，该规则在范围外的部分分离成单独的区域
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Vector splitRegion(Region cur, Sheet sheet,
            CellFormatRule rule, int row, int col, int rows, int cols) {
        // Edits the sheet's own vector in place and returns it.
        Vector regions = sheet.getRegions();
        CellFormatRule[] oldRules = cur.getElements().getRules();
        int length = oldRules.length;
        boolean isExisted = false;
        CellFormatRule target = null;
        Vector otherRules = new Vector();
        // Every rule equal to rule is left out of otherRules; target keeps the last such match.
        for (int i = 0; i < length; i++) {
            if (oldRules[i].equals(rule)) {
                target = oldRules[i];
                isExisted = true;
                continue;
            }

            otherRules.add(oldRules[i]);
        }
        // A region that does not hold the rule is left untouched.
        if (!isExisted)
            return regions;

        int sRow = cur.getRow(); // r
        int sCol = cur.getCol();// c
        int rr = cur.getRows(); // rn
        int rc = cur.getCols(); // cn
        Rectangle r = new Rectangle(sCol, sRow, rc, rr);
        Rectangle rec = new Rectangle(col, row, cols, rows);
        // computeDifference yields the parts of the region outside the range. It returns an empty
        // array both when the two do not meet and when the range covers the region, which the
        // contains test below tells apart.
        Rectangle[] recs = SwingUtilities.computeDifference(r, rec);
        int size = recs.length;
        // Partial overlap: the full rectangle is added again with copies of the remaining rules,
        // and each piece outside the range gets the target rule shifted by that piece's offset
        // from the old top-left.
        if (size != 0) {
            int count = otherRules.size();
            if (count > 0) {
                Vector clones = (Vector) SheetUtil.deepCopy(otherRules);
                CellFormatRule[] others = new CellFormatRule[clones.size()];
                for (int k = 0; k < count; k++) {
                    others[k] = (CellFormatRule) clones.get(k);
                }
                ElementList els = new ElementList(others);
                regions.add(new Region(sRow, sCol, rr, rc, els));
            }
            CellFormatRule[] rules = new CellFormatRule[] {(CellFormatRule) target.clone()};
            ElementList elements = new ElementList(rules);
            // Each piece clones the one-rule list before offsetGroup edits the rules in it.
            for (int i = 0; i < size; i++) {
                Rectangle k = recs[i];
                ElementList els = (ElementList) elements.clone();
                els = offsetGroup(els, (k.y - sRow), (k.x - sCol));
                regions.add(new Region(k.y, k.x, k.height, k.width, els));
            }
            // The old region's log record is removed before the region leaves the vector. The
            // replacements keep handle 0 until they are saved.
            cur.remove(sheet.getChangeLog());
            regions.removeElement(cur);


            return regions;
        }
        // The range covers the whole region: only the other rules survive, over the same
        // rectangle, and when none remain the region simply disappears. A range that misses the
        // region changes nothing.
        if (rec.contains(r)) {
            int count = otherRules.size();
            if (count > 0) {
                Vector clones = (Vector) SheetUtil.deepCopy(otherRules);
                CellFormatRule[] others = new CellFormatRule[clones.size()];
                for (int k = 0; k < count; k++) {
                    others[k] = (CellFormatRule) clones.get(k);
                }
                ElementList els = new ElementList(others);
                regions.add(new Region(sRow, sCol, rr, rc, els));
            }
            cur.remove(sheet.getChangeLog());
            regions.removeElement(cur);
        }

        return regions;
    }

    public static Vector clipRegions(Vector regions, Sheet sheet, int row,
            int col, int rows, int cols) {


        int size;
        // Null or empty input is returned as is, so callers may get null back.
        if ((regions == null) || ((size = regions.size()) == 0))
            return regions;

        // Uses the same backward walk as mergeRegion, cutting the rectangle out of every region.
        for (int i = size - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            subtractRect(regions, cur, sheet, row, col, rows, cols);
        }
        return regions;
    }

    /**
     * Replaces cur with the pieces left after removing the rectangle, or drops it when the
     * rectangle covers it; a region the rectangle misses stays. Example: region rows 0..9, cols
     * 0..9 minus rows 3..4 over all columns leaves rows 0..2 and rows 5..9, the second shifted by
     * (5, 0).
     */
    private static void subtractRect(Vector regions, Region cur, Sheet sheet,
            int row, int col, int rows, int cols) {

        int sRow = cur.getRow(); // r
        int sCol = cur.getCol();// c
        int rr = cur.getRows(); // rn
        int rc = cur.getCols(); // cn
        Rectangle r = new Rectangle(sCol, sRow, rc, rr);
        Rectangle rec = new Rectangle(col, row, cols, rows);
        Rectangle[] recs = SwingUtilities.computeDifference(r, rec);
        int size = recs.length;


        if (size != 0) {
            // cur leaves the vector first, and its pieces are appended at the end.
            regions.remove(cur);
            for (int i = 0; i < size; i++) {
                Rectangle k = recs[i];
                ElementList elements = cur.getElements();
                // Each piece clones cur's list because offsetGroup rewrites the rules it holds.
                ElementList els = (ElementList) elements.clone();
                // The offset is the piece's displacement from cur's top-left. For example, a piece
                // at row 5 of a region starting at row 0 gives rowOffset 5.
                els = offsetGroup(els, (k.y - sRow), (k.x - sCol));
                regions.add(new Region(k.y, k.x, k.height, k.width, els));
            }

            // The log removal comes after all clones are made, because remove sets cur's elements
            // to null.
            cur.remove(sheet.getChangeLog());

            return;
        }
        if (rec.contains(r)) {
            regions.remove(cur);
            cur.remove(sheet.getChangeLog());
        }
    }

    /**
     * 移动扩展引用和区域中的规则
     * @param rowOffset 行偏移量
     * @param colOffset 列偏移量
     * @return 偏移后组的引用
     */
    public static ElementList offsetGroup(ElementList refGroup,
            int rowOffset, int colOffset) {

        // Edits the rules of refGroup in place and returns the same list. If the rules are null,
        // it returns null.
        CellFormatRule[] rules = refGroup.getRules();
        if (rules == null) {
            return null;
        }
        CellFormatRule cur;
        Object obj;
        int length = rules.length;
        for (int i = 0; i < length; i++) {
            cur = rules[i];

            // 更新所有的引用
            obj = cur.getFormula1();
            // Only FormulaValue operands are shifted; any other kind of value stays as it is.
            if (obj != null && (obj instanceof FormulaValue)) {
                obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                rules[i].setFormula1(obj);
            }
            obj = cur.getFormula2();
            if (obj != null && (obj instanceof FormulaValue)) {
                obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                rules[i].setFormula2(obj);
            }
            // Kind 1 rules also carry a reference value, and kind 3 rules carry extended values in
            // slots 2 to 4. Each of these is shifted the same way as the formulas.
            int attrType = cur.getKind();
            if (attrType == 1) {
                RefElement r = (RefElement) rules[i];
                obj = r.getRefValue();
                if (obj != null && (obj instanceof FormulaValue)) {
                    obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                    r.setRefValue(obj);
                }
            } else if (attrType == 3) {

                // 更新扩展引用
                ExtElement e = (ExtElement) rules[i];
                // 更新公式引用
                obj = e.getExtValue(2);
                if (obj != null && (obj instanceof FormulaValue)) {
                    obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                    e.setExtValue(2, obj);
                }

                obj = e.getExtValue(3);
                if (obj != null && (obj instanceof FormulaValue)) {
                    obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                    e.setExtValue(3, obj);
                }
                obj = e.getExtValue(4);
                if (obj != null && (obj instanceof FormulaValue)) {
                    obj = FormulaTokens.offsetFormula((FormulaValue) obj, rowOffset, colOffset);
                    e.setExtValue(4, obj);
                }
            }

        }
        // Stores the edited array back on the list.
        refGroup.setRules(rules);

        return refGroup;
    }

    /**
     * 将剪切源中的区域移动到目标位置
     * @param source 剪切源信息
     * @param dest 目标信息
     */
    public static void pasteRegion(ClipAssistant source, ClipAssistant dest) {
        Sheet sSheet = source.getSheet();
        Vector sregions = sSheet.getRegions();

        int sStartRow = source.getStartRow(); // 剪切起始行
        int sStartCol = source.getStartCol(); // 剪切起始列
        int sRows = source.getRowCount();
        int sCols = source.getColCount();

        Sheet dSheet = dest.getSheet();
        int dStartRow = dest.getStartRow();
        int dStartCol = dest.getStartCol();
        int dRows = dest.getRowCount();
        int dCols = dest.getColCount();

        int sendrow = sStartRow + sRows - 1; // 剪切结束行
        int sendcol = sStartCol + sCols - 1; // 剪切结束列

        Vector newRegions = new Vector();
        Region cur;
        // A source sheet without regions moves nothing, but both sheets are still clipped and
        // references are still updated.
        if (sregions != null) {
            // Workbook identity decides whether sheet references and rule attributes must be
            // remapped from one book to the other.
            boolean sameBook = (sSheet.getWorkbook() == dSheet.getWorkbook());
            AttrStore srcStore = null;
            AttrStore destStore = null;
            if (!sameBook) {
                srcStore = sSheet.getWorkbook().getAttrStore();
                destStore = dSheet.getWorkbook().getAttrStore();
            }
            int s = sregions.size();
            int row, col,endrow,endcol;
            int lineSize = 0;
            while (s-- > 0) {
                // Works on a clone with handle 0, so clipRegions below can clear the source's own
                // region while the copy later gets a new record.
                cur = (Region) (((Region) sregions.get(s)).clone());

                row = cur.getRow();
                col = cur.getCol();
                endrow = cur.getLastRow();
                endcol = cur.getLastCol();
                // The source range is passed first: 2 means the cut range holds the whole region,
                // 1 means partial overlap and 0 means no overlap.
                lineSize = RegionOps.overlapType(sStartRow, sStartCol, sendrow,
                        sendcol, row, col, endrow, endcol);

                // On partial overlap the clone is trimmed to the intersection, and its rules are
                // shifted by how far its top-left moved. Example: cut rows 5..9 and region rows
                // 3..7 give startRow 5, rowShift 2 and rows 3.
                if (lineSize == 1) {
                    int startRow = Math.max(row, sStartRow);
                    int startCol = Math.max(col, sStartCol);
                    int rowShift = startRow - row;
                    int colShift = startCol - col;
                    endrow = Math.min(endrow, sendrow);
                    endcol = Math.min(endcol, sendcol);
                    int rows = endrow - startRow + 1;
                    int cols = endcol - startCol + 1;
                    cur.setRow(startRow);
                    cur.setCol(startCol);
                    cur.setRows(rows);
                    cur.setCols(cols);
                    offsetGroup(cur.getElements(), rowShift, colShift);
                }
                if (lineSize != 0) {
                    if (!sameBook) { // 分处两个不同的Book
                        // Sheet references are moved to the destination book first, then each
                        // rule's attributes are remapped from the source AttrStore to the
                        // destination one.
                        cur.updateSheetRefs(sSheet.getWorkbook(), dSheet
                                .getWorkbook(), sSheet.getIndex(), dSheet
                                .getIndex());
                        // 重新映射规则属性
                        CellFormatRule[] rules = cur.getElements().getRules();
                        int l = rules.length;
                        while (l-- > 0) {
                            rules[l].remapAttrs(srcStore, destStore);
                        }
                        newRegions.add(cur);
                    } else {
                        newRegions.add(cur);
                    }
                }
            }
        }



        // The cut range is cleared from the source only after all clones have been taken.
        sSheet.setRegions(RegionOps.clipRegions(sregions, sSheet, sStartRow,
                sStartCol, sRows, sCols));


        Vector dregions = RegionOps.clipRegions(dSheet.getRegions(), dSheet,
                dStartRow, dStartCol, dRows, dCols); //获取目标Sheet的所有区域 并且排除掉要粘贴位置的区域

        // newRegions are not yet in any sheet's list at this point, so only regions already on
        // sheets are rewritten.
        updateReferences(source, dest);

        // Example: a cut at row 5 pasted at row 20 gives rowOffset 15, which is applied to both
        // the rules and the coordinates.
        int rowOffset = dStartRow - sStartRow; // 剪切区域中的区域偏移量
        int colOffset = dStartCol - sStartCol;

        // clipRegions passes null through, so an empty list is created for a destination without
        // regions.
        if (dregions == null)
            dregions = new Vector();

        // 将剪切的区域偏移到目标位置并加入目标Sheet
        int s = newRegions.size();
        while (s-- > 0) {
            cur = (Region) newRegions.get(s);
            offsetGroup(cur.getElements(), rowOffset, colOffset);
            cur.setRow(cur.getRow() + rowOffset);
            cur.setCol(cur.getCol() + colOffset);
            dregions.add(cur);
        }
        dSheet.setRegions(dregions);
    }

    private static void updateReferences(ClipAssistant source, ClipAssistant dest) {

        // Scans every sheet of each document the door manager returns, not just the two books
        // involved in the paste.
        Vector refs = source.getBook().getDocument().getSystem().getDoorManager().getDocuments();
        if (refs == null) {
            return;
        }
        int size = refs.size();
        if (size == 0) {
            return;
        }

        IWorkbook sourceBook = source.getBook();
        IWorkbook destBook = dest.getBook();
        String sourceBookName = sourceBook.getBookName();
        String destBookName = destBook.getBookPath();
        boolean sameBook = (sourceBook == destBook);
        IWorkbook bindbook;
        Vector sheets;

        Sheet cur;
        Vector regions;
        int ssize = 0;
        int rsize = 0;
        for (int i = 0; i < size; i++) {
            bindbook = ((AppDocument) refs.get(i)).getWorkbook();
            if (bindbook == null) {
                continue;
            }

            sheets = bindbook.getSheets();
            if (sheets == null || sheets.size() == 0) {
                continue;
            }

            ssize = sheets.size();
            for (int j = 0; j < ssize; j++) {
                cur = (Sheet) sheets.get(j);
                regions = cur.getRegions();
                if (regions == null || (rsize = regions.size()) == 0) {
                    continue;
                }

                for (int k = 0; k < rsize; k++) {
                    CellFormatRule[] rules = ((Region) regions.get(k)).getElements().getRules();

                    for (int l = 0; l < rules.length; l++) {
                        Object value = rules[l].getFormula1();
                        // An affected formula goes through three steps in order: translation for
                        // the move, retargeting of sheet and book references, then moveFormula.
                        boolean isAffect = FormulaTokens.touchesRanges((CellRange) source, (CellRange) dest, value, bindbook);
                        if (isAffect) {
                            value = FormulaTokens.translateFormula((CellRange) source, (CellRange) dest, value, bindbook, cur);
                            value = FormulaTokens.retargetSheetRefs(sourceBook,
                                    bindbook, value, sourceBookName,
                                    destBookName, source.getSheetIndex(),
                                    cur.getIndex(), sameBook);
                            value = FormulaTokens.moveFormula((CellRange) source, (CellRange) dest, value, bindbook, cur, true);
                            rules[l].setFormula1(value);
                        }
                        value = rules[l].getFormula2();
                        isAffect = FormulaTokens.touchesRanges((CellRange) source, (CellRange) dest, value, bindbook);
                        if (isAffect) {
                            value = FormulaTokens.translateFormula((CellRange) source, (CellRange) dest, value, bindbook, cur);
                            value = FormulaTokens.retargetSheetRefs(sourceBook, bindbook, value,
                                    sourceBookName, destBookName,
                                    source.getSheetIndex(), cur.getIndex(), sameBook);
                            value = FormulaTokens.moveFormula((CellRange) source, (CellRange) dest, value, bindbook, cur, true);
                            rules[l].setFormula2(value);
                        }
                    }
                }

                // The same vector is stored back on the sheet after its rules were edited in
                // place.
                cur.setRegions(regions);
            }
        }
    }

    // 删除一段列后调整区域的列范围，区域完全落在删除范围内时返回null
    private static Region trimRows(int startRow, int rows, Region cur) {
        // Compares the region's column span with startRow..endRow and edits the Region in place;
        // rows is the width of that band.
        int endRow = 0;

        endRow = startRow + rows - 1;
        int sCol = cur.getCol();
        int eCol = cur.getLastCol();
        int sRows = eCol - sCol + 1;
        // The region starts inside or after the band and ends after it. Past the band it only
        // moves left by rows. Otherwise it starts at the band start and keeps eCol - endRow
        // columns, so band 3..5 turns cols 4..9 into col 3 with 4 columns.
        if (sCol >= startRow && eCol > endRow) { // 右边
            if (sCol > endRow) {
                cur.setCol(sCol - rows);

                return cur;
            }
            int ecol = eCol - endRow;
            int scol = startRow;
            cur.setCol(scol);
            cur.setCols(ecol);

            return cur;
        } else if (sCol >= startRow && eCol <= endRow) { // 包含
            return null;
        } else if (sCol < startRow && eCol >= endRow) { // 左边
            int cols = sRows - rows;
            cur.setCols(cols);

            return cur;
        } else if (sCol < startRow && eCol < endRow && eCol >= startRow) {
            int cols = startRow - sCol;
            cur.setCols(cols);

            return cur;
        }
        // A region wholly before the band is unchanged.
        return cur;
    }

    // 删除一段行后调整区域的行范围，区域完全落在删除范围内时返回null
    private static Region trimCols(int startCol, int cols, Region cur) {
        // Same trimming as trimRows, applied to the row span with startCol..endCol as the band.
        int endCol = 0;
        endCol = startCol + cols -1;
        int sRow = cur.getRow();
        int eRow = cur.getLastRow();
        int sRows = eRow - sRow + 1;
        if (sRow >= startCol && eRow > endCol) { // 下边
            if (sRow > endCol) {
                cur.setRow(sRow - cols);

                return cur;
            }
            // The remaining height is eRow - endCol. For example, band 3..5 turns rows 4..9 into
            // row 3 with 4 rows.
            int erow = eRow - cols;
            erow = erow - startCol + 1;
            int scol = startCol;
            cur.setRow(scol);
            cur.setRows(erow);

            return cur;
        } else if (sRow >= startCol && eRow <= endCol) { // 包含
            return null;
        } else if (sRow < startCol && eRow >= endCol) { // 上边
            int rows = sRows - cols;
            cur.setRows(rows);

            return cur;
        } else if (sRow < startCol && eRow < endCol && eRow >= startCol) {
            int rows =  startCol - sRow;
            cur.setRows(rows);

            return cur;
        }
        return cur;
    }

    /**
     * Trims each region with trimRows and drops from the log any region that trims to nothing.
     * Returns a new vector in reverse order without storing it on the sheet, or null if the sheet
     * has no regions.
     */
    public static Vector deleteRowRange(Sheet sheet, int startRow, int rows) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Region cur;
        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;

            Region trimmed = trimRows(startRow, rows, cur);
            if (trimmed != null) {
                newRegions.add(trimmed);
            } else {
                cur.remove(sheet.getChangeLog());
            }
        }
        return newRegions;
    }

    /**
     * Mirrors deleteRowRange, using trimCols.
     */
    public static Vector deleteColumnRange(Sheet sheet, int startCol, int cols) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Region cur;
        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;

            Region trimmed = trimCols(startCol, cols, cur);
            if (trimmed != null) {
                newRegions.add(trimmed);
            } else {
                cur.remove(sheet.getChangeLog());
            }
        }
        return newRegions;
    }

    public static Vector deleteColumnsIn(Sheet sheet, int startRow,
            int startCol, int rows, int cols) {
        int endCol = startCol + cols - 1;
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;

            // Only regions whose columns lie within startCol..endCol are trimmed; all others are
            // kept as they are.
            if (!(cur.getCol() >= startCol && cur.getLastCol() <= endCol)) {
                newRegions.add(cur);

                continue;
            }
            // trimCols receives startRow and rows, so the row span is cut by that band.
            Region trimmed = trimCols(startRow, rows, cur);
            if (trimmed != null) {
                newRegions.add(trimmed);
            } else {
                cur.remove(sheet.getChangeLog());
            }
        }
        return newRegions;
    }

    public static Vector deleteRowsIn(Sheet sheet, int startRow, int startCol,
            int rows, int cols) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Vector newRegions = new Vector();
        int endRow = startRow + rows - 1;
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;

            // Only regions whose rows lie within startRow..endRow go to trimRows, which receives
            // startCol and cols.
            if (!(cur.getRow() >= startRow && cur.getLastRow() <= endRow)) {
                newRegions.add(cur);

                continue;
            }
            Region trimmed = trimRows(startCol, cols, cur);
            if (trimmed != null) {
                newRegions.add(trimmed);
            } else {
                cur.remove(sheet.getChangeLog());
            }
        }
        return newRegions;
    }

    /**
     * Works on the column span, with startRow and rows as the insertion column and count, and
     * 16383 as the last column. A region covering 0..16383 is left as is.
     */
    private static Region shiftRows(int startRow, int rows, Region cur) {
        int endRow = 0;
        int sCol = cur.getCol();
        int eCol = cur.getLastCol();
        int sRows = eCol - sCol + 1;
        if (sCol == 0 && eCol == 16383) { // 整行/列
            return cur;
        }
        // A region at or after the insertion point moves right by rows. If its new start would
        // pass 16383 it stays unchanged, and if its end would pass it, the width is clamped.
        // Example: cols 16000..16100 with rows 300 become 16300..16383.
        if (sCol >= startRow) { // 后移
            int scol = sCol;
            if (scol + rows > 16383) {
                return cur;
            }
            scol = sCol + rows;
            cur.setCol(scol);

            // 如果跨越边界有丢弃的可能
            if (eCol + rows > 16383) { // 越出右边界
                sRows = 16383 - scol + 1;
                cur.setCols(sRows);
            }
            return cur;
        } else if (sCol < startRow && eCol >= startRow || eCol == startRow - 1) { // 插入在已有范围中  / 尾部追加
            if (eCol + rows > 16383) {
                cur.setCols(16383 - sCol + 1);
            } else {
                cur.setCols(sRows + rows);
            }
            return cur;
        }
        // Regions wholly before the insertion point stay put.
        return cur;
    }

    /**
     * Applies the same shifting to the row span, with startCol and cols as the insertion row and
     * count, and 1048575 as the last row.
     */
    private static Region shiftCols(int startCol, int cols, Region cur) {
        int endCol = 0;
        int sRow = cur.getRow();
        int eRow = cur.getLastRow();
        int sRows = eRow - sRow + 1;

        if (sRow == 0 && eRow == 1048575) { // 整行/列
            return cur;
        }
        if (sRow >= startCol) { // 后移
            int srow = sRow;
            if (srow + cols > 1048575) {
                return cur;
            }
            srow = sRow + cols;
            cur.setRow(srow);

            // 如果跨越边界有丢弃的可能
            if (eRow + cols > 1048575) {
                sRows = 1048575 - srow + 1;
                cur.setRows(sRows);
            }
            return cur;
        } else if (sRow < startCol && eRow >= startCol || eRow == startCol - 1) { // 插入在已有范围中  / 尾部追加
            if (eRow + cols > 1048575) {
                cur.setRows(1048575 - sRow + 1);
            } else {
                cur.setRows(sRows + cols);
            }
            return cur;
        }
        return cur;
    }

    /**
     * Every non-null region is kept, and shiftRows moves or widens it in place.
     */
    public static Vector insertRows(Sheet sheet, int startRow, int rows) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Vector newRegions = new Vector();
        Region cur;
        for (int i = regions.size() - 1; i >= 0; i--) {
            cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;
            cur = shiftRows(startRow, rows, cur);
            newRegions.add(cur);
        }
        return newRegions;
    }

    public static Vector insertRowsIn(Sheet sheet, int startRow, int startCol,
            int rows, int cols) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;
        int endRow = startRow + rows - 1;
        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;
            // Only regions whose rows lie within startRow..endRow are shifted, by shiftRows with
            // startCol and cols.
            if (!(cur.getRow() >= startRow && cur.getLastRow() <= endRow)) {
                newRegions.add(cur); // 不在范围中
                continue;
            }
            cur = shiftRows(startCol, cols, cur);
            newRegions.add(cur);
        }
        return newRegions;
    }

    public static Vector insertColumns(Sheet sheet, int startCol, int cols) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;
            cur = shiftCols(startCol, cols, cur);
            newRegions.add(cur);
        }
        return newRegions;
    }

    public static Vector insertColumnsIn(Sheet sheet, int startRow,
            int startCol, int rows, int cols) {
        Vector regions = sheet.getRegions();
        if (regions == null)
            return null;

        Vector newRegions = new Vector();
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region cur = (Region) regions.elementAt(i);
            if (cur == null)
                continue;
            // Only regions whose columns lie within startCol..startCol + cols - 1 are shifted, by
            // shiftCols with startRow and rows.
            if (!(cur.getCol() >= startCol && cur.getLastCol() <= startCol + cols - 1)) {
                newRegions.add(cur); // 不在范围中
                continue;
            }
            cur = shiftCols(startRow, rows, cur);
            newRegions.add(cur);
        }
        return newRegions;
    }

    /**
     * 判断源区域与目标区域的上下-左右是否存在交叉
     * 交叉存在重叠/包含/不相交3种情况。
     * @return 1表交叉 2表源包含目标 0表不相交
     */
    public static int overlapType(int s_row, int s_col, int e_row, int e_col,
            int t_row, int t_col, int t_e_row, int t_e_col) {
        // Both ranges use inclusive bounds. Example: source rows 0..9 and target rows 5..12 with
        // overlapping columns pass neither test, so the result is 1.
        if (s_row > t_e_row || e_row < t_row || s_col > t_e_col || e_col < t_col) { // 上下-左右不相交
            return 0;
        }
        if (s_row <= t_row && e_row >= t_e_row && s_col <= t_col && e_col >= t_e_col) { //有包含
            return 2;
        }
        return 1;
    }
}
