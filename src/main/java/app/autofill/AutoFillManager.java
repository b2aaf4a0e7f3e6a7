/*
 * Sorts a rectangular block of the active sheet by up to three key columns (or key rows), moving
 * whole rows (or columns) and writing them back with undo records. Entry points take the block
 * from the selection or from a cursor cell and restore any sort record saved on the sheet. They
 * then either show AutoFillDialog or build a one-key state directly, and pass it through
 * applyStateOn to fillRange. The dialog reads labels from getNames, getTitles, getLabels and
 * getOptions, and returns its choices through setWidths, setHeights and setValues. fillRange loads
 * the block into the static cellGrid and the packed sortKeys, reorders the keys, and then
 * writeFillCells copies each unit to its new place, shifting formulas. loadCellGrid must run
 * before the sort passes and writeFillCells, because they share cellGrid, sortKeys, skipRows,
 * mergeWidth and mergeHeight, and fillRange clears cellGrid and skipRows at the end.
 */
package app.autofill;

import app.door.check.DoorCheck;
import app.door.check.GridEditor;
import app.paste.ClipPasteHelper;
import app.formula.eval.DoorHitUtil;
import app.events.TableModelData;
import app.dataimport.ui.AutoFilter;
import app.dataimport.ui.DoorSession;
import app.formula.ColumnNames;
import app.core.dialog.sort.AutoFillChoice;
import app.core.dialog.sort.AutoFillDialog;
import app.calc.Recalc;
import app.formula2.CellLock;
import app.formula.FormulaTokens;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor2.SheetView;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.record.log.action.ActionLog;
import app.shape.LinkedObject;
import app.sheet.util.ColorUtil;
import app.sheet.util.CellPool;
import app.sheet.util.SheetUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.StringUtil;
import app.util.value.ValueWrapper;

import app.paste.CellRange;
import emo.doors.DoorsDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttributeTable;
import emo.sheet.SheetModel;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetDbUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.undo.RowHeightChange;
import emo.ss1.undo.UndoSheetEdit;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.options.UiDefaults;

import java.util.HashMap;
import java.util.Vector;

/**
 * 排序管理器：负责对工作表区域按行或按列排序。
 */
public class AutoFillManager implements TableModelData {
    /**
     * True while a quick sort started from fillWithDirection or fillAt is running; the helpers
     * then build a one-key state directly instead of showing AutoFillDialog.
     */
    private boolean batchMode;
    /**
     * True when the first row (or first merged band of step rows) looks different from the rows
     * below it and is left out of the sort; apply toggles it and moves the selection's start row
     * to match.
     */
    private boolean canExtend;
    /**
     * Key choices for the dialog: a fixed entry 0, then one label per column of the block, taken
     * from that column's header-row text or built by columnLabel when the cell is empty.
     */
    private String[] columnLabels;
    /**
     * Same length as columnLabels: a fixed entry 0, then a prefix plus each column's 1-based
     * number or letter name, depending on EmbedHelper.isEnabled.
     */
    private String[] columnLetters;
    /**
     * Built by getOptions: a fixed entry 0, then the date name lists, then each further custom
     * list joined into one string.
     */
    private String[] modeLabels;
    /**
     * Set by the dialog through setValues; a non-null value after show() returns means the dialog
     * was confirmed and a sort should run.
     */
    private Object[] pendingData;
    /**
     * Three ints exchanged with the dialog: [0] is the custom order index, bit 1 of [1] feeds
     * setDiagonalUp, and bits 1 and 2 of [2] feed setDiagonalDown and, inverted, setGridHidden in
     * buildState.
     */
    private int[] flags;
    /**
     * Inclusive end of the current run of tied keys while sortByColumnKey or sortByTwoKeys walk
     * sortKeys; runStart holds its start.
     */
    private int runEnd;
    /**
     * Seven ints exchanged with the dialog: [0], [2] and [4] are 1-based key positions (0 for
     * none), [1], [3] and [5] are 0 for ascending, and [6] marks a header row.
     */
    private int[] layout;
    /**
     * The block being sorted, in sheet coordinates; rewritten by prepareFill, sortFromCell,
     * fillSingleSelected and apply.
     */
    private CellRange selection;
    private int runStart;
    /**
     * True when the block is exactly step rows tall, so leaving out a header would leave nothing
     * to sort.
     */
    private boolean lastFullSpan;
    /**
     * The last sort state either read from the sheet by loadFillState or built by buildState or
     * buildQuickState; getWidths and getHeights fall back to it.
     */
    private CellFormat fillState;
    /**
     * Result of CellArrayUtil.getRangeKind for the block size; writeFillCells copies row height
     * codes only when it is 50 or 30.
     */
    private int sheetKind = -1;
    /**
     * Direction for the quick sort paths; buildQuickState sets bit 1 of the state flags when it is
     * false.
     */
    private boolean ascending;
    /**
     * The one shared instance used by every static entry point, so dialog state carries over
     * between calls.
     */
    private static AutoFillManager instance = new AutoFillManager();
    /**
     * Custom order index from the last dialog run (flags[0]); buildQuickState reuses it so quick
     * sorts keep the same list.
     */
    private static int customOrder;
    /**
     * One flag per row (or per column in column mode) of the block, true when the sheet reports it
     * skipped; only indexes that are multiples of the merge stride are set.
     */
    private boolean[] skipRows;
    /**
     * Rows per merged cell inside the block (1 when there is none), set by checkMergedRegions;
     * row-mode loops step by it. mergeHeight holds the matching column count.
     */
    private static int mergeWidth;
    private static int mergeHeight;
    /**
     * Rows that make up one header band: 1 normally, the height of a merged cell on the first row,
     * or 0 when the header lies above the block or the block is a list.
     */
    private int step = 1;
    /**
     * The list object found at the clicked cell, if any; when set, its target range replaces the
     * computed block.
     */
    private ClickContext listTarget;
    /**
     * Copies of the selection saved before the dialog, so the original selection can be restored
     * afterwards.
     */
    private CellRange[] savedRanges;
    /**
     * Comparator and settings holder shared by all sort steps; its ascendingOrder and collectOnly
     * fields are switched between passes.
     */
    private static StringUtil sortHelper = new StringUtil();
    /**
     * One entry per sort unit (a row of the block in row mode, a column in column mode), holding
     * that unit's cells in their original order; sorting only permutes sortKeys, never this array.
     */
    private static ExtendedAttribute[][] cellGrid;
    // 高 32 位为 cellGrid 中的行号，低 32 位为工作表中的行号或列号
    private static long[] sortKeys;

    /**
     * Sorts using the current selection and, unless batchMode is already set, opens the dialog.
     */
    public static void fillOnce(SheetView sheetView) {
        instance.fillSelection(sheetView);
    }

    /**
     * Quick sort in the given direction with no dialog. batchMode is cleared afterwards so a later
     * fillOnce shows the dialog, and clearFillState then clears the saved entries.
     */
    public static void fillWithDirection(SheetView sheetView, boolean forward) {
        instance.ascending = forward;
        instance.batchMode = true;
        instance.fillSelection(sheetView);
        instance.batchMode = false;
        clearFillState(sheetView.getWorkbook());
    }

    /**
     * Looks up the reference stored for the active sheet and nulls its three entries; nothing
     * happens when no reference is stored.
     */
    private static void clearFillState(IWorkbook workbook) {
        int sheetId = workbook.getActiveSheetId();
        int[] attrRefs = (int[]) workbook.getAttribute(sheetId, 210, 8);
        if (attrRefs == null) {
            return;
        }
        int ref = attrRefs[0];
        workbook.setAttribute(sheetId, ref, 0, null);
        workbook.setAttribute(sheetId, ref, 1, null);
        workbook.setAttribute(sheetId, ref, 2, null);
    }

    /**
     * The pending cut is cancelled and the workbook history cleared before the sort begins. step
     * is reset here because adjustToOccupied and prepareFill change it on every run. A single
     * cell, or a selection that exactly covers one merged cell, expands to the surrounding data
     * through fillSingleCell; any other selection is sorted as given.
     */
    private void fillSelection(SheetView sheetView) {
        Sheet sheet = sheetView.getWorkbook().getActiveSheet();
        ClipPasteHelper.cancelCut(sheetView.getBook());
        if (sheet == null) {
            return;
        }
        Vector selection = sheet.getSelectionRanges();
        if (selection == null) {
            return;
        }
        loadFillState(sheet);
        sheetView.getWorkbook().getHistory().clear();
        step = 1;
        if (isSimpleFill(sheet, selection)) {
            fillSingleCell(sheetView, sheet, selection);
        } else {
            fillSingleSelected(sheetView, sheet, selection);
        }
    }

    /**
     * With a saved record, flags and layout are rebuilt from it so the dialog starts from the last
     * choices. Otherwise they get fresh arrays of 3 and 7 zeros; buildState refuses a layout of
     * any other length.
     */
    private void loadFillState(Sheet sheet) {
        Object key = sheet.getWorkbook().getAttribute(sheet.getSheetId(), 210, 8);
        if (key instanceof int[]) {
            int[] keys = (int[]) key;
            int attrRef = keys[0];
            fillState = CellFormat.load(sheet.getWorkbook(), sheet.getSheetId(), attrRef);
            flags = fillState.toDiagonalArray();
            layout = fillState.toBorderArray();
        } else {
            fillState = null;
            flags = new int[3];
            layout = new int[7];
        }
    }

    /**
     * True for one range that is a single cell, or one whose top-left corner matches a merged
     * region that it covers exactly. The merged list is searched from its end and the first region
     * sharing the top-left corner decides. Example: selection A1:B2 with merged A1:B2 gives true;
     * with merged A1:C2 it gives false.
     */
    private boolean isSimpleFill(Sheet sheet, Vector selection) {
        if (selection != null && selection.size() <= 1) {
            CellRange range = (CellRange) selection.get(0);
            if (range.getStartRow() != range.getEndRow()
                    || range.getEndCol() != range.getStartCol()) {
                Vector mergedRanges = sheet.getMergedRanges();
                if (mergedRanges == null || mergedRanges.size() == 0) {
                    return false;
                }
                int i = mergedRanges.size();
                CellRange mergedRange;
                do {
                    if (--i < 0) {
                        return false;
                    }
                    mergedRange = (CellRange) mergedRanges.get(i);
                    if (mergedRange.getStartRow() == range.getStartRow()
                            && mergedRange.getStartCol() == range.getStartCol()) {
                        break;
                    }
                } while (true);
                if (mergedRange.getEndRow() == range.getEndRow()
                        && mergedRange.getEndCol() == range.getEndCol()) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The dialog and quick paths both come here, and undo records are always kept on this path.
     */
    public void fillRangeAt(Sheet sheet, CellFormat fillStateTemplate) {
        applyStateOn(sheet, fillStateTemplate, true);
    }

    /**
     * Runs the sort described by template. If it ran, it updates a matching AutoFilter item and,
     * after the dialog (pendingData set), stores the template's record in the sheet attribute at
     * (210, 8), as a one-element int array holding the data reference. loadFillState reads the same slot, so the next dialog starts from these
     * values.
     */
    public void applyStateOn(Sheet sheet, CellFormat template, boolean recordUndo) {
        // The grid-hidden bit reaches StringUtil before any comparison runs, so every later
        // comparison in this sort uses it.
        StringUtil.setPending(template.isGridHidden());
        // The format's fields map onto positional parameters: backColor is the start row,
        // foreColor the start column, pattern and alignment the row and column counts. Line
        // visibility gives each key's direction, getRightLine the custom order and isDiagonalUp
        // the comparator flag. isDiagonalDown is negated, so a clear bit means rows are sorted and
        // a set bit means columns.
        if (fillRange(sheet,
                template.backColor,
                template.foreColor,
                template.pattern,
                template.alignment,
                template.getTopLine(),
                template.isTopLineVisible(),
                template.getBottomLine(),
                template.isBottomLineVisible(),
                template.getLeftLine(),
                template.isLeftLineVisible(),
                template.getRightLine(),
                template.isDiagonalUp(),
                !template.isDiagonalDown(),
                recordUndo)) {
            // A matching AutoFilter item receives the state only after the cells really moved; a
            // false result leaves both the filter and the saved record unchanged.
            applyFillState(sheet, template.backColor, template.foreColor, template.pattern,
                    template.alignment, template);
            // pendingData is non-null only on the dialog path, so quick sorts never overwrite the
            // saved record.
            if (pendingData != null) {
                IWorkbook workbook = sheet.getWorkbook();
                int sheetId = sheet.getSheetId();
                Object existing = workbook.getAttribute(sheetId, 210, 8);
                // the sort's record (keys, custom order, flags) in the form loadFillState reads back
                if (existing != null) {
                    // The existing reference is reused and its property array overwritten in
                    // place, so the attribute keeps pointing at the same slot.
                    workbook.setPropertyArray(sheetId, ((int[]) existing)[0], template.toRecord());
                } else {
                    int attrRef = workbook.allocateProperty(sheetId, template.toRecord());
                    workbook.setAttribute(sheetId, 210, 8, new int[]{attrRef});
                }
                // Cleared so the next call cannot store the record again without a new dialog
                // confirmation.
                pendingData = null;
            }
        }
    }

    /**
     * Returns false without changing anything when the block starts beyond the grid, loadCellGrid
     * refuses it (conflict, merge mismatch, hidden part of a merge) or no unit is left. On success
     * it sorts sortKeys with one to three passes, writes the cells back, logs the action and
     * recalculates.
     */
    private boolean fillRange(Sheet sheet,
                              int startRow,
                              int startCol,
                              int rowCount,
                              int colCount,
                              int topLine,
                              boolean topAscending,
                              int bottomLine,
                              boolean bottomAscending,
                              int leftLine,
                              boolean leftAscending,
                              int rightLine,
                              boolean directionFlag,
                              boolean fullFill,
                              boolean includeStyle) {
        // A positive custom-order index sets up the comparator from document settings; otherwise
        // collectOnly is cleared so the ordinary comparison passes run.
        if (rightLine > 0) {
            sortHelper.setupSort(sheet.getDocument().getSettings(), rightLine);
        } else {
            sortHelper.collectOnly = false;
        }
        sortHelper.setFlagEnabled(directionFlag);
        sheetKind = CellArrayUtil.getRangeKind(rowCount, colCount);

        // Example: startRow 1048570 with rowCount 10 gives endRow 1048579, which is clamped to
        // 1048575, and rowCount becomes 6.
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        // The grid's last column and row (as loadCellGrid's clamp); getMaxColumn/getMaxRow are the used ones.
        int lastCol = sheet.getColumnLimit() - 1;
        int lastRow = 1048576 - 1;
        if (endRow >= lastRow) {
            endRow = lastRow;
            if (startRow > endRow) {
                return false;
            }
            rowCount = endRow - startRow + 1;
        }
        if (endCol >= lastCol) {
            endCol = lastCol;
            if (startCol > endCol) {
                return false;
            }
            colCount = endCol - startCol + 1;
        }
        // Set before loadCellGrid because collectByValueType reads it to order its type groups.
        sortHelper.ascendingOrder = topAscending;
        ExtendedAttribute[][] cells =
                loadCellGrid(sheet, startRow, startCol, rowCount, colCount, fullFill, topLine,
                        bottomLine, leftLine);
        if (cells == null) {
            return false;
        }
        if (cells.length == 0) {
            return false;
        }
        // The number of cells in each unit. A key position beyond it becomes 0 (no key), so later
        // passes never index past a unit.
        int columnCount = cellGrid[0].length;
        if (columnCount == 0) {
            return false;
        }
        if (columnCount < topLine) {
            topLine = 0;
        }
        if (columnCount < bottomLine) {
            bottomLine = 0;
        }
        if (columnCount < leftLine) {
            leftLine = 0;
        }
        // Without includeStyle no undo records are made and the write helpers receive null.
        CompoundEdit compound = includeStyle ? new CompoundEdit() : null;
        IWorkbook workbook = sheet.getWorkbook();
        // The document's pending link edit goes first into the compound, so it is undone together
        // with the sort.
        if (((DoorsDocument) workbook.getDocument()).pendingLink != null && compound != null) {
            compound.add(new UndoSheetEdit(workbook,
                    ((DoorsDocument) workbook.getDocument()).pendingLink));
        }
        // Passed to writeFillCells as formulaSources; each formula whose references get shifted is
        // put here, and a growing size tells the writer that a cell's value changed.
        HashMap savedCells = new HashMap();
        if (cellGrid != null) {
            int nonEmpty = cellGrid.length;
            // Scratch buffer for the merge sort; each pass copies sortKeys into it before merging
            // back.
            long[] sortKeysCopy = new long[sortKeys.length];
            // When collectOnly is set, collectByValueType has already ordered sortKeys by the
            // first usable key, so this pass is skipped.
            if (topLine > 0 && !sortHelper.collectOnly) {
                sortByFirstKey(topLine, topAscending, nonEmpty, sortKeysCopy);
            }
            // StringUtil is told that the following comparisons belong to the tie-breaking passes;
            // the flag is cleared right after them.
            StringUtil.inSortPass = true;
            // The second key only reorders runs of units that tie on the first key, so the first
            // key's order is kept.
            if (bottomLine > 0) {
                sortHelper.ascendingOrder = bottomAscending;
                sortByColumnKey(topLine, bottomLine, bottomAscending, nonEmpty, sortKeysCopy);
            }
            if (leftLine > 0) {
                sortHelper.ascendingOrder = leftAscending;
                sortByTwoKeys(topLine, bottomLine, leftLine, leftAscending, nonEmpty, sortKeysCopy);
            }
            StringUtil.inSortPass = false;
            // The block's cells are captured before writeFillCells changes them, so undo restores
            // the old contents.
            if (compound != null) {
                compound.add(new CellChangeRecord(sheet, startRow, startCol, startRow + rowCount - 1,
                        startCol + colCount - 1));
            }
            writeFillCells(sheet, startRow, startCol, startRow + rowCount - 1,
                    startCol + colCount - 1, fullFill, savedCells, compound);
        }
        if (compound != null) {
            compound.end();
            // The finished compound is embedded into the workbook's undo history under a fixed
            // label.
            EmbedHelper.embedInto(compound, workbook, "\u6392\u5e8f");
        }
        Vector calcAreas = new Vector(1);
        calcAreas.add(new CellRange(startRow, startCol, endRow, endCol));
        // Records the sort in the action log: each key position is written as a single char
        // followed by "0" for ascending or "1" for descending, then the custom order as a char and
        // the comparator and row-mode flags as "0" or "1".
        ActionLog.applyFormulaTokensDummy(sheet.getWorkbook(), String.valueOf('P'),
                new int[]{sheet.getSheetId()}, calcAreas,
                new StringBuilder(String.valueOf((char) topLine))
                        .append(topAscending ? "0" : "1")
                        .append((char) bottomLine)
                        .append(bottomAscending ? "0" : "1")
                        .append((char) leftLine)
                        .append(leftAscending ? "0" : "1")
                        .append((char) rightLine)
                        .append(directionFlag ? "0" : "1")
                        .append(fullFill ? "0" : "1")
                        .toString(),
                null);
        // Dependent formulas over the clamped block are recalculated; cellGrid and skipRows are
        // then released so the next sort starts fresh.
        Recalc.fillRange(sheet.getWorkbook(), sheet, startRow, startCol, endRow, endCol);
        cellGrid = null;
        skipRows = null;
        return true;
    }

    /**
     * Same sort as fillRange but with the caller's bounds used directly: no clamping, no
     * empty-grid or key-range checks, no AutoFilter update and no action log. An undo compound is
     * always built and passed to writeFillCells. All three passes are called; each returns early
     * when its key is 0.
     */
    public void fillRangeDirect(Sheet sheet,
                                int startRow,
                                int startCol,
                                int rowCount,
                                int colCount,
                                int topLine,
                                boolean topAscending,
                                int bottomLine,
                                boolean bottomAscending,
                                int leftLine,
                                boolean leftAscending,
                                int rightLine,
                                boolean directionFlag,
                                boolean fullFill) {
        if (rightLine > 0) {
            sortHelper.setupSort(sheet.getDocument().getSettings(), rightLine);
        } else {
            sortHelper.collectOnly = false;
        }
        sortHelper.setFlagEnabled(directionFlag);
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        sortHelper.ascendingOrder = topAscending;
        if (loadCellGrid(sheet, startRow, startCol, rowCount, colCount, fullFill, topLine, bottomLine, leftLine) == null) {
            return;
        }
        CompoundEdit compound = new CompoundEdit();
        IWorkbook workbook = sheet.getWorkbook();
        if (((DoorsDocument) workbook.getDocument()).pendingLink != null) {
            compound.add(new UndoSheetEdit(workbook,
                    ((DoorsDocument) workbook.getDocument()).pendingLink));
        }
        int nonEmpty = cellGrid.length;
        long[] sortKeysCopy = new long[sortKeys.length];
        if (!sortHelper.collectOnly) {
            sortByFirstKey(topLine, topAscending, nonEmpty, sortKeysCopy);
        }
        sortHelper.ascendingOrder = bottomAscending;
        StringUtil.inSortPass = true;
        sortByColumnKey(topLine, bottomLine, bottomAscending, nonEmpty, sortKeysCopy);
        sortHelper.ascendingOrder = leftAscending;
        sortByTwoKeys(topLine, bottomLine, leftLine, leftAscending, nonEmpty, sortKeysCopy);
        StringUtil.inSortPass = false;
        writeFillCells(sheet, startRow, startCol, endRow, endCol, fullFill, new HashMap(), compound);
        Recalc.fillRange(sheet.getWorkbook(), sheet, startRow, startCol, endRow, endCol);
    }

    /**
     * Gives the sort state to the filter item over the block the format names: its first
     * four numbers are start row, start column, row count and column count (AutoFill's lookup).
     */
    public static void applyFillState(Sheet sheet, CellFormat block) {
        instance.applyFillState(sheet, block.backColor, block.foreColor, block.pattern, block.alignment, block);
    }

    /**
     * Finds the filter item whose area matches the block's inclusive rectangle and stores the
     * state in it; nothing happens without a filter or a matching item.
     */
    private void applyFillState(Sheet sheet, int startRow, int startCol, int rowCount,
                                int colCount, CellFormat template) {
        AutoFilter filter = AutoFilter.loadFilter(sheet.getWorkbook(), sheet, false);
        if (filter == null) {
            return;
        }
        DoorSession item = filter.findItemInRect(startRow, startCol, startRow + rowCount - 1, startCol + colCount - 1);
        if (item != null) {
            item.setState(template);
            filter.saveItemIndex(item, filter.indexOfItem(item));
        }
    }

    /**
     * Prepares a cell value for its new position, by type. A LinkedObject is queued in
     * extraSources as {id, target, source}, each position packed as row << 12 | col, so row 3
     * column 5 becomes 12293. A formula, bare or inside a ValueWrapper, is recorded in out under
     * the source position and shifted by the move. A wrapper is changed in place. A MacroComponent
     * is moved to the target cell.
     */
    private Object transformCellValue(Sheet sheet,
                                      Object original,
                                      Vector extraSources,
                                      int sourceRow,
                                      int sourceCol,
                                      int targetRow,
                                      int targetCol,
                                      HashMap out) {
        Object value = original;
        if (value instanceof LinkedObject) {
            extraSources.add(new int[]{((LinkedObject) value).getId(),
                    targetRow << 12 | targetCol, sourceRow << 12 | sourceCol});
        } else if (value instanceof FormulaValue) {
            if (out != null) {
                out.put(ColorUtil.encodeKey(sourceCol << 16 | sourceRow), value);
            }
            value = transformFormula(sheet, (FormulaValue) value, targetRow, targetCol, sourceRow, sourceCol);
        } else if (value instanceof ValueWrapper) {
            Object inner = ((ValueWrapper) value).getValue();
            if (inner instanceof FormulaValue) {
                if (out != null) {
                    out.put(ColorUtil.encodeKey(sourceCol << 16 | sourceRow), inner);
                }
                ((ValueWrapper) value).setValue(transformFormula(sheet, (FormulaValue) inner,
                        targetRow, targetCol, sourceRow, sourceCol));
            }
        } else if (value instanceof MacroComponent) {
            sheet.getMacroRegistry().moveMacro((MacroComponent) value, targetRow, targetCol);
        }
        return value;
    }

    private void writeFillCells(Sheet sheet,
                                int startRow,
                                int startCol,
                                int endRow,
                                int endCol,
                                boolean fillInRows,
                                HashMap formulaSources,
                                CompoundEdit compound) {
        // Rebuilds the block from the sorted keys. Units whose key already sits at its own index
        // are left untouched; for every other unit its cells are read from cellGrid, their
        // formulas shifted, their style merged with the target's, and the result written at the
        // unit's new position.
        IWorkbook workbook = sheet.getWorkbook();
        Vector spanRanges = new Vector();
        StyleTable styleTable = sheet.getWorkbook().getStyleTable();
        if (fillInRows) {
            // The first row-mode pass saves the height code and height of every source row before
            // any row is overwritten, because the second pass would otherwise read heights that
            // have already been replaced.
            int[] sourceHeights = new int[sortKeys.length];
            int[] sourceRowStyles = new int[sortKeys.length];
            int index = 0;
            for (int row = startRow; row <= endRow; row += mergeWidth) {
                // Skipped rows keep their place and use no key index, since cellGrid and sortKeys
                // hold only the rows that are not skipped.
                if (!skipRows[row - startRow]) {
                    // The high 32 bits of a key are the unit's grid index; when it equals the
                    // current index the unit has not moved and needs no snapshot.
                    if (index == sortKeys[index] >>> 32) {
                        index++;
                    } else {
                        // Casting to int keeps the low 32 bits, which hold the unit's original
                        // sheet row.
                        int sourceRow = (int) (sortKeys[index] & ~0L);
                        sourceRowStyles[index] = sheet.getRowHeightCode(sourceRow);
                        sourceHeights[index] = sheet.getRowHeight(sourceRow);
                        index++;
                    }
                }
            }
            index = 0;
            for (int row = startRow; row <= endRow; row += mergeWidth) {
                if (!skipRows[row - startRow]) {
                    if (index != sortKeys[index] >>> 32) {
                        int gridRow = (int) (sortKeys[index] >>> 32);
                        int sourceRow = (int) (sortKeys[index] & ~0L);
                        int sourceRowStyle = sourceRowStyles[index];
                        int rowStyle = sheet.getRowHeightCode(row);
                        // For range kinds 50 and 30 the row takes over the source row's height
                        // code, with a RowHeightChange saved first when undo is kept.
                        if ((sheetKind == 50 || sheetKind == 30) && sourceRowStyle != rowStyle) {
                            if (compound != null) {
                                compound.add(new RowHeightChange(sheet, row, -1, row, -1));
                            }
                            rowStyle = sourceRowStyle;
                            sheet.setRowHeightCode(row, sourceRowStyle, -1);
                        }
                        int gridCol = 0;
                        int column = startCol;
                        while (column <= endCol) {
                            int formulaCount = formulaSources.size();
                            // Columns do not move in row mode, so the same column is passed as
                            // both source and target column and only the row shift matters.
                            Object value = transformCellValue(sheet, cellGrid[gridRow][gridCol] == null ? null
                                            : cellGrid[gridRow][gridCol].getCellValue(), spanRanges,
                                    sourceRow, column, row, column, formulaSources);
                            int sourceAttr = cellGrid[gridRow][gridCol] == null ? -1
                                    : cellGrid[gridRow][gridCol].getAttrIndex();
                            // A cell without its own attribute index falls back to the source
                            // row's height code, and an empty target cell falls back to the target
                            // row's code, before the two are merged.
                            int styleValue = sourceAttr == -1 ? sourceRowStyle : sourceAttr;
                            int targetAttr = sheet.getAttrIndexAt(row, column);
                            if (targetAttr == -1) {
                                targetAttr = rowStyle;
                            }
                            int mergedStyle = resolveAttr(styleTable, targetAttr, styleValue);
                            // When the merged style equals the cell's own attribute and no formula
                            // was shifted, the original cell object is written unchanged;
                            // otherwise a clone (for cells with an others array) or a pooled cell
                            // carries the new value and style.
                            if (mergedStyle == sourceAttr && formulaSources.size() == formulaCount) {
                                sheet.setCell(row, column, cellGrid[gridRow][gridCol], 1026);
                            } else {
                                ExtendedAttribute extendedAttribute;
                                if (cellGrid[gridRow][gridCol] != null
                                        && cellGrid[gridRow][gridCol].getOthersArray() != null) {
                                    extendedAttribute = (ExtendedAttribute) ((DoorsObject) cellGrid[gridRow][gridCol]).clone();
                                    extendedAttribute.setCell(value, mergedStyle);
                                } else {
                                    extendedAttribute = CellPool.getCachedAttrCell(value, mergedStyle);
                                }
                                sheet.setCell(row, column, extendedAttribute, 1026);
                            }
                            // When merging gives -1 while the target cell and row both had a
                            // value, -2 is written to the cell's attribute with setCellAttr.
                            if (mergedStyle == -1 && targetAttr != -1 && rowStyle != -1) {
                                sheet.setCellAttr(row, column, -2, 0);
                            }
                            // A drawing object anchored at this cell has its comment anchor set to
                            // the new cell.
                            resetCommentPosition(sheet, row, column);
                            column++;
                            gridCol++;
                        }
                        // Heights are compared against the snapshot because this row's source has
                        // already been overwritten; an unlocked row whose height differs gets an
                        // automatic height change, added to the compound when undo is kept.
                        if (!sheet.isRowLocked(row) && sheet.getRowHeight(row) != sourceHeights[index]) {
                            if (compound != null) {
                                compound.add(sheet.createRowChange(row,
                                        RowHeightUtil.getAutoRowHeight(sheet, row), false, 4));
                            } else {
                                sheet.createRowChange(row, RowHeightUtil.getAutoRowHeight(sheet, row), false, 0);
                            }
                        }
                        index++;
                        continue;
                    }
                    index++;
                }
            }
        } else {
            // Column mode mirrors row mode with rows and columns swapped: units step by
            // mergeHeight columns, each cell keeps its row and moves from sourceCol to column, and
            // no height snapshot is taken.
            int index = 0;
            for (int column = startCol; column <= endCol; column += mergeHeight) {
                if (!skipRows[column - startCol]) {
                    if (index != sortKeys[index] >>> 32) {
                        int gridRow = (int) (sortKeys[index] >>> 32);
                        int sourceCol = (int) (sortKeys[index] & ~0L);
                        // Both the source and the target column index are passed to getRowAttrId;
                        // cells without their own style fall back to these values.
                        int sourceStyle = sheet.getRowAttrId(sourceCol);
                        int targetStyle = sheet.getRowAttrId(column);
                        int gridCol = 0;
                        int row = startRow;
                        while (row <= endRow) {
                            Object sourceValue = cellGrid[gridRow][gridCol] == null ? null
                                    : cellGrid[gridRow][gridCol].getCellValue();
                            int spanCount = spanRanges.size();
                            int formulaCount = formulaSources.size();
                            Object targetValue = transformCellValue(sheet, sourceValue, spanRanges,
                                    row, sourceCol, row, column, formulaSources);
                            int styleValue = cellGrid[gridRow][gridCol] == null ? -1
                                    : cellGrid[gridRow][gridCol].getAttrIndex();
                            if (styleValue == -1) {
                                styleValue = sourceStyle;
                            }
                            int targetAttr = sheet.getStyleIndexAt(row, column);
                            if (targetAttr == -1) {
                                targetAttr = targetStyle;
                            }
                            int mergedStyle = resolveAttr(styleTable, targetAttr, styleValue);
                            // The reuse test here compares against styleValue after its fallback
                            // and watches both spanRanges and formulaSources.
                            if (mergedStyle == styleValue && spanRanges.size() == spanCount
                                    && formulaSources.size() == formulaCount) {
                                sheet.setCell(row, column, cellGrid[gridRow][gridCol], 1026);
                            } else {
                                ExtendedAttribute extendedAttribute;
                                if (cellGrid[gridRow][gridCol] != null
                                        && cellGrid[gridRow][gridCol].getOthersArray() != null) {
                                    extendedAttribute = (ExtendedAttribute) ((DoorsObject) cellGrid[gridRow][gridCol]).clone();
                                    extendedAttribute.setCell(targetValue, mergedStyle);
                                } else {
                                    extendedAttribute = CellPool.getCachedAttrCell(targetValue, mergedStyle);
                                }
                                sheet.setCell(row, column, extendedAttribute, 1026);
                            }
                            resetCommentPosition(sheet, row, column);
                            row++;
                            gridCol++;
                        }
                        index++;
                        continue;
                    }
                    index++;
                }
            }
        }
        // Linked objects are remapped once for the whole block after every cell is in place, using
        // the queued {id, target, source} triples.
        if (spanRanges.size() > 0) {
            GridEditor.remapSpans(workbook, spanRanges);
        }
        // After the writes the block is recalculated, the sheet marked dirty with a fixed flag and
        // the document told it changed.
        Recalc.fillRange(workbook, sheet, startRow, startCol, endRow, endCol);
        sheet.markDirty(16777216L);
        workbook.getDocument().notifyChanged();
    }

    /**
     * Equal indexes come back as they are; otherwise the first is resolved in the style table and
     * combined with the second. Example: 5 and 5 give 5 with no table lookup.
     */
    private int resolveAttr(StyleTable styleTable, int first, int second) {
        if (second == first) {
            return second;
        }
        int firstStyle = ((AttributeTable) styleTable).resolveIndex(first);
        return ((AttributeTable) styleTable).combineIndex(second, firstStyle);
    }

    /**
     * Only a drawing object at the cell is touched; an empty cell is left alone.
     */
    private static void resetCommentPosition(Sheet sheet, int row, int column) {
        ISolidObject solidObject = sheet.getObjectAt(row, column);
        if (solidObject != null) {
            solidObject.setCommentRow(row);
            solidObject.setCommentColumn(column);
        }
    }

    /**
     * Shifts a formula by the offset between its old and new cell. Example: a row-mode move from
     * row 10 to row 3 gives rowDelta -7 and colDelta 0.
     */
    private FormulaValue transformFormula(Sheet sheet,
                                          FormulaValue formula,
                                          int targetRow,
                                          int targetCol,
                                          int sourceRow,
                                          int sourceCol) {
        int rowDelta = targetRow - sourceRow;
        int colDelta = targetCol - sourceCol;
        return FormulaTokens.shiftFormula(formula, rowDelta, colDelta, sheet,
                sourceRow, sourceCol, true, false);
    }

    /**
     * Sorts the first count keys by one key column (1-based topLine). sortKeys is copied into
     * destination so both arrays start equal, which mergeSortKeys needs; the sorted order ends up
     * in sortKeys. Fewer than two units or a zero key leave it unchanged.
     */
    private void sortByFirstKey(int topLine, boolean ascending, int count, long[] destination) {
        if (topLine == 0 || count < 2) {
            return;
        }
        System.arraycopy(sortKeys, 0, destination, 0, sortKeys.length);
        mergeSortKeys(destination, sortKeys, topLine - 1, 0, count, ascending);
    }

    /**
     * With no first key, bottomLine becomes the only key and the whole list is sorted by it.
     * Otherwise it walks the keys already ordered by the first key, finds each run that compares
     * equal on it, and sorts runs of two or more by the second key. Example: first-key values
     * A,A,B,C,C,C give runs [0,2) and [3,6); the single B is left alone.
     */
    private void sortByColumnKey(int topLine,
                                 int bottomLine,
                                 boolean ascending,
                                 int count,
                                 long[] destination) {
        if (bottomLine == 0 || count < 2) {
            return;
        }
        if (topLine == 0) {
            sortByFirstKey(bottomLine, ascending, count, destination);
            return;
        }
        ExtendedAttribute[][] grid = AutoFillManager.cellGrid;
        int firstColumn = topLine - 1;
        int second = bottomLine - 1;
        ExtendedAttribute firstRowValue = grid[(int) (sortKeys[0] >>> 32)][firstColumn];
        runEnd = 0;
        runStart = 0;
        int i = 1;
        while (i < count) {
            if (sortHelper.compareCells(firstRowValue, grid[(int) (sortKeys[i] >>> 32)][firstColumn]) == 0) {
                runEnd = i;
            } else {
                if (runStart != runEnd) {
                    sortRangeAt(second, ascending, runStart, runEnd + 1, destination);
                }
                firstRowValue = grid[(int) (sortKeys[i] >>> 32)][firstColumn];
                runEnd = i;
                runStart = i;
            }
            i++;
        }
        if (runStart != runEnd) {
            sortRangeAt(second, ascending, runStart, runEnd + 1, destination);
        }
    }

    private void sortByTwoKeys(int topLine,
                               int bottomLine,
                               int leftLine,
                               boolean ascending,
                               int count,
                               long[] destination) {
        // When one of the three keys is 0, the other two form a first key and tie-breaker and the
        // work is passed to sortByColumnKey. Otherwise runs must tie on both the first and second
        // key before they are sorted by the third.
        if (count < 2) {
            return;
        }
        if (topLine == 0) {
            sortByColumnKey(bottomLine, leftLine, ascending, count, destination);
            return;
        }
        if (bottomLine == 0) {
            sortByColumnKey(topLine, leftLine, ascending, count, destination);
            return;
        }
        if (leftLine == 0) {
            sortByColumnKey(topLine, bottomLine, ascending, count, destination);
            return;
        }
        int firstColumn = topLine - 1;
        int secondColumn = bottomLine - 1;
        int thirdColumn = leftLine - 1;
        ExtendedAttribute[][] grid = AutoFillManager.cellGrid;
        ExtendedAttribute firstRowValue = grid[(int) (sortKeys[0] >>> 32)][firstColumn];
        ExtendedAttribute secondRowValue = grid[(int) (sortKeys[0] >>> 32)][secondColumn];
        runEnd = 0;
        runStart = 0;
        int i = 1;
        while (i < count) {
            if (sortHelper.compareCells(firstRowValue, grid[(int) (sortKeys[i] >>> 32)][firstColumn]) == 0
                    && sortHelper.compareCells(secondRowValue, grid[(int) (sortKeys[i] >>> 32)][secondColumn]) == 0) {
                runEnd = i;
            } else {
                if (runStart != runEnd) {
                    sortRangeAt(thirdColumn, ascending, runStart, runEnd + 1, destination);
                }
                firstRowValue = grid[(int) (sortKeys[i] >>> 32)][firstColumn];
                secondRowValue = grid[(int) (sortKeys[i] >>> 32)][secondColumn];
                runEnd = i;
                runStart = i;
            }
            i++;
        }
        if (runStart != runEnd) {
            sortRangeAt(thirdColumn, ascending, runStart, runEnd + 1, destination);
        }
    }

    /**
     * The whole array is copied, not just the slice, so both buffers agree outside [from, to) and
     * keys outside the run stay where they are.
     */
    private void sortRangeAt(int column,
                             boolean ascending,
                             int from,
                             int to,
                             long[] destination) {
        System.arraycopy(sortKeys, 0, destination, 0, sortKeys.length);
        mergeSortKeys(destination, sortKeys, column, from, to, ascending);
    }

    /**
     * Top-down merge sort of keys [from, to) by the cell at the given grid column, with the result
     * written into destination. Both arrays must hold the same keys on the range at entry. Each
     * level sorts its halves with the buffers swapped, so the halves end up in source and are
     * merged into destination. Ties take the left element first.
     */
    private void mergeSortKeys(long[] source,
                               long[] destination,
                               int column,
                               int from,
                               int to,
                               boolean ascending) {
        int count;
        int middle;
        int i;
        int j;
        int mergePos;
        count = to - from;
        if (count <= 1) {
            return;
        } else if (count == 2) {
            if (ascending) {
                if (sortHelper.compareCells(cellGrid[(int) (destination[from + 1] >>> 32)][column],
                        cellGrid[(int) (destination[from] >>> 32)][column]) < 0) {
                    swapLong(destination, from + 1, from);
                }
            } else if (sortHelper.compareCells(cellGrid[(int) (destination[from + 1] >>> 32)][column],
                    cellGrid[(int) (destination[from] >>> 32)][column]) > 0) {
                swapLong(destination, from + 1, from);
            }
            return;
        }
        middle = (from + to) / 2;
        mergeSortKeys(destination, source, column, from, middle, ascending);
        mergeSortKeys(destination, source, column, middle, to, ascending);
        // Shortcuts: halves already in order are copied across unchanged, and a left half entirely
        // on the far side of the right half has the two blocks swapped whole, skipping the
        // element-by-element merge.
        if (ascending) {
            if (sortHelper.compareCells(cellGrid[(int) (source[middle - 1] >>> 32)][column],
                    cellGrid[(int) (source[middle] >>> 32)][column]) <= 0) {
                System.arraycopy(source, from, destination, from, count);
                return;
            } else if (sortHelper.compareCells(cellGrid[(int) (source[from] >>> 32)][column],
                    cellGrid[(int) (source[to - 1] >>> 32)][column]) >= 0) {
                System.arraycopy(source, middle, destination, from, to - middle);
                System.arraycopy(source, from, destination, from + to - middle, middle - from);
                return;
            }
        } else {
            if (sortHelper.compareCells(cellGrid[(int) (source[middle - 1] >>> 32)][column],
                    cellGrid[(int) (source[middle] >>> 32)][column]) >= 0) {
                System.arraycopy(source, from, destination, from, count);
                return;
            } else if (sortHelper.compareCells(cellGrid[(int) (source[from] >>> 32)][column],
                    cellGrid[(int) (source[to - 1] >>> 32)][column]) <= 0) {
                System.arraycopy(source, middle, destination, from, to - middle);
                System.arraycopy(source, from, destination, from + to - middle, middle - from);
                return;
            }
        }
        i = from;
        j = middle;
        mergePos = from;
        while (mergePos < to) {
            if (ascending) {
                // The right element is taken only when the left half is used up or the left
                // element compares strictly after it (strictly before for descending), so equal
                // keys keep their left-first order.
                if (j < to
                        && (i >= middle || sortHelper.compareCells(cellGrid[(int) (source[i] >>> 32)][column],
                        cellGrid[(int) (source[j] >>> 32)][column]) > 0)) {
                    destination[mergePos] = source[j];
                    j++;
                } else {
                    destination[mergePos] = source[i];
                    i++;
                }
            } else if (j < to
                    && (i >= middle || sortHelper.compareCells(cellGrid[(int) (source[i] >>> 32)][column],
                    cellGrid[(int) (source[j] >>> 32)][column]) < 0)) {
                destination[mergePos] = source[j];
                j++;
            } else {
                destination[mergePos] = source[i];
                i++;
            }
            mergePos++;
        }
    }

    private static void swapLong(long[] values, int left, int right) {
        long temp = values[left];
        values[left] = values[right];
        values[right] = temp;
    }

    /**
     * Runs three checks in turn (blocked region, locked cells, intersecting objects) and returns
     * true at the first that fails; the last one shows its own error message here.
     */
    private boolean hasFillConflict(Sheet sheet, int startRow, int startCol, int rowCount, int colCount) {
        if (overlapsBlockedRegion(sheet, startRow, startCol, rowCount, colCount)) {
            return true;
        }
        if (SheetOps.checkLocked(sheet, startRow, startCol,
                startRow + rowCount - 1, startCol + colCount - 1, 0, true, true)) {
            return true;
        }
        if (DoorHitUtil.sheetIntersects(sheet, startRow, startCol, startRow + rowCount - 1,
                startCol + colCount - 1)) {
            MessageDialog.showErrorCode("w10941");
            return true;
        }
        return false;
    }

    /**
     * Every merged region that overlaps the block must have the same size, the block's sides must
     * be whole multiples of that size, and the overlap count must equal the number of tiles.
     * Example: a 6x4 block with 2x2 merges needs 3*2 = 6 overlapping merges. On success mergeWidth
     * holds the merge's row count and mergeHeight its column count; on failure a message is shown
     * and true returned.
     */
    private boolean checkMergedRegions(Sheet sheet, int startRow, int startCol, int rowCount, int colCount) {
        Vector mergedRegions = sheet.getMergedRanges();
        // Reset on every call, so a block with no merges always steps by one row and one column.
        mergeWidth = 1;
        mergeHeight = 1;
        if (mergedRegions == null) {
            return false;
        }
        int max = mergedRegions.size();
        if (max == 0) {
            return false;
        }
        boolean firstMerge = true;
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        int mw = 0;
        int mh = 0;
        int overlapCount = 0;
        for (int i = 0; i < max; i++) {
            CellRange mergedRegion = (CellRange) mergedRegions.get(i);
            int mrStart = mergedRegion.getStartRow();
            int mrEnd = mergedRegion.getEndRow();
            int mcStart = mergedRegion.getStartCol();
            int mcEnd = mergedRegion.getEndCol();
            int mrRows = mergedRegion.getRowCount();
            int mrCols = mergedRegion.getColCount();
            if (rectsOverlap(startRow, startCol, endRow, endCol, mrStart, mcStart, mrEnd, mcEnd)) {
                overlapCount++;
                if (firstMerge) {
                    mw = mrRows;
                    mh = mrCols;
                    firstMerge = false;
                } else if (mw != mrRows || mh != mrCols) {
                    MessageDialog.showErrorCode("w10324");
                    return true;
                }
            }
        }
        if (overlapCount == 0) {
            return false;
        }
        if (rowCount % mw == 0 && colCount % mh == 0) {
            if (rowCount / mw * (colCount / mh) != overlapCount) {
                MessageDialog.showErrorCode("w10324");
                return true;
            }
            mergeWidth = mw;
            mergeHeight = mh;
            return false;
        }
        MessageDialog.showErrorCode("w10324");
        return true;
    }

    /**
     * The first non-null blocked range that overlaps the block decides: kind 1 shows one message,
     * any other kind another, and true is returned. Null entries are skipped.
     */
    private boolean overlapsBlockedRegion(Sheet sheet, int startRow, int startCol, int rowCount, int colCount) {
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        CellLock[] blockedRanges = DoorCheck.getBlockedRanges(sheet.getDocument().getSystem(),
                sheet.getWorkbook().getFileName(), sheet.getSheetId());
        if (blockedRanges == null) {
            return false;
        }
        int length = blockedRanges.length;
        int i = 0;
        CellLock range;
        do {
            if (i >= length) {
                return false;
            }
            range = blockedRanges[i];
            if (range != null && rectsOverlap(startRow, startCol, endRow, endCol,
                    range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol())) {
                break;
            }
            i++;
        } while (true);
        if (range.getKind() == 1) {
            MessageDialog.showErrorCode("w10013");
        } else {
            MessageDialog.showErrorCode("w10203");
        }
        return true;
    }

    /**
     * Inclusive-bounds intersection test. Example: (0,0)-(2,2) and (2,2)-(5,5) share cell (2,2),
     * so this returns true.
     */
    private boolean rectsOverlap(int r1, int c1, int r2, int c2,
                                 int r3, int c3, int r4, int c4) {
        return r2 >= r3 && r1 <= r4 && c2 >= c3 && c1 <= c4;
    }

    private ExtendedAttribute[][] loadCellGrid(Sheet sheet,
                                               int startRow,
                                               int startCol,
                                               int rowCount,
                                               int colCount,
                                               boolean columnMajor,
                                               int topLine,
                                               int bottomLine,
                                               int leftLine) {
        // The conflict and merge checks come first because they also set mergeWidth and
        // mergeHeight, which the rest of this method steps by.
        if (hasFillConflict(sheet, startRow, startCol, rowCount, colCount)) {
            return null;
        }
        if (checkMergedRegions(sheet, startRow, startCol, rowCount, colCount)) {
            return null;
        }
        // Clamps to the grid. Example: startCol 16380 with colCount 10 gives colCount 16383 -
        // 16380 + 1 = 4.
        if (startRow + rowCount > 1048575) {
            if (startRow > 1048575) {
                return null;
            }
            rowCount = 1048575 - startRow + 1;
        }
        if (startCol + colCount > 16383) {
            if (startCol > 16383) {
                return null;
            }
            colCount = 16383 - startCol + 1;
        }
        // Counts skipped units so cellGrid holds only visible ones. A skipped merged band must be
        // skipped on every row (or column) it covers, or the merge error is shown and null
        // returned. Example: rowCount 6 with mergeWidth 2 and one skipped band gives 6/2 - 1 = 2
        // units.
        int hiddenRowCount = 0;
        if (columnMajor) {
            skipRows = new boolean[rowCount];
            for (int i = 0; i < rowCount; i += mergeWidth) {
                skipRows[i] = sheet.isRowSkipped(startRow + i);
                if (skipRows[i]) {
                    if (mergeWidth > 1) {
                        for (int j = startRow + i + 1; j < startRow + i + mergeWidth; j++) {
                            if (!sheet.isRowSkipped(j)) {
                                MessageDialog.showErrorCode("w10324");
                                return null;
                            }
                        }
                    }
                    hiddenRowCount++;
                }
            }
            cellGrid = new ExtendedAttribute[rowCount / mergeWidth - hiddenRowCount][colCount];
        } else {
            skipRows = new boolean[colCount];
            for (int i = 0; i < colCount; i += mergeHeight) {
                skipRows[i] = sheet.isColumnSkipped(startCol + i);
                if (skipRows[i]) {
                    for (int j = startCol + i + 1; j < startCol + i + mergeHeight; j++) {
                        if (!sheet.isColumnSkipped(j)) {
                            MessageDialog.showErrorCode("w10324");
                            return null;
                        }
                    }
                    hiddenRowCount++;
                }
            }
            cellGrid = new ExtendedAttribute[colCount / mergeHeight - hiddenRowCount][rowCount];
        }
        if (cellGrid.length <= 0
                || cellGrid[0] == null
                || cellGrid[0].length <= 0) {
            return null;
        }

        // With collectOnly set, values are grouped by type and sortKeys is built in final order,
        // so the comparison passes are skipped by the caller.
        if (sortHelper.collectOnly) {
            collectByValueType(sheet, startRow, startCol, rowCount, colCount, columnMajor, topLine, bottomLine, leftLine);
            return cellGrid;
        }
        long next = 0L;
        if (columnMajor) {
            sortKeys = new long[cellGrid.length];
            int rowEnd = startRow + rowCount;
            for (int row = startRow; row < rowEnd; row += mergeWidth) {
                if (!sheet.isRowSkipped(row)) {
                    int index = 0;
                    int col = startCol;
                    while (index < colCount) {
                        cellGrid[(int) next][index] = readCell(sheet, row, col);
                        index++;
                        col++;
                    }
                    // Each key packs the unit's grid index in the high half and its sheet row in
                    // the low half. Example: the third unit at row 40 gives (2 << 32) | 40.
                    sortKeys[(int) next] = next << 32 | row;
                    next += 1L;
                }
            }
        } else {
            sortKeys = new long[cellGrid.length];
            int colEnd = startCol + colCount;
            for (int col = startCol; col < colEnd; col += mergeHeight) {
                if (!sheet.isColumnSkipped(col)) {
                    int index = 0;
                    int row = startRow;
                    while (index < rowCount) {
                        cellGrid[(int) next][index] = readCell(sheet, row, col);
                        index++;
                        row++;
                    }
                    sortKeys[(int) next] = next << 32 | col;
                    next += 1L;
                }
            }
        }
        return cellGrid;
    }

    /** The cell object at (row, col); a cell that holds only a value is given as a cell of that value. */
    private static ExtendedAttribute readCell(Sheet sheet, int row, int col) {
        ExtendedAttribute cell = sheet.getCellObject(row, col);
        Object value = cell == null ? sheet.getCellValue(row, col) : null;
        return value == null ? cell : CellPool.getCachedCell(value);
    }

    // 按值类型分组读取单元格，各组分别排序后按类型顺序拼接成 sortKeys
    private void collectByValueType(Sheet sheet,
                                    int startRow,
                                    int startCol,
                                    int rowCount,
                                    int colCount,
                                    boolean columnMajor,
                                    int topLine,
                                    int bottomLine,
                                    int leftLine) {
        long[] blankKeys = null;
        int blankCount = 0;
        long[] otherKeys = null;
        long[] otherKinds = null;
        int otherCount = 0;
        double[] numbers = null;
        long[] numberKeys = null;
        int numberCount = 0;
        String[] strings = null;
        long[] stringKeys = null;
        int stringCount = 0;
        boolean[] booleans = null;
        long[] booleanKeys = null;
        int booleanCount = 0;
        long[] errorKeys = null;
        int errorCount = 0;
        IWorkbook workbook = sheet.getWorkbook();
        long next = 0L;
        if (columnMajor) {
            int columnCount = cellGrid[0].length;
            int keyColumn;
            // The first key that is positive and not beyond a unit's length is used. When none is,
            // the method returns early, before any cell is read or any key built.
            if (topLine <= columnCount && topLine > 0) {
                keyColumn = topLine;
            } else if (bottomLine <= columnCount && bottomLine > 0) {
                keyColumn = bottomLine;
            } else {
                if (leftLine > columnCount || leftLine <= 0) {
                    return;
                }
                keyColumn = leftLine;
            }
            keyColumn--;
            int sampleColumn = keyColumn + startCol;
            int rowEnd = startRow + rowCount;
            for (int row = startRow; row < rowEnd; row += mergeWidth) {
                if (!sheet.isRowSkipped(row)) {
                    int index = 0;
                    int col = startCol;
                    while (index < colCount) {
                        cellGrid[(int) next][index] = readCell(sheet, row, col);
                        index++;
                        col++;
                    }
                    int kind;
                    if (cellGrid[(int) next][keyColumn] == null) {
                        kind = 7;
                    } else {
                        kind = StringUtil.classifyCell(cellGrid[(int) next][keyColumn].getCellValue(), workbook,
                                sheet, row, sampleColumn);
                    }
                    // Kinds 1, 3, 4 and 7 go to the number, boolean, error and blank groups, with
                    // the value read from StringUtil.lastValue, which classifyCell has just set.
                    // Here kinds 2, 5 and 6 go to the string group; any other kind goes to the
                    // others group, keyed by its kind number.
                    switch (kind) {
                        case 1:
                            numberKeys = appendLong(numberKeys, numberCount, next << 32 | row);
                            numbers = appendDouble(numbers, numberCount++, ((Number) StringUtil.lastValue).doubleValue());
                            break;
                        case 2:
                        case 5:
                        case 6:
                            strings = appendString(strings, stringCount, (String) StringUtil.lastValue);
                            stringKeys = appendLong(stringKeys, stringCount++, next << 32 | row);
                            break;
                        case 3:
                            booleans = appendBoolean(booleans, booleanCount, (Boolean) StringUtil.lastValue);
                            booleanKeys = appendLong(booleanKeys, booleanCount++, next << 32 | row);
                            break;
                        case 4:
                            errorKeys = appendLong(errorKeys, errorCount++, next << 32 | row);
                            break;
                        case 7:
                            blankKeys = appendLong(blankKeys, blankCount++, next << 32 | row);
                            break;
                        default:
                            otherKeys = appendLong(otherKeys, otherCount, next << 32 | row);
                            otherKinds = appendLong(otherKinds, otherCount++, kind);
                            break;
                    }
                    next += 1L;
                }
            }
        } else {
            int columnCount = cellGrid[0].length;
            int keyRow;
            if (topLine <= columnCount && topLine > 0) {
                keyRow = topLine;
            } else if (bottomLine <= columnCount && bottomLine > 0) {
                keyRow = bottomLine;
            } else {
                if (leftLine > columnCount || leftLine <= 0) {
                    return;
                }
                keyRow = leftLine;
            }
            keyRow--;
            int sampleRow = keyRow + startRow;
            int colEnd = startCol + colCount;
            for (int col = startCol; col < colEnd; col += mergeHeight) {
                if (!sheet.isColumnSkipped(col)) {
                    int index = 0;
                    int row = startRow;
                    while (index < rowCount) {
                        cellGrid[(int) next][index] = readCell(sheet, row, col);
                        index++;
                        row++;
                    }
                    int kind;
                    if (cellGrid[(int) next][keyRow] == null) {
                        kind = 7;
                    } else {
                        kind = StringUtil.classifyCell(cellGrid[(int) next][keyRow].getCellValue(), workbook,
                                sheet, sampleRow, col);
                    }
                    // In column mode only kind 2 goes to the string group; kinds 5 and 6 fall to
                    // the default others group.
                    switch (kind) {
                        case 1:
                            numberKeys = appendLong(numberKeys, numberCount, next << 32 | col);
                            numbers = appendDouble(numbers, numberCount++, ((Number) StringUtil.lastValue).doubleValue());
                            break;
                        case 2:
                            strings = appendString(strings, stringCount, (String) StringUtil.lastValue);
                            stringKeys = appendLong(stringKeys, stringCount++, next << 32 | col);
                            break;
                        case 3:
                            booleans = appendBoolean(booleans, booleanCount, (Boolean) StringUtil.lastValue);
                            booleanKeys = appendLong(booleanKeys, booleanCount++, next << 32 | col);
                            break;
                        case 4:
                            errorKeys = appendLong(errorKeys, errorCount++, next << 32 | col);
                            break;
                        case 7:
                            blankKeys = appendLong(blankKeys, blankCount++, next << 32 | col);
                            break;
                        default:
                            otherKeys = appendLong(otherKeys, otherCount, next << 32 | col);
                            otherKinds = appendLong(otherKinds, otherCount++, kind);
                            break;
                    }
                    next += 1L;
                }
            }
        }

        if (numberKeys != null) {
            sortDoubles(numbers, numberKeys, 0, numberCount - 1);
        }
        if (booleanKeys != null) {
            // false 值移到前面，true 值移到后面
            int low = 0;
            int high = booleanCount - 1;
            while (low < high) {
                if (booleans[low]) {
                    if (!booleans[high]) {
                        booleans[low] = false;
                        booleans[high] = true;
                        long temp = booleanKeys[low];
                        booleanKeys[low] = booleanKeys[high];
                        booleanKeys[high] = temp;
                        low++;
                        continue;
                    }
                    high--;
                    continue;
                }
                low++;
            }
        }
        if (stringKeys != null) {
            sortStrings(strings, stringKeys, 0, stringCount - 1);
        }
        if (otherKeys != null) {
            sortLongs(otherKinds, otherKeys, 0, otherCount - 1);
        }

        int used = 0;
        sortKeys = new long[cellGrid.length];
        // Groups are joined in a fixed order: ascending puts others, numbers, strings, booleans,
        // errors; descending puts errors, booleans, strings, numbers, others. Blanks go last both
        // ways.
        if (sortHelper.ascendingOrder) {
            if (otherKeys != null) {
                System.arraycopy(otherKeys, 0, sortKeys, used, otherCount);
                used += otherCount;
            }
            if (numberKeys != null) {
                System.arraycopy(numberKeys, 0, sortKeys, used, numberCount);
                used += numberCount;
            }
            if (stringKeys != null) {
                System.arraycopy(stringKeys, 0, sortKeys, used, stringCount);
                used += stringCount;
            }
            if (booleanKeys != null) {
                System.arraycopy(booleanKeys, 0, sortKeys, used, booleanCount);
                used += booleanCount;
            }
            if (errorKeys != null) {
                System.arraycopy(errorKeys, 0, sortKeys, used, errorCount);
                used += errorCount;
            }
            if (blankKeys != null) {
                System.arraycopy(blankKeys, 0, sortKeys, used, blankCount);
            }
        } else {
            if (errorKeys != null) {
                System.arraycopy(errorKeys, 0, sortKeys, used, errorCount);
                used += errorCount;
            }
            if (booleanKeys != null) {
                System.arraycopy(booleanKeys, 0, sortKeys, used, booleanCount);
                used += booleanCount;
            }
            if (stringKeys != null) {
                System.arraycopy(stringKeys, 0, sortKeys, used, stringCount);
                used += stringCount;
            }
            if (numberKeys != null) {
                System.arraycopy(numberKeys, 0, sortKeys, used, numberCount);
                used += numberCount;
            }
            if (otherKeys != null) {
                System.arraycopy(otherKeys, 0, sortKeys, used, otherCount);
                used += otherCount;
            }
            if (blankKeys != null) {
                System.arraycopy(blankKeys, 0, sortKeys, used, blankCount);
            }
        }
    }

    /**
     * Grows by doubling from 16; the caller keeps the count and passes it as len. Example:
     * appending at len 16 copies into a new array of 32. appendDouble, appendString and
     * appendBoolean follow the same scheme.
     */
    private long[] appendLong(long[] src, int len, long value) {
        if (src == null) {
            src = new long[16];
        }
        if (src.length == len) {
            long[] bigger = new long[src.length * 2];
            System.arraycopy(src, 0, bigger, 0, src.length);
            src = bigger;
        }
        src[len] = value;
        return src;
    }

    private double[] appendDouble(double[] src, int len, double value) {
        if (src == null) {
            src = new double[16];
        }
        if (src.length == len) {
            double[] bigger = new double[src.length * 2];
            System.arraycopy(src, 0, bigger, 0, src.length);
            src = bigger;
        }
        src[len] = value;
        return src;
    }

    private String[] appendString(String[] src, int len, String value) {
        if (src == null) {
            src = new String[16];
        }
        if (src.length == len) {
            String[] bigger = new String[src.length * 2];
            System.arraycopy(src, 0, bigger, 0, src.length);
            src = bigger;
        }
        src[len] = value;
        return src;
    }

    private boolean[] appendBoolean(boolean[] src, int len, boolean value) {
        if (src == null) {
            src = new boolean[16];
        }
        if (src.length == len) {
            boolean[] bigger = new boolean[src.length * 2];
            System.arraycopy(src, 0, bigger, 0, src.length);
            src = bigger;
        }
        src[len] = value;
        return src;
    }

    /**
     * Quicksort of values[lo..hi] that swaps keys along with values. The middle element is moved
     * to hi and used as pivot. After the scans cross, the last swap is undone and the pivot placed
     * at i. Only sides of two or more elements recurse. The comparison direction follows
     * sortHelper.ascendingOrder and case sensitivity follows StringUtil.caseSensitive.
     */
    private static void sortStrings(String[] values, long[] keys, int lo, int hi) {
        int m = (lo + hi) / 2;
        swapString(values, keys, m, hi);
        String threshold = values[hi];
        int i = lo - 1;
        int j = hi;
        if (sortHelper.ascendingOrder) {
            do {
                do {
                    ++i;
                } while (StringUtil.compareValues(values[i], threshold, StringUtil.caseSensitive) < 0);
                // The j != 0 guard stops the downward scan at index 0, so j never goes below zero.
                while (j != 0 && StringUtil.compareValues(values[--j], threshold, StringUtil.caseSensitive) > 0) {
                }
                swapString(values, keys, i, j);
            } while (i < j);
        } else {
            do {
                do {
                    ++i;
                } while (StringUtil.compareValues(values[i], threshold, StringUtil.caseSensitive) > 0);
                while (j != 0 && StringUtil.compareValues(values[--j], threshold, StringUtil.caseSensitive) < 0) {
                }
                swapString(values, keys, i, j);
            } while (i < j);
        }
        swapString(values, keys, i, j);
        swapString(values, keys, i, hi);
        if (i - lo > 1) {
            sortStrings(values, keys, lo, i - 1);
        }
        if (hi - i > 1) {
            sortStrings(values, keys, i + 1, hi);
        }
    }

    /**
     * Same quicksort for numbers. Example, ascending: [3, 1, 2] moves the middle value 1 to the
     * end as pivot and finishes as [1, 2, 3].
     */
    private static void sortDoubles(double[] values, long[] keys, int lo, int hi) {
        int m = (lo + hi) / 2;
        swapDouble(values, keys, m, hi);
        double threshold = values[hi];
        int i = lo - 1;
        int j = hi;
        if (sortHelper.ascendingOrder) {
            do {
                do {
                    ++i;
                } while (values[i] < threshold);
                while (j != 0 && values[--j] > threshold) {
                }
                swapDouble(values, keys, i, j);
            } while (i < j);
        } else {
            do {
                do {
                    ++i;
                } while (values[i] > threshold);
                while (j != 0 && values[--j] < threshold) {
                }
                swapDouble(values, keys, i, j);
            } while (i < j);
        }
        swapDouble(values, keys, i, j);
        swapDouble(values, keys, i, hi);
        if (i - lo > 1) {
            sortDoubles(values, keys, lo, i - 1);
        }
        if (hi - i > 1) {
            sortDoubles(values, keys, i + 1, hi);
        }
    }

    /**
     * Same quicksort for the others group, ordering by kind number; values and keys are swapped as
     * separate arrays with swapLong.
     */
    private static void sortLongs(long[] values, long[] keys, int lo, int hi) {
        int m = (lo + hi) / 2;
        swapLong(values, m, hi);
        swapLong(keys, m, hi);
        double threshold = values[hi];
        int i = lo - 1;
        int j = hi;
        if (sortHelper.ascendingOrder) {
            do {
                do {
                    ++i;
                } while (values[i] < threshold);
                while (j != 0 && values[--j] > threshold) {
                }
                swapLong(values, i, j);
                swapLong(keys, i, j);
            } while (i < j);
        } else {
            do {
                do {
                    ++i;
                } while (values[i] > threshold);
                while (j != 0 && values[--j] < threshold) {
                }
                swapLong(values, i, j);
                swapLong(keys, i, j);
            } while (i < j);
        }
        swapLong(values, i, j);
        swapLong(keys, i, j);
        swapLong(values, i, hi);
        swapLong(keys, i, hi);
        if (i - lo > 1) {
            sortLongs(values, keys, lo, i - 1);
        }
        if (hi - i > 1) {
            sortLongs(values, keys, i + 1, hi);
        }
    }

    /**
     * Keeps a value and its packed key together. swapString does the same for strings.
     */
    private static void swapDouble(double[] values, long[] keys, int i, int j) {
        double tempValue = values[i];
        values[i] = values[j];
        values[j] = tempValue;
        long tempKey = keys[i];
        keys[i] = keys[j];
        keys[j] = tempKey;
    }

    private static void swapString(String[] values, long[] keys, int i, int j) {
        String tempValue = values[i];
        values[i] = values[j];
        values[j] = tempValue;
        long tempKey = keys[i];
        keys[i] = keys[j];
        keys[j] = tempKey;
    }

    /**
     * Moves the range's start down one row when the first row looks like a header, and returns the
     * same range object. It does so as soon as any column's first two rows differ in style index
     * or in value class, or at the end when rows two and three differ in either. Example: "Name"
     * over 5 in a column differ in class, so startRow goes up by one.
     */
    public static CellRange trimFillRange(Sheet sheet, CellRange range) {
        int currentRow = range.getStartRow();
        int styleState = 1;
        for (int currentColumn = range.getStartCol(); currentColumn <= range.getEndCol(); currentColumn++) {
            if (sheet.getStyleIndexAt(currentRow, currentColumn) != sheet.getStyleIndexAt(currentRow + 1, currentColumn)) {
                range.setStartRow(range.getStartRow() + 1);
                return range;
            }
            if (sheet.getStyleIndexAt(currentRow + 1, currentColumn) != sheet.getStyleIndexAt(currentRow + 2, currentColumn)) {
                styleState = 0;
            }
            Object valueCurrent = unwrapValue(sheet.getCellValue(currentRow, currentColumn));
            Object valueNext = unwrapValue(sheet.getCellValue(currentRow + 1, currentColumn));
            if (valueCurrent != null && valueNext != null) {
                if (valueCurrent.getClass() != valueNext.getClass()) {
                    range.setStartRow(range.getStartRow() + 1);
                    return range;
                }
                Object valueAfter = unwrapValue(sheet.getCellValue(currentRow + 2, currentColumn));
                if (valueNext != null && valueAfter != null && valueNext.getClass() != valueAfter.getClass()) {
                    styleState = 0;
                }
            }
        }
        if (styleState == 0) {
            range.setStartRow(range.getStartRow() + 1);
        }
        return range;
    }

    /**
     * Peels formulas and wrappers recursively down to the plain value, so classes are compared on
     * results.
     */
    private static Object unwrapValue(Object token) {
        if (token instanceof FormulaValue) {
            return unwrapValue(((FormulaValue) token).getValue());
        }
        if (token instanceof ValueWrapper) {
            return unwrapValue(((ValueWrapper) token).getValue());
        }
        return token;
    }

    /**
     * Sorts the data around the selected cell, then selects the original range again.
     */
    private void fillSingleCell(SheetView sheetView, Sheet sheet, Vector selections) {
        CellRange range = (CellRange) selections.get(0);
        sortFromCell(sheetView, sheet, range.getStartRow(), range.getStartCol(), false);
        sheetView.getSelectionController().selectRange(range, true);
    }

    /**
     * Quick sort started from a clicked header cell: the block starts on the row below it. The
     * previous selection is put back afterwards and the saved entries cleared.
     */
    public static void fillAt(SheetView sheetView, int row, int column, boolean forward) {
        instance.ascending = forward;
        instance.batchMode = true;
        Vector selections = sheetView.getSelection();
        Sheet sheet = sheetView.getSheet();
        instance.loadFillState(sheet);
        instance.sortFromCell(sheetView, sheet, row, column, true);
        sheetView.setSelection(selections);
        instance.batchMode = false;
        clearFillState(sheetView.getWorkbook());
    }

    private void sortFromCell(SheetView sheetView, Sheet sheet, int row, int column, boolean headerRow) {
        // A list object at the cell gives its data range directly. Otherwise the merge region
        // around the cell is used, and a single empty cell stops with an error message.
        DrawObjectList lists = (DrawObjectList) sheet.getWorkbook().getExtension("LIST");
        listTarget = lists != null ? lists.findObjectAt(sheet, row, column, row, column) : null;
        CellRange range;
        if (listTarget != null) {
            range = listTarget.getDataRange();
        } else {
            range = CellArrayUtil.computeMergeRegion(sheet, row, column, row, column);
            Object value;
            if (range.getRowCount() == 1 && range.getColCount() == 1
                    && ((value = sheet.getCellValue(range.getStartRow(), range.getStartCol())) == null
                    || "".equals(value))) {
                MessageDialog.showErrorCode("w10377");
                return;
            }
        }
        // The sheet's list area: the range of the list object that holds the cell (listTarget), if any.
        CellRange area = listTarget == null ? null : listTarget.getRange();
        // When the clicked row lies inside a list whose start is above the computed range, the
        // range is stretched up to the list's first row.
        int areaStartRow;
        if (area != null && area.getStartCol() <= column && area.getEndCol() >= column
                && (areaStartRow = area.getStartRow()) < row && area.getEndRow() >= row
                && range.getStartRow() > areaStartRow) {
            range.setStartRow(areaStartRow);
        }
        if (headerRow) {
            range.setStartRow(row + 1);
        }
        // trimRange trims the range around the cell, then adjustToOccupied aligns it to merged
        // cells and the grid bounds.
        selection = SheetDbUtil.trimRange(sheet, range, row, column);
        selection = adjustToOccupied(sheet, selection);
        if (batchMode) {
            // In a quick sort, a list's target range replaces the block; otherwise a list found
            // inside the block has its header start row and below cut off.
            if (listTarget != null) {
                selection = listTarget.getTargetRange();
            } else if (lists != null) {
                ClickContext list = lists.findObjectInRange(sheet, selection.getStartRow(), selection.getStartCol(),
                        selection.getEndRow(), selection.getEndCol());
                if (list != null) {
                    int headerStart = list.getHeaderRange().getStartRow();
                    if (headerStart >= selection.getStartRow() && headerStart <= selection.getEndRow()) {
                        selection.setEndRow(headerStart - 1);
                    }
                }
            }
            sheetView.getSelectionController().selectRange(selection, true);
            // The clicked column is the sort key, so it must lie inside the final block.
            if (isOutsideRange(column, selection)) {
                MessageDialog.showErrorCode("w10297");
                return;
            }
            // With a header cell, the format's start row (backColor) is set to the row below it
            // and the header flag is raised.
            CellFormat state = buildQuickState(sheet, selection, column, headerRow);
            if (headerRow) {
                state.setHasHeader(true);
                state.backColor = row + 1;
            }
            fillRangeAt(sheet, state);
            return;
        }
        savedRanges = cloneRanges(sheetView.getSelectionController().getSavedSelection());
        // Dialog path: when a header is detected and the block is taller than one band, it starts
        // below the header before the dialog opens.
        if (prepareFill(sheet, selection)) {
            lastFullSpan = selection.getRowCount() == step;
            if (!lastFullSpan && canExtend) {
                selection.setStartRow(selection.getStartRow() + step);
            } else if (lastFullSpan) {
                canExtend = false;
            }
            sheetView.getSelectionController().selectRange(selection, true);
            if (hasFillConflict(sheet, selection.getStartRow(), selection.getStartCol(),
                    selection.getRowCount(), selection.getColCount())) {
                return;
            }
            pendingData = null;
            new AutoFillDialog(sheet.getWorkbook(), sheet.getDocument().getSettings().getMode(), this).show();
            if (pendingData != null) {
                // Runs only when the dialog was confirmed; buildState turns the dialog's layout
                // and flags into a format, which is then sorted.
                fillState = buildState();
                fillRangeAt(sheet, fillState);
                pendingData = null;
            }
        }
    }

    private boolean isOutsideRange(int column, CellRange range) {
        if (column >= range.getStartCol() && column <= range.getEndCol()) {
            return false;
        }
        return true;
    }

    /**
     * The first merged region crossing the range's top row sets step to its row count; if it
     * starts above the range, the range's start row is moved up to it and returned at once,
     * skipping the bounds clamp. Example: a range starting at row 5 with a merge over rows 4 to 6
     * gives step 3 and start row 4.
     */
    private CellRange adjustToOccupied(Sheet sheet, CellRange range) {
        step = 1;
        Vector mergedRanges = sheet.getMergedRanges();
        if (mergedRanges != null) {
            int size = mergedRanges.size();
            for (int i = 0; i < size; i++) {
                CellRange mergedRange = (CellRange) mergedRanges.get(i);
                if (mergedRange != null) {
                    CellRange aligned = alignToMerge(mergedRange, range);
                    if (aligned != null) {
                        return aligned;
                    }
                }
            }
        }
        if (range.getStartRow() > 1048575) {
            range.setStartRow(1048575);
        }
        if (range.getEndRow() > 1048575) {
            range.setEndRow(1048575);
        }
        if (range.getStartCol() > 16383) {
            range.setStartCol(16383);
        }
        if (range.getEndCol() > 16383) {
            range.setEndCol(16383);
        }
        return range;
    }

    /**
     * Returns null when the merge does not cross the top row or already starts on it; in the
     * second case step may still have grown.
     */
    private CellRange alignToMerge(CellRange mergedRange, CellRange range) {
        int startRow = range.getStartRow();
        if (mergedRange.intersects(startRow, range.getStartCol(), startRow, range.getEndCol())) {
            int mergedRows = mergedRange.getRowCount();
            step = mergedRows > step ? mergedRows : step;
            if (mergedRange.getStartRow() != startRow) {
                range.setStartRow(mergedRange.getStartRow());
                return range;
            }
        }
        return null;
    }

    private CellFormat buildState() {
        // Returns null unless layout has exactly seven entries.
        if (layout != null && layout.length == 7) {
            int order = 0;
            CellFormat state = new CellFormat();
            if (flags != null) {
                // flags[0] becomes the custom order and is also kept in customOrder for later
                // quick sorts.
                customOrder = order = flags[0];
                state.setDiagonalDown((flags[2] & 1) != 0);
                state.setGridHidden((flags[2] & 2) == 0);
                state.setDiagonalUp((flags[1] & 1) != 0);
            }
            state.backColor = selection.getStartRow();
            state.foreColor = selection.getStartCol();
            state.pattern = selection.getRowCount();
            state.alignment = selection.getColCount();
            // The three key positions come from layout[0], [2] and [4]; a 0 in layout[1], [3] or
            // [5] makes that key ascending, carried by the line-visible setters.
            state.setTopLine(layout[0]);
            state.setBottomLine(layout[2]);
            state.setLeftLine(layout[4]);
            state.setRightLine(order);
            state.setTopLineVisible(layout[1] == 0);
            state.setBottomLineVisible(layout[3] == 0);
            state.setLeftLineVisible(layout[5] == 0);
            // A header is marked only when layout[6] and flags[1] are both nonzero.
            state.setHasHeader(layout[6] != 0 && flags[1] != 0);
            return state;
        }
        return null;
    }

    private CellFormat buildQuickState(Sheet sheet, CellRange range, int column, boolean headerRow) {
        int startRow = range.getStartRow();
        int startCol = range.getStartCol();
        int rowCount = range.getRowCount();
        int colCount = range.getColCount();
        // For blocks taller than two rows, a negative scan result (first row looks different)
        // moves the start down by step, unless the block is a single band or a list. A header-cell
        // start forces the scan result to 0.
        if (rowCount > 2) {
            int scan = headerRow ? 0 : fillRangeAt_scan(sheet, startRow, startCol,
                    startRow + rowCount - 1, startCol + colCount - 1);
            lastFullSpan = range.getRowCount() == step;
            if (!lastFullSpan && scan < 0 && listTarget == null) {
                startRow += step;
                rowCount -= step;
            }
            canExtend = scan >= 0;
        } else {
            canExtend = false;
        }
        // The key is the clicked column's 1-based position in the block, so column 4 with startCol
        // 2 gives 3. Flag bits: 1 when descending, 8 when canExtend is false, 16 for
        // case-sensitive comparison, 64 for the special order.
        return fillState = new CellFormat(startRow, startCol, rowCount, colCount, column - startCol + 1, 0, 0,
                customOrder,
                (byte) ((ascending ? 0 : 1) | (!canExtend ? 8 : 0) | (StringUtil.caseSensitive ? 16 : 0)
                        | (StringUtil.isSpecialOrder() ? 64 : 0)));
    }

    private void fillSingleSelected(SheetView sheetView, Sheet sheet, Vector selections) {
        if (selections == null) {
            return;
        }
        // Only one selection range can be sorted; more shows an error message.
        if (selections.size() > 1) {
            MessageDialog.showErrorCode("w10011");
            return;
        }
        CellRange anchorRange = (CellRange) selections.get(0);
        int anchorColumn = sheet.getCursorCol();
        selection = (CellRange) anchorRange.clone();
        int startColumn = selection.getStartCol();
        int startRow = selection.getStartRow();
        selection.setEndRow(selection.getEndRow() > sheet.getMaxRow() ? sheet.getMaxRow() : selection.getEndRow());
        // The range is trimmed to the data, then its start row and column are set back to the
        // selection's top-left.
        selection = SheetDbUtil.trimRange(sheet, anchorRange, startRow, startColumn);
        selection.setStartRow(startRow);
        selection.setStartCol(startColumn);
        if (batchMode) {
            // In a quick sort the cursor column is the key and must lie inside the block.
            if (isOutsideRange(anchorColumn, selection)) {
                MessageDialog.showErrorCode("w10297");
                return;
            }
            if (listTarget != null) {
                selection = listTarget.getTargetRange();
            }
            if (prepareFill(sheet, selection)) {
                fillRangeAt(sheet, buildQuickState(sheet, selection, anchorColumn, false));
            }
            return;
        }
        savedRanges = cloneRanges(sheetView.getSelectionController().getSavedSelection());
        CellRange previousSelection = selection;
        if (prepareFill(sheet, selection)) {
            int anchorRow = sheetView.getCursorRow();
            int anchorCol = sheetView.getCursorCol();
            lastFullSpan = selection.getRowCount() == step;
            if (sheetView != null) {
                boolean changed = false;
                if (!lastFullSpan && canExtend) {
                    changed = true;
                    selection.setStartRow(selection.getStartRow() + step);
                } else if (lastFullSpan) {
                    canExtend = false;
                }
                if (listTarget != null) {
                    selection = listTarget.getTargetRange();
                }
                // previousSelection is compared by reference, so a list's target range counts as a
                // change and the selection and anchor are moved to it.
                if (changed || previousSelection != selection) {
                    sheetView.getSelectionController().setSelectionAt(selection, selection.getStartRow(), selection.getStartCol(), true);
                }
            }
            if (hasFillConflict(sheet, selection.getStartRow(), selection.getStartCol(),
                    selection.getRowCount(), selection.getColCount())) {
                return;
            }
            pendingData = null;
            AutoFillDialog dialog = new AutoFillDialog(sheet.getWorkbook(),
                    sheet.getDocument().getSettings().getMode(), this);
            dialog.show();
            if (pendingData != null) {
                fillState = buildState();
                fillRangeAt(sheet, fillState);
                pendingData = null;
            }
            // After the dialog, the first saved selection range and the cursor anchor are restored
            // whether or not a sort ran.
            if (savedRanges != null && savedRanges.length != 0) {
                sheetView.getSelectionController().selectRange(savedRanges[0], true);
                sheetView.getSelectionController().restoreAnchor(anchorRow, anchorCol);
            }
        }
    }

    /**
     * Each range is cloned so later edits to the live selection do not change the saved ones; null
     * is returned as is.
     */
    private static CellRange[] cloneRanges(CellRange[] ranges) {
        if (ranges == null) {
            return ranges;
        }
        CellRange[] cloned = new CellRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            cloned[i] = (CellRange) ranges[i].clone();
        }
        return cloned;
    }

    /**
     * Prepares the dialog labels and key defaults, and returns false only when the user cancels
     * the choice prompt. A one-row or one-column selection with data next to it asks
     * AutoFillChoice: 0 cancels, 1 grows the range to its merge region and aligns it, any other
     * result keeps it.
     */
    private boolean prepareFill(Sheet sheet, CellRange anchorRange) {
        if (listTarget != null) {
            anchorRange = listTarget.getTargetRange();
        }
        int startRow = anchorRange.getStartRow();
        int startColumn = anchorRange.getStartCol();
        int endRow = anchorRange.getEndRow();
        int endColumn = anchorRange.getEndCol();
        int anchorRow = sheet.getCursorRow();
        int anchorColumn = sheet.getCursorCol();
        if (startRow == endRow && hasNeighborRow(sheet, anchorRow, anchorColumn, endRow, endColumn)
                || startColumn == endColumn && hasNeighborColumn(sheet, anchorRow, anchorColumn, endRow, endColumn)) {
            switch (AutoFillChoice.choose(sheet.getDocument().getSettings().getMode(), true, batchMode)) {
                case 0:
                    return false;
                case 1:
                    anchorRange = adjustToOccupied(sheet,
                            CellArrayUtil.computeMergeRegion(sheet, startRow, startColumn, endRow, endColumn));
                    startRow = anchorRange.getStartRow();
                    startColumn = anchorRange.getStartCol();
                    endRow = anchorRange.getEndRow();
                    endColumn = anchorRange.getEndCol();
                    break;
                default:
                    break;
            }
        } else {
            anchorRange = adjustToOccupied(sheet, anchorRange);
        }
        // A negative scan at the start row means the first row is a header. Otherwise the row
        // above is tried, and if that row is the header, step becomes 0 so the block itself is not
        // shifted.
        canExtend = fillRangeAt_scan(sheet, startRow, startColumn, endRow, endColumn) < 0;
        if (!canExtend && startRow > 0) {
            canExtend = fillRangeAt_scan(sheet, startRow - 1, startColumn, endRow, endColumn) < 0;
            if (canExtend) {
                step = 0;
            }
        }
        if (listTarget != null) {
            step = 0;
        }
        if (layout == null) {
            layout = new int[7];
        }
        // Bit 1 of flags[2] turns header detection off; otherwise layout[6] reports the detected
        // header to the dialog.
        if (flags != null && (flags[2] & 1) != 0) {
            canExtend = false;
        } else {
            layout[6] = canExtend ? 1 : 0;
        }
        // The cursor column becomes the default first key, as a 1-based position, or 0 when the
        // cursor lies outside the block.
        if (anchorColumn >= anchorRange.getStartCol() && anchorColumn <= anchorRange.getEndCol()) {
            layout[0] = anchorColumn - anchorRange.getStartCol() + 1;
        } else {
            layout[0] = 0;
        }
        // With step 0 the header sits above the block, so labels are read from the row before
        // startRow.
        int rowIndex = step == 0 ? startRow - 1 : startRow;
        buildColumnLabels(sheet, rowIndex, startColumn, endColumn);
        buildLetterLabels(startColumn, endColumn);
        selection = anchorRange;
        return true;
    }

    /**
     * One label per column, end - start + 2 entries in all: the fixed entry 0, then each column's
     * label, numbered or lettered by EmbedHelper.isEnabled.
     */
    private void buildColumnLabels(Sheet sheet, int row, int start, int end) {
        boolean numbered = EmbedHelper.isEnabled();
        columnLabels = new String[end - start + 2];
        columnLabels[0] = "(\u65e0)";
        int length = 1;
        for (int col = start; col <= end; col++) {
            columnLabels[length] = columnLabel(sheet, row, col, numbered);
            length++;
        }
    }

    /**
     * An empty header cell gets a fixed prefix plus the 1-based column number or the letter name;
     * otherwise the cell's shown text is used.
     */
    private String columnLabel(Sheet sheet, int row, int column, boolean reference) {
        if (sheet.getCellValue(row, column) == null) {
            return new StringBuilder("(\u6309\u5217 ").append(reference ? Integer.toString(column + 1) : columnLetter(column)).append(')').toString();
        }
        return SheetUtil.getCellString(sheet, row, column);
    }

    /**
     * Both branches use the same prefix and differ only in the suffix. Example: column index 2
     * gives its number 3, or its name from ColumnNames.
     */
    private void buildLetterLabels(int start, int end) {
        columnLetters = new String[end - start + 2];
        columnLetters[0] = "(\u65e0)";
        String prefix;
        int index;
        if (EmbedHelper.isEnabled()) {
            prefix = "\u6309\u5217 ";
            index = 1;
            for (int i = start; i <= end; i++, index++) {
                columnLetters[index] = prefix.concat(Integer.toString(i + 1));
            }
        } else {
            prefix = "\u6309\u5217 ";
            index = 1;
            for (int i = start; i <= end; i++, index++) {
                columnLetters[index] = prefix.concat(columnLetter(i));
            }
        }
    }

    private String columnLetter(int column) {
        return ColumnNames.toColumnName(column);
    }

    /**
     * True when any cell from anchorColumn to endColumn holds a value on the row above anchorRow,
     * or on the row below endRow while that row is within the sheet's max row.
     */
    private boolean hasNeighborRow(Sheet sheet, int anchorRow, int anchorColumn, int endRow, int endColumn) {
        if (anchorRow > 0) {
            int above = anchorRow - 1;
            for (int col = anchorColumn; col <= endColumn; col++) {
                if (sheet.getCellValue(above, col) != null) {
                    return true;
                }
            }
        }
        if (endRow < sheet.getMaxRow()) {
            int below = endRow + 1;
            for (int col = anchorColumn; col <= endColumn; col++) {
                if (sheet.getCellValue(below, col) != null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scans the columns just left and right of the range, over rows widened by one above and below
     * where the sheet allows; the right side is checked only while it is within the sheet's max
     * column.
     */
    private boolean hasNeighborColumn(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
        int from = startRow;
        int to = endRow;
        if (startRow > 0) {
            from = startRow - 1;
        }
        if (endRow < sheet.getMaxRow()) {
            to = endRow + 1;
        }
        if (startColumn > 0) {
            int left = startColumn - 1;
            for (int row = from; row <= to; row++) {
                if (sheet.getCellValue(row, left) != null) {
                    return true;
                }
            }
        }
        if (endColumn < sheet.getMaxColumn()) {
            int right = endColumn + 1;
            for (int row = from; row <= to; row++) {
                if (sheet.getCellValue(row, right) != null) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Despite the name, checks one row from column from to to and returns true when every cell
     * there is null.
     */
    private boolean isColumnEmpty(Sheet sheet, int row, int from, int to) {
        for (int column = from; column <= to; column++) {
            if (sheet.getCellValue(row, column) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 when the first row looks unlike the rows below: in some column its attribute
     * index differs from row startRow + step (unless both are negative), or its value kind differs
     * from the second row's with neither being kind 7. Returns 0 for one-row blocks, an empty
     * first row, or a lone value above a blank. Otherwise it returns 0 when the row above the
     * block matches in style or value type, else 1.
     */
    private int fillRangeAt_scan(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        if (startRow == endRow) {
            return 0;
        }
        if (isColumnEmpty(sheet, startRow, startCol, endCol)) {
            return 0;
        }
        if (startCol == endCol) {
            Object top = sheet.getCellValue(startRow, startCol);
            Object bottom = sheet.getCellValue(startRow + 1, startCol);
            if (top != null && bottom == null) {
                return 0;
            }
        }
        IWorkbook workbook = sheet.getWorkbook();
        boolean matched = false;
        int col = startCol;
        while (col <= endCol) {
            int currentStyle = sheet.getAttrIndexAt(startRow, col);
            int firstStyle = sheet.getAttrIndexAt(startRow + step, col);
            if (currentStyle != firstStyle && (currentStyle >= 0 || firstStyle >= 0)) {
                return -1;
            }
            Object first = sheet.getCellValue(startRow, col);
            int firstType = StringUtil.classifyCell(first, workbook, sheet, startRow, col);
            Object second = sheet.getCellValue(startRow + 1, col);
            int secondType = StringUtil.classifyCell(second, workbook, sheet, startRow + 1, col);
            if (secondType != 7 && firstType != 7) {
                if (secondType != firstType) {
                    return -1;
                }
                if (!matched && startRow > 0) {
                    int styleIndex = sheet.getStyleIndexAt(startRow - 1, col);
                    if (styleIndex != 0) {
                        matched = sheet.getStyleIndexAt(startRow, col) != styleIndex;
                        if (!matched) {
                            matched = SheetDbUtil.getValueType(
                                    sheet.getCellValue(startRow - 1, col),
                                    sheet.getCellFormat(startRow - 1, col))
                                    == SheetDbUtil.getValueType(
                                    sheet.getCellValue(startRow, col),
                                    sheet.getCellFormat(startRow, col));
                        }
                    }
                }
            }
            col++;
        }
        return matched ? 0 : 1;
    }

    /**
     * Dialog callback that replaces layout.
     */
    public void setWidths(int[] widths) {
        layout = widths;
    }

    /**
     * Built lazily from fillState, or as seven zeros, so the dialog always gets an array of seven.
     */
    public int[] getWidths() {
        if (layout == null) {
            if (fillState == null) {
                layout = new int[7];
            } else {
                layout = fillState.toBorderArray();
            }
        }
        return layout;
    }

    public void setHeights(int[] heights) {
        flags = heights;
    }

    /**
     * Built lazily from fillState, or as three zeros, when the dialog asks before any were set.
     */
    public int[] getHeights() {
        if (flags != null) {
            return flags;
        }
        return flags = fillState == null ? new int[3] : fillState.toDiagonalArray();
    }

    public String[] getNames() {
        return columnLabels;
    }

    public String[] getTitles() {
        return columnLetters;
    }

    /**
     * Row choices for the dialog: a fixed entry 0, then a prefix with each row's 1-based number.
     * Example: rows 3 to 5 (0-based) give four entries, the last three ending in 4, 5 and 6.
     */
    public String[] getLabels() {
        int startRow = selection.getStartRow();
        int endRow = selection.getEndRow();
        int length = endRow - startRow + 2;
        String[] rows = new String[length];
        rows[0] = "(\u65e0)";
        String prefix = "\u6309\u884c ";
        int row = startRow;
        int index = 1;
        while (row <= endRow) {
            rows[index] = prefix.concat(Integer.toString(row + 1));
            row++;
            index++;
        }
        return rows;
    }

    /**
     * Entry 0 is fixed, followed by UiDefaults.dateNames and then each further list of the
     * custom lists (DocumentSettings.getFillLists). List items are joined with ", " after every
     * item, including the last.
     */
    public String[] getOptions(AppSystem control) {
        String[][] lists = control.getLayoutHelper().getFillLists();
        int totalSheets = lists.length;
        // Entry i + 1 matches list i, so entry 0 stays for the fixed label; lists after the date
        // names are joined into one string each.
        modeLabels = new String[totalSheets + 1];
        int defaultCount = UiDefaults.dateNames.length;
        modeLabels[0] = "(\u6b63\u5e38)";
        for (int i = 1; i <= defaultCount; i++) {
            modeLabels[i] = UiDefaults.dateNames[i - 1];
        }
        if (totalSheets > defaultCount) {
            StringBuffer buffer = new StringBuffer();
            for (int i = defaultCount; i < totalSheets; i++) {
                buffer.setLength(0);
                for (int j = 0; j < lists[i].length; j++) {
                    buffer.append(lists[i][j]);
                    buffer.append(", ");
                }
                modeLabels[i + 1] = buffer.toString();
            }
        }
        return modeLabels;
    }

    /**
     * Acts only when enable differs from canExtend, so repeated calls with the same value do
     * nothing. Example: step 1, start row 3 and enable true move the start to row 4 and reselect.
     */
    public void apply(SheetView sheetView, boolean enable) {
        if (sheetView == null || sheetView.getSelectionController() == null
                || !(enable ^ canExtend)) {
            return;
        }
        if (enable) {
            selection.setStartRow(selection.getStartRow() + step);
        } else {
            selection.setStartRow(selection.getStartRow() - step);
        }
        sheetView.getSelectionController().selectRange(selection, true);
        canExtend = enable;
    }

    /**
     * Lets callers set the list object before a sort starts from it.
     */
    public static void setListTarget(ClickContext target) {
        instance.listTarget = target;
    }

    /**
     * True only when the block is a single band and the header is not excluded.
     */
    @Override
    public boolean isEnabled() {
        if (lastFullSpan && !canExtend) {
            return true;
        }
        return false;
    }

    /**
     * Called by the dialog on confirm; a non-null value is what makes the callers run the sort.
     */
    public void setValues(Object[] values) {
        pendingData = values;
    }
}
