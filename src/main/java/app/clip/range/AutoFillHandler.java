/*
 * Copies a clipped cell range into a text document as a new table and fills its cells. attach must
 * run first: it stores the clip item and its CellRange helper and sets rowCount and columnCount,
 * which doFill, canFill and the cell callbacks all read. dispatchFill picks a fill path from the
 * anchor kind at the target, and tryFill wraps doFill. doFill builds and sizes the table, copies
 * the cells, removes rows flagged as empty, applies lock and row attributes, and may merge with an
 * adjacent table and move the caret. copyCellValue rewrites source formulas and shifts shared
 * formulas to the target cell.
 */
package app.clip.range;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.clip.FillHandler;
import app.clip.RangeHelper;
import office.resources.strings.wp.DialogStrings;
import app.dragdrop.DragManager;
import app.dragdrop.PositionUtils;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.formula.FormulaTokens;
import app.formula.shared.DocumentSettings;
import app.formula.shared.FormatSource;
import app.formula.shared.SharedFormula;
import app.text.table.ItemRange;
import app.text.table.TableRow;
import app.text.table.RowSet;
import app.text.table.RowStyle;
import app.layout.util.LayoutUtil;
import office.wp.model.solid.SolidHelper;
import app.sheet.util.SheetUtil;
import app.solid.image.CellStyle;
import app.table.dialog.InsertTableSettings;
import app.table.selection.DocumentModel;
import app.table.selection.SelectionTracker;
import app.tools.common.TextTableUtil;
import app.tools.common.TextTableLookups;

import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.DoorRange;
import emo.doors.DoorsObject;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Fill handler for clipped cell ranges; the CellRange in assistant supplies merges, sizes, styles
 * and values for each cell.
 */
public class AutoFillHandler extends BaseFillHandler {

    /**
     * Stays -1 until attach sets it; doFill also uses it as the index of one extra trailing
     * column.
     */
    int columnCount = -1;
    /**
     * Set from the clip item in attach; nearly every other method dereferences it, so attach must
     * come first.
     */
    CellRange assistant;

    @Override
    void prepareRange(boolean enabled, long[] range, CalcContext ctx, TextDocumentView view, ClipItem item) {
        super.prepareRange(enabled, range, ctx, view, item);
    }

    @Override
    void dispatchFill(FormulaDescriptor formulaDesc, CalcContext ctx, TextDocumentView view, long[] range) {

        // Only fill mode 0 chooses a path from the anchor kind; any other mode uses the inherited
        // dispatch. Kinds not listed below fill nothing.
        if (this.getFillMode() == 0) {
            int kind = TextTableUtil.findAnchor(view, range, true);
            if (kind == 11 || kind == 12 || kind == 13 || kind == 16 || kind == -1) {
                fillDefault(formulaDesc, range, ctx, view);
            } else if (kind == 4 || kind == 2) {
                fillPartial(formulaDesc, range, ctx, view);
            } else if (kind == 3 || kind == 8 || kind == 9) {
                fillFormatted(formulaDesc, range, ctx, view);
            } else if (kind == 17) {
                fillFormatted(formulaDesc, range, ctx, view);
            } else if (kind == 14 || kind == 15) {
                fillSpecial(formulaDesc, range, ctx, view);
            }
        } else {
            super.dispatchFill(formulaDesc, ctx, view, range);
        }
    }

    @Override
    public RowSet tryFill(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {

        // Returns null when doFill throws FillException, after refreshing the cell editor, so
        // callers must handle a null RowSet.
        RowSet result = null;
        try {
            result = doFill(formulaDesc, range, ctx, view, true);
        } catch (FillException ex) {
            TableHelper.refreshCellEditor(ctx);
        }
        return result;
    }

    @Override
    RowSet doFill(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view, boolean testPermission) {

        // flag is true for a plain document and turns off the permission locking, the merge and
        // the caret move below.
        boolean flag = AppLookup.isPlainDocument(ctx.getDocType());
        boolean isProtect = checkTarget(range, view, ctx, flag);

        // A start at or past the end position is pulled back by one so the table goes before that
        // end.
        if (range[0] >= PositionUtils.getEndPosition(ctx, range[0])) {
            range[0] = range[0] - 1;
        }

        boolean bRow = false;
        SolidHelper tool = null;

        // In a protected-kind view, the start is locked first when range[0] lies below the first
        // constant or at or above the second; lockRange returns the position used from then on.
        // When bRow is true, the later lock of the whole table is skipped.
        if (!flag && view != null && testPermission) {

            bRow = SolidHelper.isProtectedKind(view.getMode());
            if (bRow && (range[0] < 1152921504606846976L || range[0] >= 5764607523034234880L)) {

                tool = (SolidHelper) ctx.getService(16);
                range[0] = tool.lockRange(DialogStrings.names[3], view, range[0]);
            }
        }
        ((DocumentModel) ctx).setLayoutEnabled(false);

        Vector vMergeCells = this.assistant.getRelativeSelections();
        int rowCount = this.rowCount;
        int columnCount = this.columnCount;

        InsertTableSettings info = new InsertTableSettings(rowCount, columnCount, 0, 10.0F, new int[]{0, 2, 2, 2, 2});
        //计算所填充行的高度
        float height = LayoutUtil.getRowHeight(view, range[0], true);
        // If no sheet is found at range[0] but one is found at the next position, that table's
        // first row height replaces the layout height.
        RowSet layoutItem1 = TextTableLookups.findSheet(range[0] + 1, ctx);
        if (TextTableLookups.findSheet(range[0], ctx) == null && layoutItem1 != null) {
            RowStyle cellFrame = layoutItem1.getRow(0).getFormat();
            if (cellFrame != null) {
                height = cellFrame.getHeight();
            }
        }
        // The boolean tells createTable whether a sheet already exists at range[0]; the merge
        // regions are passed with the sizes.
        RowSet layoutItem = RangeHelper.createTable(ctx, range[0], formulaDesc, info, null, height, TextTableLookups.findSheet(range[0], ctx) != null, vMergeCells);
        Sheet sheet = TextTableLookups.resolveSheet(ctx, layoutItem.getSheetId());
        boolean[] aNullRow = null;
        // In table mode, each row clears attribute 16269 and sets 16260 from its source row value,
        // and each column sets 16263 from its source width plus 5; values are converted and scaled
        // by 1000, so a converted 0.25 becomes 250. The column at index columnCount gets a fixed
        // width from 12.0f.
        if (TextTableUtil.tableMode) {
            // Records which source rows are flagged so those rows can be removed after copying.
            aNullRow = new boolean[this.rowCount];
            for (int i = 0; i < this.rowCount; ++i) {
                aNullRow[i] = this.assistant.isRowFlagged(i);
                int j = this.assistant.getRowValue(this.mapIndex(i));
                RangeHelper.setRowAttribute(sheet, i, 16269, 0);
                RangeHelper.setRowAttribute(sheet, i, 16260, (int) (1000.0f * TextTableLookups.convert(j)));
            }
            for (int i = 0; i < this.columnCount; ++i) {
                int j = this.mapColumn(i);
                RangeHelper.setColumnAttribute(sheet, i, 16263, (int) (1000.0f * TextTableLookups.convert(this.assistant.getColValue(j) + 5)));
            }
            RangeHelper.setColumnAttribute(sheet, this.columnCount, 16263, (int) (1000.0f * TextTableLookups.convert(12.0f)));
            TextTableLookups.updateLayout(layoutItem);
        }

        // Copies the whole rowCount by columnCount block, starting at row 0, column 0 of the new
        // table.
        this.copyCells(ctx, view, layoutItem, 0, 0, this.rowCount, this.columnCount, 1, true);
        StyleTable styleTable = this.clipItem.getDataBinder().getStyleTable();
        StyleTable targetGroup = ctx.getDocument().getStyleTable();
        AttrStore attStore = this.clipItem.getDataBinder().getAttrStore();

        if (TextTableUtil.tableMode) {
            // Cells are walked from getCellCount() - 2 down, so the last cell of each row gets no
            // style update.
            for (int i = this.rowCount - 1; i >= 0; --i) {
                TableRow cellRow = layoutItem.getRow(i);
                for (int j = cellRow.getCellCount() - 2; j >= 0; --j) {
                    ItemRange cellEntry = cellRow.getCell(j);
                    if (cellEntry.hasAttributes()) {
                        TableHelper.updateStyleForRange(ctx, this.clipItem, attStore, styleTable, targetGroup, sheet, cellEntry);
                    }
                }
            }
            TableHelper.applyCellFormat(ctx, this.assistant, attStore, styleTable, targetGroup, sheet, layoutItem);
            layoutItem.getProperties().setFormatted(true);
            TableHelper.updateStyleIndexes(layoutItem, sheet);
        }

        // remove the rows flagged as empty and shrink the row count
        if (aNullRow != null) {
            int k = 0;
            // Rows are removed bottom to top so the indexes still to check stay valid. Example:
            // flags on rows 1 and 3 remove row 3, then row 1, and rowCount drops by 2; since
            // rowCount is a field, the smaller count persists after this call.
            for (int j = aNullRow.length - 1; j >= 0; --j) {
                if (aNullRow[j]) {
                    TableRow cellRow = layoutItem.getRow(j);
                    RangeHelper.removeRows(ctx, layoutItem, cellRow, cellRow);
                    ++k;
                }
            }
            this.rowCount -= k;
        }
        RangeHelper.layoutRows(ctx, layoutItem, 0, this.rowCount - 1);
        RangeHelper.layoutTable(ctx, layoutItem);

        boolean isLocs = false;
        // With a source RowSet, the table counts as locked when the entry type at range[0] is
        // neither 0 nor 4; without one, when the style at range[0] has lock state 1.
        RowSet layoutItem2 = (RowSet) layoutItem.getSource();
        if (layoutItem2 != null) {

            byte cellTypes = layoutItem2.getRangeAt(range[0], ctx).getEntry().getType();
            if (cellTypes != 0 && cellTypes != 4) {
                isLocs = true;
            }
        } else {
            isLocs = ctx.getAttributeTable().getLockState(ctx.getStyleIndexAt(range[0])) == 1 ? true : false;
        }
        // A locked result gets the locked property, and lock attributes are applied to the table
        // format.
        if (isLocs) {

            DocumentSettings addStyle = null;
            layoutItem.getProperties().setLocked(true);
            addStyle = new DocumentSettings();
            ctx.getAttributeTable().fillLockAttributes(addStyle, true);
            FormatSource tableFormatter = (FormatSource) layoutItem.getFormat();
            tableFormatter.applyAttributes(addStyle, ctx.getDocument());
        }
        // Outside an existing table, row attributes are written over range[0] to the table end
        // twice: first filled with a null row list, then with the row indexes the table model
        // returns.
        if (ctx.hasRowStyles() && !AppLookup.isInsideTable(ctx, range[0])) {

            DocumentSettings set = new DocumentSettings();
            int[] rows = null;
            ctx.getAttributeTable().fillRowAttributes(set, rows);
            ((DocumentModel) ctx).setAttributes(range[0], layoutItem.getEnd() - range[0], set);
            int rowIndics[] = ((DocumentModel) ctx).getTableModel().getRowIndexes(null, 1);
            ctx.getAttributeTable().fillRowAttributes(set, rowIndics);
            ((DocumentModel) ctx).setAttributes(range[0], layoutItem.getEnd() - range[0], set);
        }

        TableHelper.fixEmptyRowHeights(layoutItem);
        ((DocumentModel) ctx).setLayoutEnabled(true);
        // cnt is the table length, so the selection refresh covers exactly the new table.
        long cnt = layoutItem.getEnd() - layoutItem.getStart();
        SelectionTracker.refreshRangeStatic(ctx, layoutItem.getStart(), cnt);
        RangeHelper.refresh(layoutItem);

        // This test uses range[0] as lockRange may have changed it above. Without a protected view
        // the whole new table is locked, and the service is fetched here if the first block did
        // not fetch it.
        if (!flag && view != null && testPermission && (range[0] < 1152921504606846976L || range[0] >= 5764607523034234880L)) {


            if (!bRow) {

                if (tool == null) {
                    tool = (SolidHelper) ctx.getService(16);
                }
                tool.lockRange(DialogStrings.names[3], view, layoutItem);
            }

        }

        if (view != null && !flag) {
            // Outside table mode, the new table is merged into the fill handler found just before
            // its start when canMerge allows it.
            if (!TextTableUtil.tableMode) {

                FillHandler cLSource = (FillHandler) TextTableLookups.findSheet(layoutItem.getStart() - 1L, ctx);
                {
                    if (cLSource != null && TextTableLookups.canMerge(cLSource, layoutItem)) {

                        RangeHelper.mergeAdjacent(ctx, cLSource, layoutItem);
                    }
                }
            }

            DragManager.instance.moveCaret(view, layoutItem.getEnd());
        }
        // When checkTarget reported protection and the paragraph at the table end holds a single
        // character, that character is deleted.
        if (isProtect) {
            if (ctx.getParagraph(layoutItem.getEnd()).getLength(ctx) == 1L) {

                ctx.deleteRange(layoutItem.getEnd(), 1L);
            }
        }
        return layoutItem;
    }

    @Override
    void copyCellValue(CalcContext ctx, int i, int j, Sheet sheet, int p, int q, ItemRange entry, RowSet item) {
        // The inherited copy runs first; the code below then overrides the formula and value at
        // target cell (p, q) from source cell (i, j).
        super.copyCellValue(ctx, i, j, sheet, p, q, entry, item);
        ExtendedAttribute attr = this.assistant.getCell(this.clipItem.getDataBinder(), i, j);
        Object temp = null;
        // temp is assigned only when values-only is off and attr exists, so in values-only mode
        // the final Number or String write does nothing. Without a source formula, a FormulaValue
        // already in the target clears the entry's formula flag.
        if (this.assistant.isValuesOnly() || attr == null || !((temp = attr.getCellValue()) instanceof FormulaValue)) {
            if (sheet.getCellObject(p, q) instanceof FormulaValue) {
                entry.getEntry().setHasFormula(false);
            }
        } else {
            FormulaValue fv = null;
            boolean flag = false;
            int n = (fv = (FormulaValue) ((DoorsObject) temp).clone()).getType();
            // Type 1 is a shared formula: its index selects the anchor, and the offsets are target
            // minus anchor, with n reused for the column. Example: anchor at row 2, column 3 and
            // target (5, 4) give m = 3 and n = 1. With no shared formula table, flag makes only
            // the value be written.
            if (n == 1) {
                if (this.assistant.getSheet().getSharedFormulas() != null) {
                    int k = FormulaTokens.getSharedIndex(fv);
                    if (this.assistant.getSheet().getSharedFormulas() != null) {
                        SharedFormula ec = this.assistant.getSheet().getSharedFormulas()[k];
                        int m = p - ec.getRow();
                        n = q - ec.getColumn();
                        fv = FormulaTokens.offsetSharedFormula(ec.getFormula(), n, m, this.assistant.getSheet(), p, q, true);
                    } else {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            } else if (n == 2) {
                fv.setType(0);
            }
            // flag writes the plain value; otherwise the formula is set and the entry marked as
            // having one.
            if (flag) {
                sheet.setCellObject(p, q, fv.getValue());
            } else {
                RangeHelper.setFormula(ctx, sheet, p, q, fv);
                entry.getEntry().setHasFormula(true);
            }
        }
        // A Number or String source value is written straight over the target, after any formula
        // handling above.
        if (temp instanceof Number || temp instanceof String) {
            sheet.setCellObject(p, q, temp);
        }
    }

    @Override
    boolean supportsFill() {
        return true;
    }

    @Override
    void applyCellStyle(TextDocumentView view, ItemRange cellEntry, int[] selectedRows, Sheet sheet) {
        // The style is applied at the row before the entry's end row, then the entry's content is
        // applied as a shared formula through the sheet's change log.
        DragManager.instance.applyStyle(view, cellEntry.getEndRow() - 1L, selectedRows, this.clipItem);
        RangeHelper.applySharedFormula(sheet.getChangeLog(), (SharedFormula) cellEntry.getContent(), cellEntry, view.getMode());
    }

    @Override
    boolean canFill(int row, int col) {

        // An unlocked style allows the fill at once; a locked or missing style falls through to
        // the merge check, so a locked cell outside every merge still returns true.
        if (assistant.getCellStyle(clipItem.getDataBinder(), row, col) != null) {

            CellStyle clt = assistant.getCellStyle(clipItem.getDataBinder(), row, col);
            if (clt == null || clt.locked == false) {
                return true;
            }
        }

        // inside a merged range only its top-left cell can be filled
        Vector ranges = assistant.getRelativeSelections();

        // The first region containing the cell decides the result; a cell in no region can be
        // filled.
        for (int j = 0, size = ranges.size(); j < size; ++j) {
            DoorRange range = (DoorRange) ranges.get(j);
            if (range.contains(row, col)) {
                if (range.getStartRow() == row && range.getStartCol() == col) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    ArrayList getRowList(int row) {
        // rowLists holds the cell spans stored in attach; each element is cast to ArrayList.
        return (ArrayList) this.rowLists.get(row);
    }

    @Override
    int mapIndex(int row) {
        // Identity mapping; doFill uses it to look up the source row size.
        return row;
    }

    int mapColumn(int column) {
        // Identity mapping; doFill uses it to look up the source column width.
        return column;
    }

    @Override
    void attach(ClipItem item) {
        this.clipItem = item;
        this.assistant = (CellRange) item.getAssistant();
        // A rectangular selection spans from the first range's start to the last range's end.
        // Example: start (2, 1) and end (6, 4) give 5 rows and 4 columns.
        if (this.assistant.isRectangular()) {

            DoorRange[] aRange = this.assistant.getRanges();
            DoorRange selectedRange = aRange[0];
            int row1 = selectedRange.getStartRow();
            int col1 = selectedRange.getStartCol();

            selectedRange = aRange[aRange.length - 1];
            int row2 = selectedRange.getEndRow();
            int col2 = selectedRange.getEndCol();
            this.rowCount = row2 - row1 + 1;
            this.columnCount = col2 - col1 + 1;
        } else {
            // Otherwise the counts start at the visible size; a source under 10 rows or columns
            // uses its full size, a larger one the visible size but at least 10. Example: 25 rows
            // with 6 visible give 10, with 14 visible give 14.
            this.rowCount = this.assistant.getVisibleRowCount();
            this.columnCount = this.assistant.getVisibleColCount();
            if (this.assistant.getRowCount() < 10) {
                this.rowCount = this.assistant.getRowCount();
            } else {
                this.rowCount = Math.max(10, this.rowCount);
            }
            if (this.assistant.getColCount() < 10) {
                this.columnCount = this.assistant.getColCount();
            } else {
                this.columnCount = Math.max(10, this.columnCount);
            }
        }
        this.rowLists = this.assistant.getCellSpans(item);
    }

    @Override
    CellStyle getCellInfo(int row, int col) {
        return this.assistant.getCellStyle(this.clipItem.getDataBinder(), row, col);
    }

    @Override
    Vector getDoorList() {
        return this.assistant.getRelativeSelections();
    }

    @Override
    float getRowHeight(int row) {
        // Returns the raw source row value, without the conversion doFill applies.
        return this.assistant.getRowValue(row);
    }
}
