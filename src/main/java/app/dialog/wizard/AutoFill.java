/*
 * Runs a lookup wizard over a rectangular table whose first row and first column hold labels. The
 * constructor turns the current selection into reference text and opens GuideWizardDialog, which
 * then calls back into the protected methods. fromFormula, fromFormulaQuiet and fromResults turn
 * reference text or resolved areas into DoorEvent areas, and isValidTarget and validateSelection
 * check those areas against the sheet. collectColumnItems and collectRowItems read the label row
 * and column, sort the labels and store their source positions in the shared WizardSettings.
 * fillCells, validateFill and applyFill then build formulas from those positions, evaluate them
 * and write results through writeCell, so state must exist before any of them runs.
 */
package app.dialog.wizard;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.model.BlankContent;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.solid.image.SolidPictureContent;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.autofill.AutoFillManager;
import app.autofill.CellFormat;
import app.find.RangeReferenceHelper;
import app.calc.Recalc;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.editor2.SheetView;
import app.formula.shared.SharedFormula;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.util.ValueComparator;
import app.util.format.FormatSettings;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.doors.undo.CompoundEdit;
import emo.sheet.AttributeTable;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.Vector;

public class AutoFill {

    /**
     * Reference text for the selection at construction time, built by setFormula and handed out by
     * getFormula.
     */
    private String formula;
    /**
     * Settings shared with the dialog: table sheet and range, label lists, label positions, typed
     * inputs and results. Created in init only after the early checks pass; getState creates it on
     * demand when init returned early.
     */
    private WizardSettings state;

    public AutoFill(IWorkbook workbook) {
        init(workbook);
    }

    /**
     * Shows a message and returns without opening the dialog when several sheets are selected or
     * there is no selection; a null active sheet returns silently. The selected-sheet count is
     * checked before the null-sheet test.
     */
    private void init(IWorkbook workbook) {
        Sheet sheet = workbook.getActiveSheet();
        if (workbook.getSelectedSheets().length > 1) {
            MessageDialog.showErrorCode("w11309");
            return;
        }
        if (sheet == null) return;
        Vector<CellRange> ranges = sheet.getSelectedRanges();
        if (ranges == null) {
            MessageDialog.showErrorCode("w11307");
            return;
        }
        // A single selected cell is widened to its merged region so the reference covers the whole
        // merged block, and the selection is set to that region while the dialog is built.
        if (isSingleCell(ranges)) {
            CellRange ce = ranges.get(0);
            CellRange mr = CellArrayUtil.getMergeRegion(sheet, ce.getStartRow(), ce.getStartColumn());
            setFormula(sheet, mr);
            Vector<CellRange> targets = new Vector<CellRange>();
            targets.add(mr);
            sheet.setSelectedRanges(targets, true);
        } else {
            setFormula(sheet, null);
        }
        // Created before the dialog because the dialog's callbacks read and write these settings.
        state = new WizardSettings();
        new GuideWizardDialog(
                workbook.getContext().getSystem().getFrame(),
                (SheetView) workbook.getContext().getSystem().getCurrentPage(),
                sheet,
                this);
        // Restores the selection captured before any merge widening, once the dialog constructor
        // has returned.
        sheet.setSelectedRanges(ranges, true);
    }

    /**
     * The open book the event's area lies in: the sheet's own book when the event names no file,
     * else the open document of that path and file (or of the file name alone); null when not open.
     */
    private static AppDocument bookOf(DoorEvent event, Sheet sheet) {
        String path = event.getPath();
        String file = event.getFileName();
        // No path and no file name means the area lies in the sheet's own document.
        if ((path == null || path.isEmpty()) && (file == null || file.isEmpty())) {
            return sheet.getDocument();
        }
        emo.doors.DocumentManager documents = sheet.getControl().getSystem().getDocuments();
        // Tries path and file name joined directly, with a null part read as empty, and falls back
        // to the file name alone when that lookup finds nothing.
        AppDocument doc = documents.findDocument((path == null ? "" : path) + (file == null ? "" : file));
        return doc != null ? doc : documents.findDocument(file);
    }

    /**
     * True only for exactly one range whose start and end coincide in both row and column; an
     * empty vector gives false, so init formats the selection as a list instead.
     */
    private boolean isSingleCell(Vector<CellRange> ranges) {
        if (ranges.size() > 1) return false;
        if (ranges.size() == 1) {
            CellRange ce = ranges.get(0);
            if (ce.getStartRow() == ce.getEndRow() && ce.getStartColumn() == ce.getEndColumn()) return true;
        }
        return false;
    }

    /**
     * Checks the area chosen as the lookup table and shows a distinct message at the first
     * failure: an unresolved sheet or protection across two sheets, overlap with a merged range, a
     * whole column or row, a single row or column, an empty first row or column, or an error value
     * in either label line. The checks run in a fixed order, so the first matching problem decides
     * which message appears.
     */
    protected boolean isValidTarget(DoorEvent event, Sheet sheet) {
        AppDocument doc = bookOf(event, sheet);
        IWorkbook wb = null;
        if (doc != null) wb = doc.getWorkbook();
        Sheet target = null;
        if (wb != null) target = wb.getSheet(event.getSheetIndex(sheet.getControl().getSystem()));
        // Because && binds tighter than ||, a protected sheet passes when it is also the target
        // sheet; only protection on either side combined with a different sheet is rejected.
        if (target == null || (sheet.isProtected() || target.isProtected()) && sheet != target) {
            MessageDialog.showErrorCode("w10111");
            return false;
        }
        int srcStartRow = event.getStartRow();
        int srcStartCol = event.getStartColumn();
        int srcEndRow = event.getEndRow();
        int srcEndCol = event.getEndColumn();
        // An end of -1 stands for an area of one cell, so the end is replaced by the start before
        // the range checks.
        int endRow = srcEndRow == -1 ? srcStartRow : srcEndRow;
        int endCol = srcEndCol == -1 ? srcStartCol : srcEndCol;
        // isOutsideAll answers true when the area overlaps any merged range, so tables that touch
        // merged cells are rejected here.
        if (isOutsideAll(target, srcStartRow, srcStartCol, endRow, endCol)) {
            MessageDialog.showErrorCode("w11284");
            return false;
        }
        // An area running from row 0 to row 1048575 spans every row index this check accepts, so
        // whole columns are refused.
        if (srcStartRow == 0 && endRow == 1048575) {
            MessageDialog.showErrorCode("w11287");
            return false;
        }
        if (srcStartCol == 0 && endCol == 16383) {
            MessageDialog.showErrorCode("w11288");
            return false;
        }
        // A table one row high is refused here and one column wide in the next check, leaving at
        // least one label line plus one data line in each direction.
        if (endRow == -1 && endCol == -1 || srcStartRow == endRow) {
            MessageDialog.showErrorCode("w11286");
            return false;
        }
        if (srcStartCol == endCol) {
            MessageDialog.showErrorCode("w11285");
            return false;
        }
        // Refused when every cell in the first row of the area is null, since the row labels would
        // be empty.
        if (isRowFree(target, srcStartRow, srcStartCol, endCol)) {
            MessageDialog.showErrorCode("w11289");
            return false;
        }
        // hasBlockedColumn shows its own message, so no extra message is shown here.
        if (hasBlockedColumn(target, event)) return false;
        if (isColumnFree(target, srcStartCol, srcStartRow, endRow)) {
            MessageDialog.showErrorCode("w11290");
            return false;
        }
        if (hasBlockedRow(target, event)) return false;
        return true;
    }


    /**
     * True only when every cell of column sc from sr to er is null; any non-null cell object
     * counts as occupied.
     */
    private boolean isColumnFree(Sheet sheet, int sc, int sr, int er) {
        for (int r = sr; r <= er; r++) {
            if (sheet.getCell(r, sc) != null) return false;
        }
        return true;
    }

    /**
     * Same test along row sr from column sc to ec.
     */
    private boolean isRowFree(Sheet sheet, int sr, int sc, int ec) {
        for (int c = sc; c <= ec; c++) {
            if (sheet.getCell(sr, c) != null) return false;
        }
        return true;
    }

    /**
     * Returns true at the first merged range that overlaps the rectangle, because contains reports
     * disjointness; a null or empty list gives false. Example: area rows 0–3, columns 0–2 against
     * a merged range at row 2, columns 5–6: ec 2 is below cec 5, so the two are disjoint and the
     * loop goes on.
     */
    private boolean isOutsideAll(Sheet sheet, int sr, int sc, int er, int ec) {
        Vector<CellRange> ranges = sheet.getMergedRanges();
        if (ranges == null) return false;
        int cnt = ranges.size();
        if (cnt == 0) return false;
        for (int i = 0; i < cnt; i++) {
            CellRange ce = ranges.get(i);
            int ces = ce.getStartRow();
            int cec = ce.getStartColumn();
            int cee = ce.getEndRow();
            int cel = ce.getEndColumn();
            if (!contains(sr, sc, er, ec, ces, cec, cee, cel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the two rectangles share no cell: on either axis one starts after the other ends.
     */
    private boolean contains(int sr, int sc, int er, int ec,
                             int ces, int cec, int cee, int cel) {
        if (sr > cee || sc > cel || er < ces || ec < cec) {
            return true;
        }
        return false;
    }
    /**
     * Accepts a single cell, given either as equal start and end or as both ends -1, or an area
     * that matches exactly the merged region anchored at its top-left cell. Example: with B2:C3
     * merged, selecting B2:C3 passes and B2:C4 shows w11277. Sheet resolution and protection
     * follow the same rule as isValidTarget.
     */
    protected boolean validateSelection(DoorEvent event, Sheet sheet) {
        AppDocument doc = bookOf(event, sheet);
        IWorkbook wb = null;
        if (doc != null) wb = doc.getWorkbook();
        Sheet target = null;
        if (wb != null) target = wb.getSheet(event.getSheetIndex(sheet.getControl().getSystem()));
        if (target == null || (sheet.isProtected() || target.isProtected()) && sheet != target) {
            MessageDialog.showErrorCode("w10111");
            return false;
        }
        int srcStartRow = event.getStartRow();
        int srcStartCol = event.getStartColumn();
        int srcEndRow = event.getEndRow();
        int srcEndCol = event.getEndColumn();
        boolean sameCell = srcStartRow == srcEndRow && srcStartCol == srcEndCol;
        boolean oneCell = srcEndRow == -1 && srcEndCol == -1;
        if (sameCell || oneCell) return true;
        // Only the merged range at the top-left cell is consulted; an area that merely contains
        // merged cells elsewhere is refused.
        CellRange chunk = target.getMergedRange(srcStartRow, srcStartCol);
        boolean exactRegion = chunk != null
                && chunk.getStartRow() == srcStartRow
                && chunk.getStartColumn() == srcStartCol
                && chunk.getEndRow() == srcEndRow
                && chunk.getEndColumn() == srcEndCol;
        if (exactRegion) return true;
        MessageDialog.showErrorCode("w11277");
        return false;
    }

    /**
     * With no target, the whole current selection list is formatted relative to the active cell;
     * with a target, one reference is built from the region's top-left corner and size.
     * formatReference takes column before row in each pair.
     */
    private void setFormula(Sheet sheet, CellRange target) {
        if (target == null) {
            formula = RangeReferenceHelper.formatRangeList(
                    null, null,
                    sheet.getSelectedRanges(),
                    sheet.getActiveColumn(),
                    sheet.getActiveRow(),
                    true,
                    EmbedHelper.enabled);
        } else {
            formula = SheetUtil.formatReference(sheet.getActiveColumn(),
                    sheet.getActiveRow(),
                    target.getStartColumn(),
                    target.getStartRow(),
                    target.getColumnCount(),
                    target.getRowCount(),
                    true,
                    EmbedHelper.enabled);
        }
    }

    /**
     * Adds a leading '=' when missing, evaluates the text silently at the active cell and extracts
     * the referenced areas. Returns null after a message on empty text, a result that is not a
     * FormulaValue, no area, or more than one area; multiple areas get w11277 rather than the
     * generic code.
     */
    public static DoorEvent fromFormula(String formula, Sheet sheet) {
        if (formula == null || formula.equals("")) {
            MessageDialog.showErrorCode("w10111");
            return null;
        }
        if (formula.length() > 0 && formula.charAt(0) != '=') {
            formula = '=' + formula;
        }
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        FormulaValue result = null;
        Object tmp = FormulaEvaluator.computeSilent(formula, sheet, row, col);
        if (tmp instanceof FormulaValue) {
            result = (FormulaValue) tmp;
        } else {
            MessageDialog.showErrorCode("w10111");
            return null;
        }
        RangeArea[] ra = CellFormulaEngine.rangesOf(result, sheet, row, col);
        if (ra == null || ra[0] == null) {
            MessageDialog.showErrorCode("w10111");
            return null;
        } else if (ra.length > 1) {
            MessageDialog.showErrorCode("w11277");
            return null;
        }
        // An area reporting sheet id -1 is placed on the current sheet.
        int id = ra[0].getSheetId(sheet.getControl().getSystem().getDocuments()) == -1 ?
                sheet.getSheetId() : ra[0].getSheetId(sheet.getControl().getSystem().getDocuments());
        return areaEvent(id, ra[0]);
    }

    /**
     * The event of one referenced area on sheet id: its rows, columns and absolute ($) flags,
     * and the book it names (null for the own book).
     */
    private static DoorEvent areaEvent(int id, RangeArea a) {
        return new DoorEvent(id, id, a.firstRow, a.lastRow, a.firstCol, a.lastCol,
                a.firstRowAbsolute, a.lastRowAbsolute, a.firstColAbsolute, a.lastColAbsolute,
                a.bookFile == null || a.bookFile.isEmpty() ? null : a.bookFile,
                a.bookDir == null || a.bookDir.isEmpty() ? null : a.bookDir);
    }

    /**
     * Same path as fromFormula, except that several areas get the generic w10111 message instead
     * of w11277; it still shows a message on each failure.
     */
    public static DoorEvent fromFormulaQuiet(String formula, Sheet sheet) {
        if (formula == null || formula.equals("")) {
            MessageDialog.showErrorCode("w10111");
            return null;
        }
        if (formula.length() > 0 && formula.charAt(0) != '=') {
            formula = '=' + formula;
        }
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        FormulaValue result = null;
        Object tmp = FormulaEvaluator.computeSilent(formula, sheet, row, col);
        if (tmp instanceof FormulaValue) {
            result = (FormulaValue) tmp;
        } else {
            MessageDialog.showErrorCode("w10111");
            return null;
        }
        RangeArea[] ra = CellFormulaEngine.rangesOf(result, sheet, row, col);
        if (ra == null || ra[0] == null || ra.length > 1) {
            MessageDialog.showErrorCode("w10111");
            return null;
        }
        int id = ra[0].getSheetId(sheet.getControl().getSystem().getDocuments()) == -1 ?
                sheet.getSheetId() : ra[0].getSheetId(sheet.getControl().getSystem().getDocuments());
        return areaEvent(id, ra[0]);
    }

    /**
     * Takes areas already resolved elsewhere; null, more than one area, or a null first entry
     * shows w11300 and returns null.
     */
    public static DoorEvent fromResults(RangeArea[] ranges, Sheet sheet) {
        if (ranges == null || ranges.length > 1 || ranges[0] == null) {
            MessageDialog.showErrorCode("w11300");
            return null;
        }
        int id = ranges[0].getSheetId(sheet.getControl().getSystem().getDocuments()) == -1 ?
                sheet.getSheetId() : ranges[0].getSheetId(sheet.getControl().getSystem().getDocuments());
        return areaEvent(id, ranges[0]);
    }

    /**
     * Writes one wizard value into the cell at the event's start and returns false when editing is
     * refused or the user answers 2 to the overwrite question on non-blank content. column 4
     * writes the lookup result, 5 the column label fs[0], 6 the row label fs[1]; any other value
     * writes nothing and still returns true.
     */
    protected boolean applyFill(Sheet sheet, int column, DoorEvent event, boolean edit) {
        if (!canEdit(sheet, event)) return false;

        int sr = event.getStartRow();
        int sc = event.getStartColumn();
        Object testCell = sheet.getCell(sr, sc);
        if (testCell != null
                && !(testCell instanceof BlankContent)
                && MessageDialog.showErrorCode("w20009") == 2) {
            return false;
        }

        Sheet set = state.getTableSheet();
        String[] fs = state.getInputValues();
        String operand1 = "";
        String operand2 = "";
        CellRange ce = state.getTableRange();
        int startRow = ce.getStartRow();
        int startCol = ce.getStartColumn();
        int endRow = 0;
        int endCol = 0;
        String allRange = null,
                targetRange = null,
                rowRange = null,
                colRange = null,
                fillRange = null;
        // Five rectangles over the table: whole table, first row, first column, all but the first
        // column, all but the first row. Example: zero-based rows 1–5, columns 1–4 gives first row
        // = row 1 columns 1–4, fillRange = rows 1–5 columns 2–4, colRange = rows 2–5 columns 1–4.
        switch (column) {
            case 4:
                int csr = sr; // row of the cell being filled
                int csc = sc; // column of the cell being filled

                endRow = ce.getEndRow();
                endCol = ce.getEndColumn();
                allRange = SheetUtil.formatRange(
                        startCol, startRow,
                        ce.getColumnCount(), ce.getRowCount());
                targetRange = SheetUtil.formatRange(
                        startCol, startRow,
                        ce.getColumnCount(), 1);
                rowRange = SheetUtil.formatRange(
                        startCol, startRow,
                        1, ce.getRowCount());
                fillRange = SheetUtil.formatRange(
                        startCol + 1, startRow,
                        ce.getColumnCount() - 1, ce.getRowCount());
                colRange = SheetUtil.formatRange(
                        startCol, startRow + 1,
                        ce.getColumnCount(), ce.getRowCount() - 1);
                String target1 = null,
                        target2 = null,
                        target3 = null,
                        target4 = null,
                        target5 = null;
                IWorkbook wb = sheet.getWorkbook();
                IWorkbook temp = set.getWorkbook();
                // Within one workbook the five rectangles are formatted as sheet-qualified
                // references; for a table in another workbook they are formatted as book-qualified
                // lists. The two helpers take the anchor as row, column and as column, row
                // respectively.
                if (wb == temp) {
                    target1 = RangeReferenceHelper.formatRangeRef(
                            set, new CellRange(startRow, startCol, endRow, endCol),
                            csr, csc, true, EmbedHelper.enabled);
                    target2 = RangeReferenceHelper.formatRangeRef(
                            set, new CellRange(startRow, startCol, endRow, startCol),
                            csr, csc, true, EmbedHelper.enabled);
                    target3 = RangeReferenceHelper.formatRangeRef(
                            set, new CellRange(startRow, startCol, startRow, endCol),
                            csr, csc, true, EmbedHelper.enabled);
                    target4 = RangeReferenceHelper.formatRangeRef(
                            set, new CellRange(startRow, startCol + 1, endRow, endCol),
                            csr, csc, true, EmbedHelper.enabled);
                    target5 = RangeReferenceHelper.formatRangeRef(
                            set, new CellRange(startRow + 1, startCol, endRow, endCol),
                            csr, csc, true, EmbedHelper.enabled);
                } else {
                    Vector<CellRange> ranges = new Vector<CellRange>();
                    ranges.add(new CellRange(startRow, startCol, endRow, endCol));
                    target1 = RangeReferenceHelper.formatRangeList(
                            temp, set, ranges,
                            csc, csr, true, EmbedHelper.enabled);
                    // One vector is reused; slot 0 is replaced before each formatting call.
                    ranges.setElementAt(new CellRange(startRow, startCol, endRow, startCol), 0);
                    target2 = RangeReferenceHelper.formatRangeList(
                            temp, set, ranges,
                            csc, csr, true, EmbedHelper.enabled);
                    ranges.setElementAt(new CellRange(startRow, startCol, startRow, endCol), 0);
                    target3 = RangeReferenceHelper.formatRangeList(
                            temp, set, ranges,
                            csc, csr, true, EmbedHelper.enabled);
                    ranges.setElementAt(new CellRange(startRow, startCol + 1, endRow, endCol), 0);
                    target4 = RangeReferenceHelper.formatRangeList(
                            temp, set, ranges,
                            csc, csr, true, EmbedHelper.enabled);
                    ranges.setElementAt(new CellRange(startRow + 1, startCol, endRow, endCol), 0);
                    target5 = RangeReferenceHelper.formatRangeList(
                            temp, set, ranges,
                            csc, csr, true, EmbedHelper.enabled);

                }

                // Outside edit mode the operands refer to the label cells stored in state: a plain
                // relative reference on this sheet, a sheet-qualified one within the same book, or
                // a book-qualified list otherwise.
                if (!edit) {

                    Sheet s1 = state.getColumnLabelSheet();
                    Sheet s2 = state.getRowLabelSheet();

                    IWorkbook sw = s1.getWorkbook();
                    IWorkbook tw = s2.getWorkbook();
                    Vector<CellRange> labelRanges = new Vector<CellRange>();
                    DoorEvent columnCell = state.getColumnLabelCell();
                    DoorEvent rowCell = state.getRowLabelCell();
                    int columnCellRow = columnCell.getStartRow();
                    int columnCellCol = columnCell.getStartColumn();
                    int rowCellRow = rowCell.getStartRow();
                    int rowCellCol = rowCell.getStartColumn();
                    if (s1 == sheet) {
                        operand1 = SheetUtil.formatReference(csc, csr,
                                columnCellCol,
                                columnCellRow,
                                1, 1, false, EmbedHelper.enabled);
                    } else if (sw == wb) {
                        operand1 = RangeReferenceHelper.formatRangeRef(
                                s1, new CellRange(
                                        columnCellRow,
                                        columnCellCol,
                                        columnCellRow,
                                        columnCellCol), csr, csc, false, EmbedHelper.enabled);
                    } else {
                        if (labelRanges == null || labelRanges.size() == 0) {
                            labelRanges.add(
                                    new CellRange(columnCellRow,
                                            columnCellCol,
                                            columnCellRow,
                                            columnCellCol));
                        } else {
                            labelRanges.setElementAt(
                                    new CellRange(columnCellRow,
                                            columnCellCol,
                                            columnCellRow,
                                            columnCellCol), 0);
                        }
                        operand1 = RangeReferenceHelper.formatRangeList(
                                sw, s1, labelRanges,
                                csc, csr, true, EmbedHelper.enabled);
                        labelRanges.setElementAt(new CellRange(startRow, startCol, endRow, startCol), 0);
                    }
                    // A label list already holding the column label has slot 0 replaced rather
                    // than appended, so the list keeps exactly one rectangle.
                    if (s2 == sheet) {
                        operand2 = SheetUtil.formatReference(csc, csr,
                                rowCellCol,
                                rowCellRow,
                                1, 1, false, EmbedHelper.enabled);
                    } else if (tw == wb) {
                        operand2 = RangeReferenceHelper.formatRangeRef(
                                s2, new CellRange(rowCellRow, rowCellCol, rowCellRow, rowCellCol),
                                csr, csc, false, EmbedHelper.enabled);
                    } else {
                        if (labelRanges == null || labelRanges.size() == 0)
                            labelRanges.add(new CellRange(rowCellRow, rowCellCol, rowCellRow, rowCellCol));
                        else
                            labelRanges.setElementAt(new CellRange(rowCellRow, rowCellCol, rowCellRow, rowCellCol), 0);
                        operand2 = RangeReferenceHelper.formatRangeList(
                                tw,
                                s2,
                                labelRanges,
                                csc,
                                csr,
                                true,
                                EmbedHelper.enabled);
                    }
                }
                String formu2 = null;
                int fr = 0;
                int fc = 0;
                // Three formula shapes: a typed column value (column selection 0) with the row
                // label, a typed row value (row selection 0) with the column label, or both labels
                // chosen from the lists. In edit mode typed text comes from fs through
                // unwrapAndFormat and label cells from the stored positions.
                if (state.hasColumnInputItem() && state.getColumnSelection() == 0) {
                    if (edit) {
                        operand1 = unwrapAndFormat(fs[0], sheet);
                        // Position index is the row selection minus 2 when a row input item
                        // exists, else minus 1. Example: selection 3 with an input item reads
                        // getRowIndexes()[1].
                        int indexRow = state.getRowIndexes()[state.getRowSelection() - (state.hasRowInputItem() ? 2 : 1)];
                        Object tempContent = set.getCell(indexRow, startCol);
                        tempContent = unwrapValue(tempContent);
                        operand2 = formatOperand(
                                tempContent,
                                set,
                                indexRow,
                                startCol);
                    }
                    if (set == sheet)
                        formu2 = buildSumFormula(operand1, fillRange, operand2, rowRange);
                    else
                        formu2 = buildSumFormula(operand1, target4, operand2, target2);
                    // The pair formula gives a 1-based match position, so startRow + position − 1
                    // is the matched label's row; fc is the first data column. Example: startRow
                    // 4, position 3 gives fr 6. A non-numeric match makes evalInt return -1,
                    // giving startRow − 2.
                    fr = startRow + evalInt(buildPairFormula(operand2, rowRange), set, csr, csc) - 1;
                    fc = startCol + 1;
                } else if (state.hasRowInputItem() && state.getRowSelection() == 0) {
                    if (edit) {
                        int indexCol = state.getColumnIndexes()[state.getColumnSelection() - (state.hasColumnInputItem() ? 2 : 1)];
                        Object tempContent = set.getCell(startRow, indexCol);
                        tempContent = unwrapValue(tempContent);
                        operand1 = formatOperand(
                                tempContent, set, startRow, indexCol);
                        operand2 = unwrapAndFormat(fs[1], sheet);
                    }
                    if (set == sheet) {
                        formu2 = buildLimitFormula(operand2, colRange, operand1, targetRange);
                    } else {
                        formu2 = buildLimitFormula(operand2, target5, operand1, target3);
                    }
                    fr = startRow + 1;
                    fc = startCol + evalInt(buildPairFormula(operand1, target3), set, csr, csc) - 1;
                } else {
                    if (edit) {
                        int indexCol = state.getColumnIndexes()[state.getColumnSelection() - (state.hasColumnInputItem() ? 2 : 1)];
                        Object tempContent = set.getCell(startRow, indexCol);
                        tempContent = unwrapValue(tempContent);
                        operand1 = formatOperand(
                                tempContent, set, startRow, indexCol);
                        int indexRow = state.getRowIndexes()[state.getRowSelection() - (state.hasRowInputItem() ? 2 : 1)];
                        tempContent = set.getCell(indexRow, startCol);
                        tempContent = unwrapValue(tempContent);
                        operand2 = formatOperand(
                                tempContent, set, indexRow, startCol);
                    }
                    if (set == sheet) {
                        formu2 = buildChooseFormula(allRange, operand2, rowRange, operand1, targetRange);
                    } else {
                        formu2 = buildChooseFormula(target1, operand2, target2, operand1, target3);
                    }
                    fr = startRow + evalInt(buildPairFormula(operand2, rowRange), set, csr, csc) - 1;
                    fc = startCol + evalInt(buildPairFormula(operand1, target3), set, csr, csc) - 1;
                }
                // Evaluated at the destination cell; fr and fc let writeCell copy the number
                // format of the matched table cell.
                Object result = FormulaEvaluator.computeValue(formu2, sheet, sr, sc, 1);
                writeCell(set, sheet, result, sr, sc, sr, sc, 4, 0, 0, fr, fc);
                break;
            case 5:
                int labelCol = startCol + 1;
                // With a column input item, selection 0 reads position 0 and others subtract 2;
                // without one, 1 is subtracted. Example: input item present, selection 4 reads
                // getColumnIndexes()[2]; absent, it reads [3].
                int columnIndex = state.getColumnIndexes()[state.getColumnSelection()
                        - (state.hasColumnInputItem() ? state.getColumnSelection() == 0 ? 0 : 2 : 1)];
                // Source cell is the first label after the corner; tr and tc point at the chosen
                // column's label cell, which writeCell uses when it is not the typed entry.
                writeCell(set, sheet, fs[0], sr, sc, startRow, labelCol, 5, startRow, columnIndex, 0, 0);
                break;
            case 6:
                int labelRow = startRow + 1;
                int rowIndex = state.getRowIndexes()[state.getRowSelection()
                        - (state.hasRowInputItem() ? state.getRowSelection() == 0 ? 0 : 2 : 1)];
                // Mirror of case 5 for the row label: source is the first label below the corner
                // and tr, tc the chosen row's label cell.
                writeCell(set, sheet, fs[1], sr, sc, labelRow, startCol, 6, rowIndex, startCol, 0, 0);
                break;
        }
        return true;
    }


    /**
     * Turns typed text into a formula operand. A value from evaluateInCell wraps the text in the
     * function named by code 382 when above 1.0, else by code 394; otherwise evaluateInSheet's
     * number is written with Double.toString, and text neither can read becomes a quoted literal.
     * Example: a cell-level value of 5 gives name382("text").
     */
    private String unwrapAndFormat(String seed, Sheet sheet) {
        String result = null;
        double number = FormulaEvaluator.evaluateInCell(seed, sheet);
        if (Double.isNaN(number)) {
            number = FormulaEvaluator.evaluateInSheet(sheet.getControl().getSystem(), seed);
            if (Double.isNaN(number)) {
                result = "\"" + seed + "\"";
            } else {
                result = Double.toString(number);
            }
        } else {
            result = number > 1.0 ?
                    buildMaxFormula(seed) :
                    buildMinFormula(seed);
        }
        return result;
    }

    /**
     * Produces the function name for code 382 followed by the seed as one quoted argument.
     */
    private String buildMaxFormula(String seed) {
        StringBuffer sb = new StringBuffer();
        sb.append(SheetUtil.codeToName(382));
        sb.append("(\"");
        sb.append(seed);
        sb.append("\")");
        return sb.toString();
    }

    /**
     * Same shape as buildMaxFormula with the name for code 394.
     */
    private String buildMinFormula(String seed) {
        StringBuffer sb = new StringBuffer();
        sb.append(SheetUtil.codeToName(394));
        sb.append("(\"");
        sb.append(seed);
        sb.append("\")");
        return sb.toString();
    }


    /**
     * Writes content into (dr, dc) of sheet inside a CompoundEdit and copies a number format from
     * the table sheet: from (sr, sc) for a typed label, from (tr, tc) for a chosen label, from
     * (er, ec) for a lookup result. A typed label whose source cell is numeric is converted to a
     * number; a chosen label takes the numeric value of its cell.
     */
    private void writeCell(Sheet set, Sheet sheet,
                           Object content,
                           int dr, int dc,
                           int sr, int sc,
                           int column,
                           int tr, int tc, int er, int ec) {
        int attribute = 0;
        CompoundEdit compoundEdit = new CompoundEdit();
        // The change record is added before any edit so undo restores the destination as it was.
        compoundEdit.addEdit(new CellChangeRecord(sheet, dr, dc, dr, dc));
        AttributeTable at;
        IWorkbook wb = set.getWorkbook();
        // && binds tighter than ||: this branch covers case 5 with a typed column value or case 6
        // with a typed row value.
        if (column == 5 && state.hasColumnInputItem() && state.getColumnSelection() == 0
                || column == 6 && state.hasRowInputItem() && state.getRowSelection() == 0) {
            if (unwrapValue(set.getCell(sr, sc)) instanceof Number) {
                content = toNumberIfNumeric(set.getControl().getSystem(), content);
            }
            at = (AttributeTable) wb.getStyleTable();
            attribute = at.getFormatAttr(set.getAttrIndex(sr, sc));
        } else if (column == 5 || column == 6) {
            Object newAdd = set.getCell(tr, tc);
            newAdd = unwrapValue(newAdd);
            if (newAdd instanceof Number)
                content = unwrapValue(set.getCell(tr, tc));
            at = (AttributeTable) wb.getStyleTable();
            attribute = at.getFormatAttr(set.getAttrIndex(tr, tc));
        }

        if (column == 4) {
            at = (AttributeTable) wb.getStyleTable();
            attribute = at.getFormatAttr(set.getAttrIndex(er, ec));
        }
        // From here on wb is the destination workbook, not the table's.
        wb = sheet.getWorkbook();
        // Attribute 0 leaves the destination style as it is; a positive one is merged into the
        // existing style by withFormat.
        if (attribute >= 1) {
            int oldAttr = sheet.getAttrIndex(dr, dc);
            at = (AttributeTable) wb.getStyleTable();
            sheet.setCellAttrId(
                    dr, dc,
                    at.withFormat(oldAttr, attribute),
                    -1);
        }
        if (SheetOps.isReadOnly(wb)
                && !RevisionTracker.limitReached) {
            // revisionCount is zeroed before editRange so the Batch records only revisions made by
            // this write, and zeroed again afterwards.
            RevisionTracker.revisionCount = 0;
            RevisionTracker.editRange(
                    sheet,
                    dr, dc,
                    1, 1,
                    content);
            Batch batch = new Batch(wb,
                    RevisionTracker.revisionCount);
            compoundEdit.addEdit(batch);
            RevisionTracker.revisionCount = 0;
        }

        compoundEdit.addEdit(DoorCheck.getConflictView(wb));
        SheetOps.refreshCells(wb,
                sheet,
                dr, dc,
                dr, dc);
        // Picture content in the old cell is cleared through the sheet's change log before the new
        // value replaces it.
        Object oldContent = sheet.getCell(dr, dc);
        if (oldContent instanceof SolidPictureContent) {
            ((SolidPictureContent) oldContent).clear(sheet.getChangeLog(),
                    dr,
                    dc);
        }
        sheet.setCellValue(dr, dc, content);
        // The edit is closed once the value is in place, and the finished edit is then passed to
        // EmbedHelper.embedCellsSimple with the document name and this sheet's id.
        compoundEdit.end();
        // Formula values on Cell2 sheets are also applied through DrawUtil.applyCellValue.
        if (content instanceof FormulaValue && sheet instanceof emo.sheet.Cell2)
            app.calc.DrawUtil.applyCellValue((emo.sheet.Cell2) sheet, dr, dc, content, true);
        Recalc.fillRange(wb, sheet, dr, dc, dr, dc);
        EmbedHelper.embedCellsSimple(set.getControl().getSystem(),
                compoundEdit, "查阅", sheet.getWorkbook().getDocumentName(),
                new int[]{sheet.getSheetId()}, true, false);
    }

    /**
     * Returns a Double when evaluateInSheet reads the text as a number, else the object unchanged;
     * the cast means content must be a String here.
     */
    private Object toNumberIfNumeric(AppSystem system, Object obj) {
        double n = FormulaEvaluator.evaluateInSheet(system, (String) obj);
        if (!Double.isNaN(n)) return Double.valueOf(n);
        else return obj;
    }

    /**
     * Refuses the destination when SheetOps.canMoveCells rejects the single cell, when the sheet
     * carries one reserved name, or when it is locked; only the last two show a message here.
     */
    private boolean canEdit(Sheet sheet, DoorEvent event) {
        int sr = event.getStartRow();
        int sc = event.getStartColumn();
        CellRange chunk = new CellRange(sr, sc, sr, sc);
        Vector<CellRange> ces = new Vector<CellRange>();
        ces.add(chunk);
        Sheet[] sheets = new Sheet[1];
        sheets[0] = sheet;
        if (!SheetOps.canMoveCells(sheet.getWorkbook(), sheets, ces)) return false;

        if (sheet.getName().equals("日志")) {
            MessageDialog.showErrorCode("w11393");
            return false;
        }
        if (sheet.isLocked()) {
            MessageDialog.showErrorCode("w10111");
            return false;
        }
        return true;
    }

    /**
     * Computes the wizard's preview without writing cells: case 0 uses both chosen labels, case 1
     * typed s1 with the row label, case 2 the column label with typed s2. The formula is evaluated
     * on the table sheet at its active cell and refused with w11278 when it is not a FormulaValue
     * or yields an error value. On success state receives three display strings: column value, row
     * value and result.
     */
    protected boolean fillCells(Sheet sheet, String s1, String s2, int column) {
        CellRange chunk = state.getTableRange();
        int startRow = chunk.getStartRow();
        int startCol = chunk.getStartColumn();
        Sheet set = state.getTableSheet();
        int row = set.getActiveRow();
        int col = set.getActiveColumn();
        int endRow = 0;
        int endCol = 0;
        String[] fs = new String[3];
        String formu2 = "";
        String allPatchRange = SheetUtil.formatRange(startCol, startRow,
                chunk.getColumnCount(), chunk.getRowCount());
        String targetAntenna = SheetUtil.formatRange(startCol, startRow,
                chunk.getColumnCount(), 1);
        String rowAntenna = SheetUtil.formatRange(startCol, startRow,
                1, chunk.getRowCount());
        String fillSpace = SheetUtil.formatRange(startCol + 1, startRow,
                chunk.getColumnCount() - 1, chunk.getRowCount());
        String colSpace = SheetUtil.formatRange(startCol, startRow + 1,
                chunk.getColumnCount(), chunk.getRowCount() - 1);

        String temp1 = null, temp2 = null;

        switch (column) {
            case 0:
                int tcsr = startRow;
                // Header-row label position for the chosen column, using the same offset rule as
                // applyFill.
                int tcsc = state.getColumnIndexes()[state.getColumnSelection() -
                        (state.hasColumnInputItem() ? 2 : 1)];
                Object tempContent = unwrapValue(set.getCell(tcsr, tcsc));
                temp2 = formatOperand(
                        tempContent, set, tcsr, tcsc);

                tcsr = state.getRowIndexes()[state.getRowSelection() -
                        (state.hasRowInputItem() ? 2 : 1)];
                tcsc = startCol;
                tempContent = unwrapValue(set.getCell(tcsr, tcsc));
                temp1 = formatOperand(
                        tempContent, set, tcsr, tcsc);
                formu2 = buildChooseFormula(allPatchRange, temp1, rowAntenna, temp2, targetAntenna);
                // endRow and endCol locate the matched data cell, whose style formats the result
                // below.
                endRow = startRow + evalInt(buildPairFormula(temp1, rowAntenna), sheet, row, col) - 1;
                endCol = startCol + evalInt(buildPairFormula(temp2, targetAntenna), sheet, row, col) - 1;
                break;
            case 1:
                formu2 = null;
                temp2 = unwrapAndFormat(s1, sheet);
                tcsr = state.getRowIndexes()[state.getRowSelection() -
                        (state.hasRowInputItem() ? 2 : 1)];
                tcsc = startCol;
                tempContent = unwrapValue(set.getCell(tcsr, tcsc));
                temp1 = formatOperand(
                        tempContent, set, tcsr, tcsc);
                formu2 = buildSumFormula(temp2, fillSpace, temp1, rowAntenna);
                endRow = startRow + evalInt(buildPairFormula(
                        temp1, rowAntenna
                ), sheet, row, col) - 1;
                // With a typed column value the result style comes from the first data column.
                endCol = startCol + 1;
                break;
            case 2:
                formu2 = null;
                tcsr = startRow;
                tcsc = state.getColumnIndexes()[state.getColumnSelection() -
                        (state.hasColumnInputItem() ? 2 : 1)];
                tempContent = unwrapValue(set.getCell(tcsr, tcsc));
                temp1 = formatOperand(
                        tempContent, set, tcsr, tcsc);
                temp2 = unwrapAndFormat(s2, sheet);
                formu2 = buildLimitFormula(temp2, colSpace, temp1, targetAntenna);
                endRow = startRow + 1;
                endCol = startCol + evalInt(buildPairFormula(
                        temp1, targetAntenna
                ), sheet, row, col) - 1;
                break;
        }
        Object result = FormulaEvaluator.computeValue(formu2, set, row, col, 1);
        if (result instanceof FormulaValue) {
            CellFormulaEngine.recalc((FormulaValue) result, sheet, row, col);
        } else {
            MessageDialog.showErrorCode("w11278");
            return false;
        }
        if (((FormulaValue) result).getValue() instanceof ErrorValue) {
            MessageDialog.showErrorCode("w11278");
            return false;
        }
        CellStyle style = null;
        // A typed value is shown in the style of the first label after the corner, or a new
        // default style when that cell has none.
        if (state.hasColumnInputItem() && state.getColumnSelection() == 0) {
            style = sheet.getCellStyle(startRow, startCol + 1);
            if (style == null) style = new CellStyle(sheet);
            Object obj = evalValue(s1, set);
            fs[0] = SheetUtil.valueToString(set.getWorkbook(), obj, style);
        } else fs[0] = s1;
        if (state.hasRowInputItem() && state.getRowSelection() == 0) {
            style = sheet.getCellStyle(startRow + 1, startCol);
            if (style == null) style = new CellStyle(sheet);
            Object obj = evalValue(s2, set);
            fs[1] = SheetUtil.valueToString(set.getWorkbook(), obj, style);
        } else fs[1] = s2;
        // A null result value is shown as "0" rather than formatted.
        if (((FormulaValue) result).getValue() == null) fs[2] = "0";
        else {
            style = sheet.getCellStyle(endRow, endCol);
            if (style == null) style = new CellStyle(sheet);
            fs[2] = SheetUtil.valueToString(
                    set.getWorkbook(),
                    result,
                    style);
        }
        state.setResults(fs);
        return true;
    }

    /**
     * Adds "=" because callers pass a pair formula without one, evaluates and recalculates it,
     * unwraps nested values and truncates a Number with intValue. Returns -1 for a non-formula or
     * non-numeric result; callers add the result to a start index minus 1 to turn a 1-based
     * position into an absolute one.
     */
    private int evalInt(String formula, Sheet set, int row, int col) {
        int result = -1;
        Object tempResult = FormulaEvaluator.computeValue("=" + formula, set, row, col, 1);
        if (tempResult instanceof FormulaValue) {
            FormulaValue tempValue = (FormulaValue) tempResult;
            CellFormulaEngine.recalc(tempValue, set, row, col);
            Object tempObj = unwrapValue(tempResult);
            if (tempObj instanceof Number) {
                result = ((Number) tempObj).intValue();
            }
        }
        return result;
    }

    /**
     * The cast requires evaluateInCellFull to return a Double; a NaN result falls back to the
     * original text.
     */
    private Object evalValue(String s, Sheet set) {
        Object result = FormulaEvaluator.evaluateInCellFull(s, set);
        if (Double.isNaN(((Double) result).doubleValue())) result = s;
        return result;
    }

    /**
     * Numbers become their toString text; anything else, null included, becomes a quoted literal
     * of its display text with inner quotes doubled. Example: He said "hi" becomes "He said
     * ""hi""".
     */
    private String formatOperand(Object obj, Sheet set, int row, int col) {
        String result = null;
        boolean endsWithString = obj instanceof Number;
        endsWithString = !endsWithString;
        if (endsWithString) {
            result = "\"" +
                    SheetUtil.valueToString(
                            set.getWorkbook(),
                            obj,
                            set.getCellStyle(row, col)).replace("\"", "\"\"") +
                    "\"";
        } else result = obj.toString();
        return result;
    }

    /**
     * Shape: =name607(s1, pair(s2, s3), pair(s4, s5)), with the locale list separator in place of
     * the commas. s1 is the table, s2 and s4 the row and column operands, s3 and s5 the first
     * column and first row.
     */
    private String buildChooseFormula(String s1, String s2, String s3, String s4, String s5) {
        StringBuffer sb = new StringBuffer();
        sb.append("=").append(SheetUtil.codeToName(607));
        sb.append("(").append(s1);
        char deli = FormatSettings.getListSeparator();
        sb.append(deli)
                .append(buildPairFormula(s2, s3)).append(deli)
                .append(buildPairFormula(s4, s5)).append(")");
        return sb.toString();
    }

    /**
     * Shape: name609(s1, s2,) with a trailing separator, so the third argument is left empty.
     */
    private String buildPairFormula(String s1, String s2) {
        char deli = FormatSettings.getListSeparator();
        StringBuffer sb = new StringBuffer();
        sb.append(SheetUtil.codeToName(609)).append("("
        ).append(s1).append(deli
        ).append(s2).append(deli
        ).append(")");
        return sb.toString();
    }

    /**
     * Shape: =name605(s1, s2, pair(s3, s4)) with the locale separator.
     */
    private String buildSumFormula(String s1, String s2,
                                   String s3, String s4) {
        StringBuffer sb = new StringBuffer();
        sb.append("=").append(SheetUtil.codeToName(605));
        sb.append("(").append(s1);
        char deli = FormatSettings.getListSeparator();
        sb.append(deli).append(s2)
                .append(deli).append(buildPairFormula(s3, s4));
        return sb.append(")").toString();
    }


    /**
     * Shape: =name613(s1, s2, pair(s3, s4)); a space follows the first separator.
     */
    private String buildLimitFormula(String s1, String s2,
                                     String s3, String s4) {
        StringBuffer sb = new StringBuffer();
        sb.append("=").append(SheetUtil.codeToName(613));
        sb.append("(").append(s1);
        char deli = FormatSettings.getListSeparator();
        sb.append(deli).append(" ").append(s2).
                append(deli).append(buildPairFormula(s3, s4));
        return sb.append(")").toString();
    }

    /**
     * Checks a typed value before the wizard accepts it: checkSeriesValue compares it against the
     * label line, non-numeric texts are quoted, and the same formula shape as fillCells case 1
     * (vertical) or case 2 is evaluated at the table's top-left cell. Only the FormulaValue type
     * of the result is checked, so an error value still passes here.
     */
    protected boolean validateFill(Sheet sheet, boolean vertical, String temp1, String temp2) {
        CellRange ce = state.getTableRange();
        int startRow = ce.getStartRow();
        int startCol = ce.getStartColumn();
        String targetAntenna = SheetUtil.formatRange(
                startCol, startRow,
                ce.getColumnCount(), 1);
        String rowAntenna = SheetUtil.formatRange(
                startCol, startRow,
                1, ce.getRowCount());
        String fillSpace = SheetUtil.formatRange(
                startCol + 1, startRow,
                ce.getColumnCount() - 1, ce.getRowCount());
        String colSpace = SheetUtil.formatRange(
                startCol, startRow + 1,
                ce.getColumnCount(), ce.getRowCount() - 1);
        AppSystem system = sheet.getControl()
                .getSystem();
        String formula = "";
        double m = FormulaEvaluator.evaluateInSheet(system, temp1);
        double n = FormulaEvaluator.evaluateInSheet(system, temp2);
        if (vertical) {
            if (!checkSeriesValue(m, state.getMinColumnValue(), temp1, true)) return false;
            if (Double.isNaN(m)) temp1 = "\"" + temp1 + "\"";
            if (Double.isNaN(n)) temp2 = "\"" + temp2 + "\"";
            formula = buildSumFormula(temp1, fillSpace, temp2, rowAntenna);
            if (!(FormulaEvaluator.computeValue(formula, sheet, startRow, startCol, 1) instanceof FormulaValue)) {
                MessageDialog.showErrorCode("w11278");
                return false;
            }
        } else {
            if (!checkSeriesValue(m, state.getMinRowValue(), temp1, false)) return false;
            if (Double.isNaN(m)) temp1 = "\"" + temp1 + "\"";
            if (Double.isNaN(n)) temp2 = "\"" + temp2 + "\"";
            formula = buildLimitFormula(temp1, colSpace, temp2, targetAntenna);
            if (!(FormulaEvaluator.computeValue(formula, sheet, startRow, startCol, 1) instanceof FormulaValue)) {
                MessageDialog.showErrorCode("w11278");
                return false;
            }
        }
        return true;
    }

    /**
     * For text m is NaN: the label line is scanned for String or SharedFormula cells, the smallest
     * text is kept, and op passes only when not below it; no text labels leaves cache at "" and
     * fails. For a number it fails when the line is not numeric or n, the stored minimum, exceeds
     * m. Example: labels "b", "c" reject "a" and accept "bb".
     */
    private boolean checkSeriesValue(double m, double n, String op, boolean vertical) {
        if (Double.isNaN(m)) {
            CellRange selection = state.getTableRange();
            int fix = 0,
                    from = 0,
                    to = 0;
            String cache = "";
            String val = "";
            Sheet sheet = state.getTableSheet();
            int find = 0;
            IWorkbook book = sheet.getWorkbook();
            // Vertical reads the header row to the right of the corner, otherwise the first column
            // below it.
            if (vertical) {
                fix = selection.getStartRow();
                from = selection.getStartColumn() + 1;
                to = selection.getEndColumn();
            } else {
                fix = selection.getStartColumn();
                from = selection.getStartRow() + 1;
                to = selection.getEndRow();
            }
            for (int i = from; i <= to; i++) {
                Object content = vertical ?
                        sheet.getCell(fix, i) : sheet.getCell(i, fix);
                content = unwrapValue(content);
                if (!(content instanceof String)
                        && !(content instanceof SharedFormula))
                    continue;
                val = SheetUtil.valueToString(
                        book,
                        content, new CellStyle(
                                book.getContext()));
                if (find == 0) {
                    cache = val;
                    find = 1;
                } else if (ValueComparator.compareText(cache, val, false) > 0)
                    cache = val;
            }
            if (cache != "" && ValueComparator.compareText(op, cache, false) >= 0)
                return true;
            else {
                MessageDialog.showErrorCode("w11281");
                return false;
            }
        }
        // && binds tighter than ||, so any one of the three conditions rejects the value.
        if (vertical && !state.isColumnNumeric() || !vertical && !state.isRowNumeric() || n > m) {
            MessageDialog.showErrorCode("w11281");
            return false;
        }
        return true;
    }

    /**
     * Applies fill state to the data area: vertical covers the rows below the label row across
     * every column, horizontal the columns right of the label column across every row, with
     * diagonalDown set only for horizontal. Example: rows 2–6, columns 1–4 vertical gives start
     * (3, 1), 4 rows by 4 columns. The book's undo manager is refreshed afterwards.
     */
    protected void refreshFillRange(Sheet sheet, boolean vertical) {
        CellRange ce = state.getTableRange();
        int startRow = ce.getStartRow();
        int startCol = ce.getStartColumn();
        int endRow = ce.getEndRow();
        int endCol = ce.getEndColumn();
        CellFormat cf;
        if (vertical) {
            cf = new CellFormat(
                    startRow + 1, startCol,
                    endRow - startRow, endCol - startCol + 1,
                    1, 0, 0, 0,
                    (byte) 0);
            cf.setTopLineVisible(true);
            cf.setDiagonalDown(false);
            AutoFillManager.applyFillState(sheet, cf);
        } else {
            cf = new CellFormat(
                    startRow, startCol + 1,
                    endRow - startRow + 1, endCol - startCol,
                    1, 0, 0, 0,
                    (byte) 0);
            cf.setTopLineVisible(true);
            cf.setDiagonalDown(true);
            AutoFillManager.applyFillState(sheet, cf);
        }
        EmbedHelper.resolveUndoManager(
                sheet.getControl().getSystem()).refresh(
                sheet.getWorkbook().getBookId());
    }

    /**
     * Walks indexes sr to er, skipping hidden columns when vertical and hidden rows otherwise, and
     * compares each visible value with the previous visible one using a case-insensitive
     * comparator. Returns true at the first value smaller than its predecessor; equal neighbours
     * are allowed. Example: 1, 3, 2 returns true at 2. Vertical reads along row targetRow.
     */
    public boolean isNotSorted(int sr, int er, int targetRow, Sheet sheet, boolean vertical) {
        ValueComparator comparator = new ValueComparator();
        comparator.ignoreCase = true;
        int compared = sr;
        int found = 0;
        for (int row = sr; row <= er; row++) {
            if (vertical && sheet.isColumnHidden(row)
                    || !vertical && sheet.isRowHidden(row))
                continue;
            if (found == 0) {
                compared = row;
                found = 1;
            } else {
                Object obj1 = vertical ?
                        sheet.getCell(targetRow, row) :
                        sheet.getCell(row, targetRow);
                obj1 = unwrapValue(obj1);
                Object obj2 = vertical ?
                        sheet.getCell(targetRow, compared) :
                        sheet.getCell(compared, targetRow);
                obj2 = unwrapValue(obj2);
                if (comparator.compare(obj2, obj1) > 0)
                    return true;
                else
                    compared = row;
            }
        }

        return false;
    }

    /**
     * True when every index is hidden, as columns when vertical and as rows otherwise; an empty
     * range gives true.
     */
    private boolean allHidden(Sheet sheet, int sr, int er, boolean vertical) {
        for (int i = sr; i <= er; i++) {
            if (vertical) {
                if (!sheet.isColumnHidden(i))
                    return false;

            } else if (!vertical && !sheet.isRowHidden(i))
                return false;
        }
        return true;
    }

    /**
     * Builds the column-label list: items[0] is a fixed placeholder, then numbers ascending,
     * texts, upper-cased booleans, and "" padding up to colCnt + 1 entries. indexes holds the
     * source columns in the same order, followed by columns of other types, so list entry k ≥ 1
     * maps to indexes[k − 1]. Also records the smallest number and whether any number was seen. An
     * unset table range is taken from the first selected range.
     */
    protected String[] collectColumnItems(Sheet sheet) {
        CellRange ce = state.getTableRange();
        if (ce == null) {
            ce = (CellRange) sheet.getSelectedRanges().get(0);
            state.setTableRange(ce);
        }
        int targetRow = ce.getStartRow();
        int startCol = ce.getStartColumn();
        int endCol = ce.getEndColumn();
        int colCnt = endCol - startCol;
        String[] items = new String[colCnt + 1];
        items[0] = "无匹配的列标志";
        ArrayList<Number> numbers = new ArrayList<Number>();
        ArrayList<String> strings = new ArrayList<String>();
        ArrayList<String> booleans = new ArrayList<String>();
        int[] numIdx = new int[colCnt];
        int[] strIdx = new int[colCnt];
        int[] booIdx = new int[colCnt];
        int[] miscellaneousIdx = new int[colCnt];
        int numCount = 0, strCount = 0,
                booCount = 0, miscellaneousCount = 0;
        double max = 0d;
        int first = 0;
        state.setColumnNumeric(false);
        // Hidden columns are skipped only on a filtered sheet, and not at all when every column of
        // the table is hidden, so the list is not left empty.
        boolean hidden = sheet.isFiltered();
        boolean stateInSearch = allHidden(sheet, startCol, endCol, true);
        for (int i = startCol + 1; i <= endCol; i++) {
            if (stateInSearch || !hidden || !sheet.isColumnHidden(i)) {
                Object obj = sheet.getCell(targetRow, i);
                obj = unwrapValue(obj);
                if (obj instanceof Number) {
                    // Despite its name, max keeps the smallest number seen, stored as the minimum
                    // column value.
                    if (first == 0) {
                        max = ((Number) obj).doubleValue();
                        first = 1;
                    } else if (max > ((Number) obj).doubleValue())
                        max = ((Number) obj).doubleValue();
                    numbers.add((Number) obj);
                    numIdx[numCount++] = i;
                } else if (obj instanceof String) {
                    addStringItem((String) obj, strings, i, strIdx, strCount++);
                } else if (obj instanceof SharedFormula) {
                    addStringItem(SheetUtil.getCellText((SharedFormula) obj),
                            strings, i, strIdx, strCount++);
                } else if (obj instanceof Boolean) {
                    addStringItem(obj.toString().toUpperCase(), booleans, i, booIdx, booCount++);
                } else {
                    miscellaneousIdx[miscellaneousCount++] = i;
                }
            }
        }
        if (first != 0) {
            state.setMinColumnValue(max);
            state.setColumnNumeric(true);
        }

        // Sorting moves numIdx entries with their values, so positions keep matching labels.
        if (numCount > 1) sortNumbers(numbers, numIdx, 0, numCount - 1);
        String[] ss = new String[strCount];
        if (strCount > 1) {
            for (int j = 0; j < strCount; j++)
                ss[j] = (String) strings.get(j);
            sortStrings(ss, strIdx, 0, strCount - 1);
        } else if (strCount == 1) ss[0] = (String) strings.get(0);
        String[] bs = new String[booCount];
        if (booCount > 1) {
            for (int j = 0; j < booCount; j++)
                bs[j] = (String) booleans.get(j);
            sortStrings(bs, booIdx, 0, booCount - 1);
        } else if (booCount == 1) bs[0] = (String) booleans.get(0);
        // Each number is displayed in the format of its own cell.
        for (int i = 0; i < numCount; i++) {
            items[i + 1] = SheetUtil.valueToString(
                    sheet.getWorkbook(),
                    numbers.get(i),
                    sheet.getCellStyle(targetRow, numIdx[i]));
        }
        for (int i = 0; i < strCount; i++)
            items[numCount + i + 1] = ss[i];
        for (int i = 0; i < booCount; i++)
            items[numCount + strCount + i + 1] = bs[i];
        int count = numCount + strCount +
                booCount + 1;
        if (count <= colCnt) {
            for (int i = count; i <= colCnt; i++) {
                items[i] = "";
            }
        }
        int[] indexes = new int[colCnt];
        System.arraycopy(numIdx, 0, indexes, 0, numCount);
        System.arraycopy(strIdx, 0, indexes, numCount, strCount);
        System.arraycopy(booIdx, 0, indexes, numCount + strCount, booCount);
        System.arraycopy(miscellaneousIdx,
                0, indexes, numCount + strCount + booCount,
                miscellaneousCount);
        state.setColumnIndexes(indexes);
        return items;
    }

    /**
     * Mirror of collectColumnItems for the first column below the corner; colCnt here counts rows
     * after the first, and the results go to the row settings.
     */
    protected String[] collectRowItems(Sheet sheet) {
        CellRange ce = state.getTableRange();
        if (ce == null) {
            ce = (CellRange) sheet.getSelectedRanges().get(0);
            state.setTableRange(ce);
        }
        int startRow = ce.getStartRow();
        int endRow = ce.getEndRow();
        int targetCol = ce.getStartColumn();
        int colCnt = endRow - startRow;
        String[] items = new String[endRow - startRow + 1];
        items[0] = "无匹配的行标志";
        ArrayList<Number> numbers = new ArrayList<Number>();
        ArrayList<String> strings = new ArrayList<String>();
        ArrayList<String> booleans = new ArrayList<String>();
        int[] numIdx = new int[colCnt];
        int[] strIdx = new int[colCnt];
        int[] booIdx = new int[colCnt];
        int[] miscellaneousIdx = new int[colCnt];
        int numCount = 0, strCount = 0,
                booCount = 0, miscellaneousCount = 0;
        double max = 0d;
        int first = 0;
        state.setRowNumeric(false);
        boolean hidden = sheet.isFiltered();
        boolean stateInSearch = allHidden(sheet, startRow, endRow, false);
        for (int i = startRow + 1; i <= endRow; i++) {
            if (stateInSearch || !hidden || !sheet.isRowHidden(i)) {
                Object obj = sheet.getCell(i, targetCol);
                obj = unwrapValue(obj);
                if (obj instanceof Number) {
                    if (first == 0) {
                        max = ((Number) obj).doubleValue();
                        first = 1;
                    } else if (max > ((Number) obj).doubleValue())
                        max = ((Number) obj).doubleValue();
                    numbers.add((Number) obj);
                    numIdx[numCount++] = i;
                } else if (obj instanceof String) {
                    addStringItem((String) obj, strings, i, strIdx, strCount++);
                } else if (obj instanceof SharedFormula) {
                    addStringItem(SheetUtil.getCellText((SharedFormula) obj),
                            strings, i, strIdx, strCount++);
                } else if (obj instanceof Boolean) {
                    addStringItem(obj.toString().toUpperCase(), booleans, i, booIdx, booCount++);
                } else {
                    miscellaneousIdx[miscellaneousCount++] = i;
                }
            }
        }
        if (first != 0) {
            state.setMinRowValue(max);
            state.setRowNumeric(true);
        }

        if (numCount > 1) sortNumbers(numbers, numIdx, 0, numCount - 1);
        String[] ss = new String[strCount];
        if (strCount > 1) {
            for (int j = 0; j < strCount; j++)
                ss[j] = (String) strings.get(j);
            sortStrings(ss, strIdx, 0, strCount - 1);
        } else if (strCount == 1) ss[0] = (String) strings.get(0);
        String[] bs = new String[booCount];
        if (booCount > 1) {
            for (int j = 0; j < booCount; j++)
                bs[j] = (String) booleans.get(j);
            sortStrings(bs, booIdx, 0, booCount - 1);
        } else if (booCount == 1) bs[0] = (String) booleans.get(0);
        for (int i = 0; i < numCount; i++) {
            items[i + 1] = SheetUtil.valueToString(
                    sheet.getWorkbook(),
                    numbers.get(i),
                    sheet.getCellStyle(numIdx[i], targetCol));
        }
        for (int i = 0; i < strCount; i++)
            items[numCount + i + 1] = ss[i];
        for (int i = 0; i < booCount; i++)
            items[numCount + strCount + i + 1] = bs[i];
        int count = numCount + strCount +
                booCount + 1;
        if (count <= colCnt) {
            for (int i = count; i <= colCnt; i++) {
                items[i] = "";
            }
        }
        int[] indexes = new int[colCnt];
        System.arraycopy(numIdx, 0, indexes, 0, numCount);
        System.arraycopy(strIdx, 0, indexes, numCount, strCount);
        System.arraycopy(booIdx, 0, indexes, numCount + strCount, booCount);
        System.arraycopy(miscellaneousIdx,
                0, indexes, numCount + strCount + booCount,
                miscellaneousCount);
        state.setRowIndexes(indexes);
        return items;
    }


    /**
     * In-place recursive sort into ascending order: the pivot position o moves with each swap,
     * elements left of it that compare as 1 against it and elements right of it that it compares
     * as 1 against are swapped across, and index is swapped alongside so positions stay aligned.
     * Each side of the final pivot is then sorted.
     */
    private void sortStrings(String[] strings, int[] index, int s, int e) {
        if (s >= e) return;
        int i = s, j = e;
        int o = (i + j) / 2;
        while (i < j) {
            while (i < o) {
                if (ValueComparator.compareText(strings[i], strings[o], false) != 1) {
                    i++;
                    continue;
                }
                String temp = strings[i];
                strings[i] = strings[o];
                strings[o] = temp;
                int tempIndex = index[i];
                index[i] = index[o];
                index[o] = tempIndex;
                o = i;
                break;
            }
            for (; o < j; j--) {
                if (ValueComparator.compareText(strings[o], strings[j], false) == 1) {
                    String temp = strings[j];
                    strings[j] = strings[o];
                    strings[o] = temp;
                    int tempIndex = index[o];
                    index[o] = index[j];
                    index[j] = tempIndex;
                    o = j;
                    break;
                }
            }
        }
        sortStrings(strings, index, s, o - 1);
        sortStrings(strings, index, o + 1, e);
    }

    /**
     * Callers pass the count before incrementing, so index[strCount] is this item's slot.
     */
    private void addStringItem(String item, ArrayList<String> strings, int i, int[] index, int strCount) {
        strings.add(item);
        index[strCount] = i;
    }

    /**
     * Same partition scheme as sortStrings on double values. Moved values are stored back as boxed
     * Double, so an Integer entry becomes a Double once swapped.
     */
    private void sortNumbers(ArrayList<Number> numbers, int[] index, int s, int e) {
        if (s >= e) return;
        int i = s, j = e;
        int o = (i + j) / 2;
        while (i < j) {
            while (i < o) {
                if (!(numbers.get(i).doubleValue() > numbers.get(o).doubleValue())) {
                    i++;
                    continue;
                }
                double temp = numbers.get(i).doubleValue();
                numbers.set(i, numbers.get(o));
                numbers.set(o, temp);
                int tempIndex = index[i];
                index[i] = index[o];
                index[o] = tempIndex;
                o = i;
                break;
            }
            for (; o < j; j--) {
                if (numbers.get(o).doubleValue() > numbers.get(j).doubleValue()) {
                    double temp = numbers.get(j).doubleValue();
                    numbers.set(j, numbers.get(o).doubleValue());
                    numbers.set(o, temp);
                    int tempIndex = index[j];
                    index[j] = index[o];
                    index[o] = tempIndex;
                    o = j;
                    break;
                }
            }
        }
        sortNumbers(numbers, index, s, o - 1);
        sortNumbers(numbers, index, o + 1, e);
    }

    /**
     * Follows nested FormulaValue wrappers down to the plain value; null and non-formula objects
     * pass through.
     */
    private Object unwrapValue(Object obj) {
        while (obj instanceof FormulaValue) {
            FormulaValue formulaValue = (FormulaValue) obj;
            obj = formulaValue.getValue();
        }
        return obj;
    }

    /**
     * Creates the settings on first use when init returned before making them.
     */
    WizardSettings getState() {
        if (state == null) {
            state = new WizardSettings();
        }
        return state;
    }
    protected String getFormula() {
        return formula;
    }

    /**
     * Scans the first column from startRow through endRow, corner included, and shows w11279 at
     * the first error value.
     */
    private boolean hasBlockedRow(Sheet sheet, DoorEvent event) {
        boolean result = false;
        int startRow = event.getStartRow();
        int endRow = event.getEndRow();
        int targetCol = event.getStartColumn();
        for (int i = startRow; i <= endRow; i++) {
            Object obj = sheet.getCell(i, targetCol);
            obj = unwrapValue(obj);
            if (obj instanceof ErrorValue) {
                result = true;
                MessageDialog.showErrorCode("w11279");
                break;
            }
        }
        return result;
    }
    /**
     * Scans the header row from the column after the corner, so the corner cell is left to
     * hasBlockedRow.
     */
    private boolean hasBlockedColumn(Sheet sheet, DoorEvent event) {
        boolean result = false;
        int targetRow = event.getStartRow();
        int startCol = event.getStartColumn();
        int endCol = event.getEndColumn();
        for (int i = startCol + 1; i <= endCol; i++) {
            Object obj = sheet.getCell(targetRow, i);
            obj = unwrapValue(obj);
            if (obj instanceof ErrorValue) {
                result = true;
                MessageDialog.showErrorCode("w11279");
                break;
            }
        }
        return result;
    }
}
