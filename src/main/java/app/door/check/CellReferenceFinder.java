/*
 * Finds which formula cells refer to a given cell, block or sheet, and flags and recalculates
 * formulas that depend on given sheets. The lookups turn each formula cell's operands into CellRef
 * and AreaRef entries through collectRefsOfCell and test each entry against the target. A search
 * covers the target workbook first, then the workbooks that SheetOps.findDependentCells returns,
 * and hands back a Vector of CellRef naming each referring cell. For the refresh,
 * collectDependentSheets picks the open workbooks whose formulas refer to given sheet positions.
 * updateRefFlags then runs one marking pass over each, inverting every visited cell's mark and
 * recalculating the cells that refer to those sheets; the sheet's own mark tells which cells the
 * current pass has already handled.
 */
package app.door.check;

import app.data.AreaRef;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.link.area.OpeningRecord;
import app.calc.Recalc;
import app.formula.FormulaTokens;
import app.formula2.CellRef;
import app.formula2.operand.Operand;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.sheet.Cell2;
import emo.ss1.SheetOps;
import emo.ss1.cells.CellIterator;
import app.system.AppSystem;

import java.util.Vector;

public final class CellReferenceFinder {

    /**
     * Returns the workbooks of open documents, walked from last to first, that have a formula
     * referring to at least one of the given sheets of the source; nothing excludes the source
     * workbook itself. rowIndices goes to dependsOn unchanged, and refreshDependents fills it with
     * sheet positions rather than ids. Documents without a workbook are skipped, and an empty
     * rowIndices gives an empty Vector.
     */
    public static Vector collectDependentSheets(IWorkbook sheet, int[] rowIndices) {
        Vector vec = new Vector();
        Vector data = sheet.getOwner().getSystem().getDoorManager().getDocuments();
        for (int i=data.size()-1; i>=0; i--) {
            IWorkbook sd = ((AppDocument)data.get(i)).getWorkbook();
            if (sd == null) continue;
            boolean contains = false;
            for (int j=rowIndices.length-1; j>=0; j--) {
                if (dependsOn(sd, sheet, rowIndices[j])) {
                    contains = true;
                    // One matching index is enough to add the workbook, so the remaining indices
                    // are not tested.
                    break;
                }
            }
            if (contains) {
                vec.add(sd);
            }
        }
        return vec;
    }

    /**
     * Whether a formula on one of book's sheets refers (through a sheet reference or a name) to the
     * sheet of source with the index sheetIndex.
     */
    private static boolean dependsOn(IWorkbook book, IWorkbook source, int sheetIndex) {
        Vector sheets = book.getSheets();
        if (sheets == null) return false;
        // referencesSheets takes an array of sheets, so the single index is wrapped in one.
        int[] ids = {sheetIndex};
        for (int v = sheets.size() - 1; v >= 0; v--) {
            Sheet s = (Sheet) sheets.get(v);
            int rows = s.getRowCount();
            for (int r = 0; r < rows; r++) {
                int cols = s.getColumnCount(r);
                for (int c = 0; c < cols; c++) {
                    Object value = s.getCell(r, c);
                    if (!(value instanceof FormulaValue)) continue;
                    FormulaValue fVal = (FormulaValue) value;
                    Operand[] expr;
                    // A type 1 (array) cell holds no operands of its own: its code gives the index
                    // of a shared entry in the sheet's array-formula table, and that entry's
                    // operands are tested instead.
                    if (fVal.getType() == 1) {
                        OpeningRecord arrayVal = (OpeningRecord) s.getArrayFormulas()[FormulaTokens.sharedFormulaIndex(fVal.getCode())];
                        expr = arrayVal.getStyle().getOperands();
                    } else {
                        expr = fVal.getOperands();
                    }
                    if (expr != null && FormulaTokens.referencesSheets((emo.ss1.Workbook) book, s, expr, (emo.ss1.Workbook) source, ids, false)) {
                        // The first referring formula ends the scan of every sheet.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds formula cells that refer to cell (rowIndex_, colIndex) on sheet rowIndex of document
     * sheetName, in that workbook and in workbooks depending on the sheet. It is
     * findReferencesInRange with no rectangles and no limit to one sheet.
     */
    public static Vector findReferencesTo(AppSystem dm, String sheetName, int rowIndex, int rowIndex_, int colIndex) {
        return findReferencesInRange(dm, sheetName, rowIndex, rowIndex_, colIndex, null, false);
    }

    // each entry of rect is {firstRow, firstColumn, lastRow, lastColumn}
    public static Vector findReferencesInRange(AppSystem p, String sheetName, int gridIndex, int r, int c, int[][] rect, boolean existSheet) {
        // Collects a CellRef for each formula cell that refers to the target. The target is the
        // cell (r, c), or, when rect is given, any cell of those rectangles, on sheet gridIndex of
        // document sheetName; gridIndex is both passed to getSheet and compared with reference
        // sheet ids. existSheet limits the scan to that one sheet and skips the dependent-workbook
        // pass. A null workbook gives an empty Vector.
        Vector vec = new Vector();
        IWorkbook workbook = p.getDoorManager().getDocument(sheetName).getWorkbook();
        if (workbook == null) {
            return vec;
        }
        // Scratch list reused for every cell; it is cleared before each collectRefsOfCell call
        // because that call only appends.
        Vector result = new Vector();
        Sheet cs = workbook.getSheet(gridIndex);
        Vector sheets = workbook.getSheets();
        for (int i=sheets.size()-1; i>=0; --i) {
            Sheet sd = (Sheet)sheets.get(i);
            if (existSheet && sd != cs) continue;
            // The match is recorded with the scanned sheet's own id, not with gridIndex.
            int sheetIndex = sd.getSheetId();
            int rows = sd.getRowCount();
            for (int j=0; j<rows; j++) {
                int cols = sd.getColumnCount(j);
                for (int k=0; k<cols; k++) {
                    Object value = sd.getCell(j, k);
                    if (!(value instanceof FormulaValue)) continue;
                    result.clear();
                    collectRefsOfCell(workbook, sd, j, k, (FormulaValue)value, result);
                    boolean has = false;
                    for (int l=result.size()-1; l>=0; l--) {
                        Object ref = result.get(l);
                        // The CellRef branch ends with continue or break in every case, so the
                        // AreaRef cast below only sees the other entries.
                        if (ref instanceof CellRef) {
                            CellRef cellRef = (CellRef)ref;
                            // A reference must name both the target sheet id and the document
                            // name.
                            if (cellRef.sheetId != gridIndex || !cellRef.bookName.equals(sheetName)) continue;
                            // With rectangles, a point hits when it lies inside any of them,
                            // bounds inclusive. For rect {{2,1,4,3}}, a reference to row 3 column
                            // 2 passes 2<=3<=4 and 1<=2<=3. A miss moves on to the next reference
                            // instead of falling back to (r, c).
                            if (rect != null) {
                                for (int d=rect.length-1; d>=0; --d) {
                                    int[] rt = rect[d];
                                    if (cellRef.row < rt[0] || cellRef.row > rt[2] ||
                                        cellRef.column < rt[1] || cellRef.column > rt[3]) continue;
                                    has = true;
                                    break;
                                }
                                if (has) break;
                                continue;
                            }
                            if (cellRef.row != r || cellRef.column != c) continue;
                            has = true;
                            break;
                        }
                        AreaRef area = (AreaRef)ref;
                        // pos is the target sheet's position, compared below with the positions of
                        // the area's end sheets.
                        int pos = workbook.indexOfSheet(cs);
                        // A 3D area covers the target sheet when pos lies between the positions of
                        // its first and last sheets. Ends given in reverse are swapped first, so
                        // ends at positions 5 and 2 cover 2..5; a single-sheet area must instead
                        // sit on sheet gridIndex.
                        if (area.firstSheetId != area.lastSheetId) {
                            int start = workbook.getSheetPosition(area.firstSheetId);
                            int end = workbook.getSheetPosition(area.lastSheetId);
                            if (end < start) {
                                int temp = start;
                                start = end;
                                end = temp;
                            }
                            if (!area.bookName.equals(sheetName) ||
                                start > pos || end < pos)
                                continue;
                        } else if (!area.bookName.equals(sheetName) || area.firstSheetId != gridIndex) {
                            continue;
                        }
                        // Areas are tested for overlap, not containment. Rows 0..2, columns 0..0
                        // miss rect {2,1,4,3} because the area's last column 0 lies left of the
                        // rectangle's first column 1.
                        if (rect != null) {
                            for (int d=rect.length-1; d>=0; --d) {
                                int[] rt = rect[d];
                                if (area.firstRow > rt[2] || area.lastRow < rt[0] ||
                                    area.firstCol > rt[3] || area.lastCol < rt[1]) continue;
                                has = true;
                                break;
                            }
                            if (has) break;
                            continue;
                        }
                        // Without rectangles the area must contain (r, c).
                        if (area.firstRow > r || area.lastRow < r ||
                                area.firstCol > c || area.lastCol < c) continue;
                        has = true;
                        break;
                    }
                    if (!has) continue;
                    vec.add(new CellRef(sheetName, sheetIndex, j, k));
                }
            }
        }
        // With existSheet only the same-sheet matches are returned.
        if (existSheet) return vec;
        // formulas in other workbooks that depend on this sheet
        IWorkbook[] sheets2 = SheetOps.findDependentCells(workbook, cs);
        // A null array from findDependentCells counts as no dependent workbooks.
        int count = sheets2 == null ? 0 : sheets2.length;
        for (int i=0; i<count; ++i) {
            IWorkbook dependent = sheets2[i];
            if (dependent == null) continue;
            // Matches in this pass are reported under the dependent workbook's own name.
            String tName = dependent.getName();
            sheets = dependent.getSheets();
            for (int j=sheets.size()-1; j>=0; --j) {
                Sheet depSheet = (Sheet)sheets.get(j);
                int sheetIndex = depSheet.getSheetId();
                int rows = depSheet.getRowCount();
                for (int row=0; row<rows; ++row) {
                    int cols = depSheet.getColumnCount(row);
                    for (int col=0; col<cols; ++col) {
                        Object value = depSheet.getCell(row, col);
                        if (!(value instanceof FormulaValue)) continue;
                        result.clear();
                        collectRefsOfCell(dependent, depSheet, row, col, (FormulaValue)value, result);
                        // rect is not consulted here: a reference counts only when it names (r, c)
                        // itself or an area that contains it.
                        boolean has = false;
                        for (int n=result.size()-1; n>=0; --n) {
                            Object ref = result.get(n);
                            if (ref instanceof CellRef) {
                                CellRef cellRef = (CellRef)ref;
                                if (cellRef.sheetId != gridIndex || !cellRef.bookName.equals(sheetName) ||
                                    cellRef.row != r || cellRef.column != c) continue;
                                has = true;
                                break;
                            }
                            AreaRef area = (AreaRef)ref;
                            // Sheet positions for 3D areas are looked up in the target workbook,
                            // the one the area names, not in the dependent workbook being scanned.
                            int pos = workbook.indexOfSheet(cs);
                            if (area.firstSheetId != area.lastSheetId) {
                                int start = workbook.getSheetPosition(area.firstSheetId);
                                int end = workbook.getSheetPosition(area.lastSheetId);
                                if (end < start) {
                                    int temp = start;
                                    start = end;
                                    end = temp;
                                }
                                if (!area.bookName.equals(sheetName) ||
                                    start > pos || end < pos ||
                                    area.firstRow > r || area.lastRow < r ||
                                    area.firstCol > c || area.lastCol < c)
                                    continue;
                                has = true;
                                break;
                            }
                            if (!area.bookName.equals(sheetName) || area.firstSheetId != gridIndex ||
                                area.firstRow > r || area.lastRow < r ||
                                area.firstCol > c || area.lastCol < c) continue;
                            has = true;
                            break;
                        }
                        if (!has) continue;
                        vec.add(new CellRef(tName, sheetIndex, row, col));
                    }
                }
            }
        }
        return vec;
    }

    /**
     * Appends the reference entries of one formula cell to vec without clearing it. For an array
     * formula it resolves the shared operands with row offset r minus the entry's getWidth() and
     * column offset c minus its getHeight(): cell (5, 3) with values 4 and 2 gives offsets 1 and
     * 1. Other cells use offsets 0 and 0.
     */
    public static void collectRefsOfCell(IWorkbook workbook, Sheet sheet, int r, int c, FormulaValue value, Vector vec) {
        if (value.getType() == 1) {
            byte[] btcode = value.getCode();
            ElementContext arrayVal = sheet.getArrayFormulas()[FormulaTokens.sharedFormulaIndex(btcode)];
            Operand[] expr = arrayVal.getStyle().getOperands();
            FormulaTokens.collectCellRefs(vec, expr, true, r-arrayVal.getWidth(), c-arrayVal.getHeight(), workbook, sheet);
        } else {
            FormulaTokens.collectCellRefs(vec, value.getOperands(), true, 0, 0, workbook, sheet);
        }
    }

    /**
     * Finds formula cells that refer into the CellRange built from rowIndex_, colIndex, m and m_
     * on the sheet with id rowIndex of document sheetName. Matches in that workbook are named
     * sheetName; matches in dependent workbooks carry their own name. data only serves as scratch
     * space for collectMatchingRefs.
     */
    public static Vector findReferencesInArea(AppSystem dm, String sheetName, int rowIndex, int rowIndex_, int colIndex, int m, int m_) {
        Vector vec = new Vector();
        Vector data = new Vector();
        IWorkbook wb = dm.getDoorManager().getDocument(sheetName).getWorkbook();
        Sheet sd = wb.getSheetById(rowIndex);
        CellRange range = new CellRange(rowIndex_, colIndex, m, m_);
        // sheet ids from 100000 on are searched on that sheet only
        if (rowIndex < 100000) {
            Vector sheets = wb.getSheets();
            for (int i=sheets.size()-1; i>=0; --i) {
                Sheet current = (Sheet)sheets.get(i);
                // existSheet true: in the own workbook, 3D areas count when they span the sheet.
                collectMatchingRefs(current, sheetName, rowIndex, range, true, vec, data);
            }
            IWorkbook[] dependencies = SheetOps.findDependentCells(wb, sd);
            // With no dependent workbooks, the matches from the own workbook are returned as they
            // are.
            if (dependencies == null) {
                return vec;
            }
            for (int i=0; i<dependencies.length; i++) {
                IWorkbook sheet = dependencies[i];
                if (sheet == null) continue;
                sheets = sheet.getSheets();
                for (int j=sheets.size()-1; j>=0; --j) {
                    Sheet s = (Sheet)sheets.get(j);
                    // existSheet false: in other workbooks only single-sheet areas on sheet
                    // rowIndex count.
                    collectMatchingRefs(s, sheetName, rowIndex, range, false, vec, data);
                }
            }
        } else {
            collectMatchingRefs(sd, sheetName, rowIndex, range, true, vec, data);
        }
        return vec;
    }

    /**
     * Walks the sheet's stored cells through its iterator rather than every grid position, and
     * adds CellRef(name, sheet id, row, column) for each formula cell with a reference into rng on
     * sheet gridIndex of document sheetName. existSheet marks the sheet as part of that document:
     * results carry sheetName, and 3D areas count when gridIndex lies between their end sheets.
     * Otherwise results carry the sheet's own workbook name and only single-sheet areas count.
     */
    private static void collectMatchingRefs(Sheet sheet, String sheetName, int gridIndex, CellRange rng, boolean existSheet, Vector vec, Vector result) {
        IWorkbook book = sheet.getWorkbook();
        String name = existSheet ? sheetName : book.getName();
        int acc = sheet.getSheetId();
        CellIterator it = sheet.cellIterator();
        while (it.hasNext()) {
            ExtendedAttribute attr = (ExtendedAttribute)it.next();
            Object value = attr.getCellValue();
            if (!(value instanceof FormulaValue)) continue;
            int r = it.getRow();
            int cIdx = it.getColumn();
            // Cleared because collectRefsOfCell only appends.
            result.clear();
            collectRefsOfCell(book, sheet, r, cIdx, (FormulaValue)value, result);
            boolean have = false;
            for (int k=result.size()-1; k>=0; --k) {
                Object ref = result.get(k);
                if (ref instanceof CellRef) {
                    CellRef cellRef = (CellRef)ref;
                    if (cellRef.sheetId != gridIndex || !rng.contains(cellRef.row, cellRef.column) ||
                        !cellRef.bookName.equals(sheetName)) continue;
                    have = true;
                    break;
                }
                AreaRef area = (AreaRef)ref;
                // Areas need only overlap rng; single references must fall inside it.
                if (!rng.intersects(area.firstRow, area.firstCol, area.lastRow, area.lastCol) ||
                    !area.bookName.equals(sheetName)) continue;
                if (existSheet) {
                    // Positions are taken from the workbook the area names, found through the
                    // document manager.
                    IWorkbook target = sheet.getOwner().getSystem().getDoorManager().getDocument(area.bookName).getWorkbook();
                    if (!isBetween(target, area.firstSheetId, area.lastSheetId, gridIndex)) continue;
                    have = true;
                } else {
                    if (area.firstSheetId != gridIndex || area.firstSheetId != area.lastSheetId) continue;
                    have = true;
                }
                break;
            }
            if (!have) continue;
            vec.add(new CellRef(name, acc, r, cIdx));
        }
    }

    /**
     * True when sheet id m_t lies between ids m and m_ by position, inclusive. The ends may be
     * in either order: positions 2 and 5, or 5 and 2, accept 2..5.
     */
    private static boolean isBetween(IWorkbook sd, int m, int m_, int m_t) {
        int i_m = sd.getSheetPosition(m);
        int i_m_ = sd.getSheetPosition(m_);
        int i_m_t = sd.getSheetPosition(m_t);
        return Math.min(i_m, i_m_) <= i_m_t && i_m_t <= Math.max(i_m, i_m_);
    }

    /**
     * Returns a new Vector of the reference entries of cell (r, c), or null when either argument
     * is null or the cell holds no formula. Unlike collectRefsOfCell, the third argument to
     * collectCellRefs is true only for array formulas.
     */
    public static Vector getReferenceRanges(IWorkbook sh, Sheet sheet, int r, int c) {
        if (sh == null || sheet == null) {
            return null;
        }
        Object val = sheet.getCell(r, c);
        boolean isArr = false;
        if (val instanceof FormulaValue) {
            int type = ((FormulaValue)val).getType();
            Operand[] expr;
            int offR = 0;
            int offC = 0;
            if (type == 1) {
                byte[] btcode = ((FormulaValue)val).getCode();
                int arrIndex = FormulaTokens.sharedFormulaIndex(btcode);
                ElementContext arrayVal = sheet.getArrayFormulas()[arrIndex];
                expr = arrayVal.getStyle().getOperands();
                offR = r - arrayVal.getWidth();
                offC = c - arrayVal.getHeight();
                isArr = true;
            } else {
                expr = ((FormulaValue)val).getOperands();
            }
            Vector vector = new Vector();
            FormulaTokens.collectCellRefs(vector, expr, isArr, offR, offC, sh, sheet);
            return vector;
        }
        return null;
    }

    /**
     * rowIndex is passed to getSheet. An empty Vector means there is no workbook, no such sheet or
     * no formula at (r, c).
     */
    public static Vector getCellReferences(AppSystem dm, String sheetName, int rowIndex, int r, int c) {
        Vector vec = new Vector();
        IWorkbook wb = dm.getDoorManager().getDocument(sheetName).getWorkbook();
        if (wb != null) {
            Sheet cs = wb.getSheet(rowIndex);
            if (cs != null) {
                Object value = cs.getCell(r, c);
                if (value instanceof FormulaValue) {
                    collectRefsOfCell(wb, cs, r, c, (FormulaValue)value, vec);
                }
            }
        }
        return vec;
    }

    /**
     * True when the sheet belongs to cs and its id, read through Cell2, equals any entry of
     * rowIndices. A sheet of another workbook is rejected before rowIndices is read.
     */
    public static boolean isCellOnSheets(IWorkbook cs, int[] rowIndices, Sheet cell) {
        if (cell.getWorkbook() != cs) return false;

        int gridIdx = ((Cell2)cell).getSheetId();
        for (int i=rowIndices.length-1; i>=0; --i) {
            if (gridIdx != rowIndices[i]) continue;
            return true;
        }
        return false;
    }

    /**
     * Sets the cell's mark to x and recalculates the cell only when y is true. updateRefFlags
     * passes the new pass mark as x and, as y, whether the formula refers to the source sheets.
     */
    private static void applyCellFlag(Cell2 sheet, int r, int c, FormulaValue value, boolean x, boolean y) {
        value.setMarked(x);
        if (y) {
            Recalc.applyFormulaCell(sheet, r, c, value);
        }
    }

    /**
     * One marking pass over dbMat. Each visited formula cell gets the inverse of its sheet's mark,
     * and cells whose formulas refer to the imsIndices sheets of dbMatSrc are also recalculated.
     * With existSheet false, sheets of dbMatSrc whose id is in rowIndices are left out.
     */
    private static void updateRefFlags(IWorkbook dbMat, IWorkbook dbMatSrc, int[] rowIndices, int[] imsIndices, boolean existSheet) {
        Vector vec = dbMat.getSheets();
        for (int v=vec.size()-1; v>=0; v--) {
            Sheet sheet = (Sheet)vec.get(v);
            // With existSheet true the && stops before isCellOnSheets, so the null rowIndices from
            // refreshLinkedSheets is never read.
            if (!existSheet && isCellOnSheets(dbMatSrc, rowIndices, sheet)) continue;
            boolean up = false;
            boolean enable = sheet.isMarked();
            int rows = sheet.getRowCount();
            for (int r = 0; r < rows; r++) {
                int cols = sheet.getColumnCount(r);
                for (int c = 0; c < cols; c++) {
                    Object value = sheet.getCell(r, c);
                    if (!(value instanceof FormulaValue)) continue;
                    FormulaValue fVal = (FormulaValue)value;
                    int type = fVal.getType();
                    // Type 3 cells are never touched. A cell whose mark already differs from the
                    // sheet's is skipped, such as a block member handled earlier in this pass, so
                    // a block is tested and recalculated once rather than once per member.
                    if (type == 3 || fVal.isMarked() ^ enable) continue;
                    Operand[] expr;
                    int arrIndex = 0;
                    OpeningRecord arrayVal = null;
                    if (type == 1) {
                        arrIndex = FormulaTokens.sharedFormulaIndex(fVal.getCode());
                        arrayVal = (OpeningRecord)sheet.getArrayFormulas()[arrIndex];
                        expr = arrayVal.getStyle().getOperands();
                    } else {
                        expr = fVal.getOperands();
                    }
                    boolean x = FormulaTokens.referencesSheets((emo.ss1.Workbook) dbMat, sheet, expr, (emo.ss1.Workbook) dbMatSrc, imsIndices, existSheet);
                    // An array formula flags each type 1 cell of its block that shares the same
                    // table index; other cells in the block are left alone.
                    if (type == 1) {
                        int startRow = arrayVal.firstRow;
                        int endRow = arrayVal.lastRow;
                        int startCol = arrayVal.firstColumn;
                        int endCol = arrayVal.lastColumn;
                        for (int cr = startRow; cr <= endRow; cr++) {
                            for (int cc = startCol; cc <= endCol; cc++) {
                                Object cellObj = sheet.getCell(cr, cc);
                                if (!(cellObj instanceof FormulaValue)) continue;
                                FormulaValue cellFVal = (FormulaValue)cellObj;
                                if (cellFVal.getType() != 1) continue;
                                if (FormulaTokens.sharedFormulaIndex(cellFVal.getCode()) == arrIndex) {
                                    applyCellFlag((Cell2)sheet, cr, cc, cellFVal, !enable, x);
                                }
                            }
                        }
                    } else if (type == 2) {
                        // Type 2 cells take their block from DoorCache. With no record found, no
                        // cell of the block, this one included, is flagged or recalculated.
                        ObjectState matRec = DoorCache.lookupRecord(sheet, r, c);
                        if (matRec != null) {
                            int startRow = matRec.getFirstRow();
                            int endRow = matRec.getLastRow();
                            int startCol = matRec.getFirstColumn();
                            int endCol = matRec.getLastColumn();
                            for (int cr = startRow; cr <= endRow; cr++) {
                                for (int cc = startCol; cc <= endCol; cc++) {
                                    Object cellObj = sheet.getCell(cr, cc);
                                    if (!(cellObj instanceof FormulaValue)) continue;
                                    applyCellFlag((Cell2)sheet, cr, cc, (FormulaValue)cellObj, !enable, x);
                                }
                            }
                        }
                    } else {
                        applyCellFlag((Cell2)sheet, r, c, fVal, !enable, x);
                    }
                    if (x) {
                        up = true;
                    }
                }
            }
            // Flipping the sheet's mark at the end matches the marks just given to its cells.
            sheet.setMarked(!enable);
            if (up) {
                sheet.setModified(true);
            }
        }
    }

    /**
     * args alternates a target IWorkbook and its int[] of sheet indices, so its length must be
     * even. A null args does nothing.
     */
    public static void refreshLinkedSheets(IWorkbook sheet, Object[] args) {
        if (args == null) return;
        for (int i=0, len=args.length; i<len; i+=2) {
            IWorkbook targetSheet = (IWorkbook)args[i];
            int[] pOpenRecs = (int[])args[i+1];
            // existSheet true keeps every sheet of each target in the pass and leaves rowIndices
            // unread.
            updateRefFlags(targetSheet, sheet, null, pOpenRecs, true);
        }
    }

    /**
     * Converts the sheet ids to positions, finds the open workbooks with formulas on those
     * positions, and runs one marking pass over each. Ids go to isCellOnSheets and positions to
     * referencesSheets; existSheet false leaves the named sheets of this workbook out of its own
     * pass. For ids 7 and 9 at positions 0 and 2, ims becomes {0, 2}.
     */
    public static void refreshDependents(IWorkbook sheet, int[] indicesPathName) {
        int[] ims = new int[indicesPathName.length];
        for (int i=indicesPathName.length-1; i>=0; i--) {
            ims[i] = sheet.getSheetPosition(indicesPathName[i]);
        }
        Vector data = collectDependentSheets(sheet, ims);
        for (int i=data.size()-1; i>=0; i--) {
            IWorkbook sd = (IWorkbook)data.get(i);
            updateRefFlags(sd, sheet, indicesPathName, ims, false);
        }
    }
}
