/*
 * Copies selected table ranges of a text document into a clip item backed by a new sheet, and
 * later edits that selection or pastes clips back. buildClip walks each range's runs and builds a
 * tab- and newline-separated text copy. It copies cells, merges and row and column data into the
 * clip's first sheet, then attaches a RangeClipAssistant holding the cell sources and anchor
 * values. applyClipOperation uses that assistant's start row to choose between width-preserving
 * conversions and deleting the ranges, then moves the caret. executeClip picks a BaseFillHandler
 * by the clip's source object type and wraps type-5 clips in a TextLayoutHelper batch; range
 * arrays hold the range count at index 0 and start/end offset pairs from index 2.
 */
package app.clip.range;

import app.calc.data.Borders;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.clip.FillHandler;
import app.clip.table.TableEditor;
import app.core.layout.format.LayoutFormat;
import app.text.table.ItemRange;
import app.text.table.RowSet;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.DialogFactory;
import app.dragdrop.DragManager;
import app.shape.protect.ProtectionChecker;
import app.table.selection.DocumentModel;
import app.ui.MouseOpenListener;
import app.edit.selection.SheetCellSource;
import app.document.layout.TextLayoutHelper;
import app.solid.image.CellStyle;
import app.tools.common.TextTableUtil;
import app.tools.ui.FormatLookup;
import app.tools.common.TextTableLookups;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

public class ClipOperations {
    /**
     * Returns null, after closing the batch, when no table is found at the last selected offset.
     * All copies are placed relative to the smallest row and column seen in any run, so the clip
     * sheet starts at row 0, column 0.
     */
    public static ClipItem buildClip(long[] ranges, CalcContext ctx, TextDocumentView documentView2) {
        TextLayoutHelper.beginBatch(ctx);
        // Pairs start at index 2, so end is one past the last pair. Example: ranges[0] = 2 gives
        // count 3 and end 6, with pairs at 2–3 and 4–5; position = ranges[5] - 1 is the last
        // offset inside the final range.
        int count = ((int) ranges[0]) + 1;
        int end = count * 2;
        long position = ranges[end - 1] - 1;
        RowSet layoutItem = TextTableLookups.findSheet(position, ctx);
        if (layoutItem == null) {
            TextLayoutHelper.endBatch(ctx, true);
            return null;
        }
        AppSystem application = ctx.getView().getSystem();
        // Source object type 5 is the value createExecutor later maps to SheetClipExecutor.
        ClipItem clipItem = application.getClipboard().createClipItem(application);
        Sheet sourceSheet = TextTableLookups.resolveSheet(ctx, layoutItem.getSheetId());
        clipItem.setSourceBinderName(sourceSheet.getBinder().getName());
        clipItem.setSourceSheetID(layoutItem.getSheetId());
        clipItem.setSourceApplicationType(application.viewMode);
        clipItem.setSourceObjectType(5);
        AppDocument dataBinder = clipItem.getDataBinder();
        IWorkbook workbook = dataBinder.getWorkbook();
        // When the clip's binder has no workbook yet, one is created for it through DialogFactory;
        // its first sheet receives all copied cells.
        if (workbook == null) {
            workbook = (IWorkbook) DialogFactory.create("emo.ss1.t", dataBinder);
        }
        Sheet sheet = workbook.getFirstSheet();
        ChangeLog changeLog = sheet.getChangeLog();
        ChangeLog contextLog = ctx.getChangeLog();
        changeLog.getHeader().setSourceId(contextLog.getId());
        // Attribute set 203 is stored as a cloned array, so the clip sheet and the source sheet do
        // not share the same array object.
        Object[] attributes = sourceSheet.getChangeLog().getAttributes(203);
        if (attributes != null) {
            changeLog.setAttributes(203, (Object[]) attributes.clone());
        }
        // The source's normal attribute is copied into the clip's store only when set, and the
        // returned index becomes the clip sheet's style.
        if (CellOps.isSet(sourceSheet.getNormalAttr())) {
            sheet.setStyleIndex(AttrStore.copyAttribute(sourceSheet.getBinder().getAttrStore(), sheet.getBinder().getAttrStore(), 268435484, sourceSheet.getNormalAttr(), 0));
        }
        int minRow = Integer.MAX_VALUE;
        int maxRow = 0;
        int minCol = Integer.MAX_VALUE;
        int maxCol = 0;
        ArrayList runs = new ArrayList();
        ArrayList mergedRanges = new ArrayList();
        StringBuffer stringBuffer = new StringBuffer();
        // rowLimit tracks the highest row of a visible single-row run; a later hidden or multi-row
        // run starting below it resets it to -1. Example: visible runs at rows 3 and 4, then a run
        // covering rows 4–7 that starts at row 4, keep rowLimit at 4, so maxRow 7 is cut back to
        // 4; a hidden run at row 6 would reset it instead and leave maxRow alone.
        int rowLimit = -1;
        for (int index = 2; index < end; index += 2) {
            ArrayList rangeRuns = TableHelper.collectRunsWithMerge(ranges[index], ranges[index + 1], mergedRanges, layoutItem, ctx);
            int size = rangeRuns.size();
            int runIndex = 0;
            while (runIndex < size) {
                ItemRange run = (ItemRange) rangeRuns.get(runIndex);
                // Row-break runs carry no cell: they turn the buffer's last character into a
                // newline and are removed from the list, with runIndex and size stepped back so
                // the following run is not skipped.
                if (run.isRowBreak()) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "\n");
                    }
                    rangeRuns.remove(runIndex);
                    runIndex--;
                    size--;
                } else {
                    CellRange range = run.getRange();
                    int startRow = range.getStartRow();
                    int startCol = range.getStartColumn();
                    int endRow = range.getEndRow();
                    int endCol = range.getEndColumn();
                    if (run.isVisible() && startRow == endRow) {
                        rowLimit = Math.max(startRow, rowLimit);
                    }
                    if (startRow > rowLimit) {
                        rowLimit = -1;
                    }
                    minRow = Math.min(startRow, minRow);
                    minCol = Math.min(startCol, minCol);
                    maxCol = Math.max(endCol, maxCol);
                    maxRow = Math.max(endRow, maxRow);
                    if (run.isVisible()) {
                        TableHelper.appendVisibleText(ctx, sourceSheet, startRow, startCol, stringBuffer);
                    } else {
                        // Hidden runs add a space and tab placeholder so the columns of the text
                        // copy stay aligned.
                        stringBuffer.append(" ");
                        stringBuffer.append("\t");
                    }
                }
                runIndex++;
            }
            // Only cell runs reach runs, which drives the cell copy below and becomes the
            // assistant's item list; each range's text then ends with a newline.
            runs.addAll(rangeRuns);
            if (stringBuffer.length() > 0) {
                stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "\n");
            }
        }
        if (rowLimit != -1) {
            maxRow = Math.min(rowLimit, maxRow);
        }
        // Drops the final newline so the text copy has no trailing line break.
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        int baseRow = minRow;
        int baseCol = minCol;
        // The single roots entry holds the clip sheet id at [2], the start row and column (both 0)
        // at [3] and [4], and the last relative row and column at [5] and [6]. Example: source
        // rows 5–8 and columns 2–3 give [5] = 3 and [6] = 1, and a 4 by 2 cellSources grid.
        int[][][] roots = new int[1][1][7];
        roots[0][0][0] = 0;
        int[] root = roots[0][0];
        root[1] = root[1] | 2818048;
        roots[0][0][2] = sheet.getId();
        roots[0][0][3] = 0;
        roots[0][0][4] = 0;
        roots[0][0][5] = maxRow - baseRow;
        roots[0][0][6] = maxCol - baseCol;
        clipItem.setRoots(roots);
        SheetCellSource[][] cellSources = new SheetCellSource[roots[0][0][5] + 1][roots[0][0][6] + 1];
        Vector vector = new Vector();
        int runCount = runs.size();
        for (int index = 0; index < runCount; index++) {
            ItemRange run = (ItemRange) runs.get(index);
            CellRange range = run.getRange();
            int startRow = range.getStartRow();
            int startCol = range.getStartColumn();
            int endRow = range.getEndRow();
            int endCol = range.getEndColumn();
            // Rows past the possibly clamped maxRow are not copied.
            int lastRow = endRow > maxRow ? maxRow : endRow;
            CellRange mergedRange = null;
            boolean merged = false;
            // A source cell found as a SharedFormula gets a cell source at its relative position
            // instead of a merge lookup.
            if (((SharedFormula) TextTableLookups.findCellAt(sourceSheet, startRow, startCol)) != null) {
                cellSources[startRow - baseRow][startCol - baseCol] = MouseOpenListener.createCellSource(ctx, run.getStartRow(), run.getEndRow() - run.getStartRow(), dataBinder);
            } else {
                int mergedCount = mergedRanges.size();
                for (int mergedIndex = 0; mergedIndex < mergedCount; mergedIndex++) {
                    CellRange candidate = (CellRange) mergedRanges.get(mergedIndex);
                    // Merges are matched only for runs starting in the first copied row; the
                    // merge's end row, limited by maxRow, then replaces the run's last row.
                    if (startRow == baseRow && candidate.overlaps(range)) {
                        merged = true;
                        lastRow = Math.min(candidate.getEndRow(), maxRow);
                        mergedRange = candidate;
                        break;
                    }
                }
            }
            // Runs spanning more than one cell are kept as merged areas in clip coordinates when
            // visible or tied to a source merge; the whole list is set on the clip sheet after the
            // copy.
            if ((lastRow != startRow || endCol != startCol) && (run.isVisible() || merged)) {
                vector.add(new CellRange(startRow - baseRow, startCol - baseCol, lastRow - baseRow, endCol - baseCol));
            }
            for (int row = startRow; row <= lastRow; row++) {
                for (int col = startCol; col <= endCol; col++) {
                    // The top-left cell of a matched merge is copied from the merge's first source
                    // row; attributes 16268 and 16270 are set to 0 when 16270 is set, and
                    // resetCell then replaces its content with a carriage return.
                    if (merged && row == startRow && col == startCol) {
                        int targetRow = row - baseRow;
                        int targetCol = col - baseCol;
                        CellOps.copyCell(sourceSheet, mergedRange.getStartRow(), col, sheet, targetRow, targetCol, 268435456);
                        if (CellOps.isSet(sheet.getCellAttribute(targetRow, targetCol, 16270))) {
                            sheet.setCellAttribute(targetRow, targetCol, 16268, 0);
                            sheet.setCellAttribute(targetRow, targetCol, 16270, 0);
                        }
                        resetCell(workbook, sheet, startRow, startCol, lastRow, endCol, baseRow, baseCol);
                    } else {
                        CellOps.copyCell(sourceSheet, row, col, sheet, row - baseRow, col - baseCol, 268435456);
                    }
                }
            }
        }
        // Copies with column -1 for each row and row -1 for each column of the span, next to the
        // per-cell copies above.
        for (int row = baseRow; row <= maxRow; row++) {
            CellOps.copyCell(sourceSheet, row, -1, sheet, row - baseRow, -1, 268435456);
        }
        for (int col = baseCol; col <= maxCol; col++) {
            CellOps.copyCell(sourceSheet, -1, col, sheet, -1, col - baseCol, 268435456);
        }
        // fill the empty cells between the first and the last occupied cell of each row
        for (int row = 0; row <= roots[0][0][5] - roots[0][0][3]; row++) {
            // Scans from the left for the first occupied cell and from the right for the last;
            // rows with fewer than two occupied cells are left untouched.
            int firstCol = -1;
            int lastCol = -1;
            for (int col = 0; col <= roots[0][0][6]; col++) {
                if (sheet.getCell(row, col) != null) {
                    firstCol = col;
                    break;
                }
            }
            int column = roots[0][0][6];
            while (true) {
                if (column < 0) {
                    break;
                }
                if (sheet.getCell(row, column) != null) {
                    lastCol = column;
                    break;
                }
                column--;
            }
            if (firstCol >= 0 && lastCol >= 0 && lastCol > firstCol) {
                for (int gap = firstCol + 1; gap < lastCol; gap++) {
                    if (sheet.getCell(row, gap) == null) {
                        // With offsets 0 and lastRow set to the last clip row, resetCell clears
                        // the merged style flag only for gaps lying in that last row.
                        CellOps.copyCell(sourceSheet, row + baseRow, gap + baseCol, sheet, row, gap, 268435456);
                        resetCell(workbook, sheet, row, gap, roots[0][0][5] - roots[0][0][3], gap, 0, 0);
                    }
                }
            }
        }
        clipItem.setData(ClipItem.TEXT_DATAFLAVOR, stringBuffer.toString());
        sheet.setMergedRanges(vector);
        int clipStartRow = -1;
        int clipStartCol = -1;
        // Without a view both anchor values stay -1; the anchor row later selects the branch taken
        // in applyClipOperation.
        if (documentView2 != null) {
            clipStartRow = TextTableUtil.findAnchor(documentView2, TextTableUtil.getSelectedRange(documentView2), false);
            clipStartCol = TextTableUtil.getAnchorRange(ctx, ranges[2], position);
        }
        // Copies the table's border value into the clip store and wraps the stored attributes in a
        // DocumentSettings, which the assistant keeps as its range info.
        int borderValue = ((Borders) layoutItem.getFormat().getBorders()).getValue();
        AttrStore sourceStore = sourceSheet.getBinder().getAttrStore();
        AttrStore targetStore = sheet.getBinder().getAttrStore();
        int borderIndex = AttrStore.copyAttribute(sourceStore, targetStore, 268435469, borderValue, sheet.getId());
        DocumentSettings num8ExcelCellRange = new DocumentSettings(targetStore.getAttributes(268435469, borderIndex));
        // layoutItem must be a FillHandler here, or the cast throws.
        short[] tableAttributes = CellOps.copyProperties(((FillHandler) layoutItem).getTable(), sourceSheet.getChangeLog(), sheet.getChangeLog(), 335544320);
        RangeClipAssistant rangeClipAssistant = new RangeClipAssistant(cellSources, clipStartRow, clipStartCol, num8ExcelCellRange, tableAttributes);
        rangeClipAssistant.setItemList(runs);
        clipItem.setAssistant(rangeClipAssistant);
        // Closes the batch opened at the start on the success path.
        TextLayoutHelper.endBatch(ctx, true);
        return clipItem;
    }

    /**
     * Writes a single carriage-return cell at the position shifted back by the offsets. Only when
     * the given bounds are one cell is its style's merged flag cleared and the style stored again
     * through addStyle.
     */
    private static void resetCell(IWorkbook workbook2, Sheet sheet, int row, int col, int lastRow, int lastCol, int rowOffset, int colOffset) {
        String ch = Character.toString('\r');
        TextTableLookups.setCellContent(sheet, row - rowOffset, col - colOffset, TableHelper.createCellWithText(sheet.getChangeLog(), 0L, ch));
        if (lastRow == row && lastCol == col) {
            CellStyle style = workbook2.getStyleTable().getStyle(sheet.getStyleIndex(row - rowOffset, col - colOffset));
            if (style != null) {
                style.setMerged(false);
                sheet.setStyleIndex(row - rowOffset, col - colOffset, workbook2.getStyleTable().addStyle(style), 1);
            }
        }
    }

    /**
     * Acts on the view's current selection by the clip assistant's anchor row: 2 converts the
     * selection and restores the table width, 3 converts paragraphs or deletes, 4 in a non-table
     * document converts one item, and any other value, or 4 in a table document, deletes the
     * ranges.
     */
    public static void applyClipOperation(TextDocumentView documentView2, CalcContext ctx, ClipItem clipItem) {
        long[] selection = documentView2.getSelection();
        // Works on a clone so the view's selection array is not changed; a range count of 0 means
        // nothing to do.
        long[] ranges = (long[]) selection.clone();
        if (ranges[0] == 0) {
            return;
        }
        // In a protected document whose first range start is not allowed, the end of the last
        // range is kept as an index and turned back into an offset with getOffset for the caret
        // after the edit.
        boolean restricted = ctx.isProtected() && !AppLookup.isAllowed(ctx, ranges[2]);
        int index = 0;
        if (restricted) {
            index = ctx.toIndex(ranges[((int) ranges[0]) * 2 + 1], true);
        }
        RangeClipAssistant rangeClipAssistant = (RangeClipAssistant) clipItem.getAssistant();
        int startRow = rangeClipAssistant.getStartRow();
        RowSet layoutItem = TextTableLookups.findSheet(ranges[2], ctx);
        if (startRow == 2) {
            if (!checkPermission(documentView2, ctx, ranges, layoutItem)) {
                return;
            }
            long[] bounds = TextTableUtil.getSelectionBounds(documentView2);
            // The selection is converted only when it covers exactly the table bounds.
            if (documentView2.getSelectionStart() == bounds[0] && documentView2.getSelectionEnd() == bounds[1]) {
                TableEditor.convertSelection(ctx, bounds);
            }
            LayoutFormat format = FormatLookup.findFormat(layoutItem, documentView2);
            // The width comes from the format found for the view when there is one, else from the
            // table, and is reapplied after the edit.
            float width;
            if (format != null) {
                width = format.getWidth();
            } else {
                width = layoutItem.getWidth();
            }
            TextTableLookups.applyWidth(layoutItem, width);
        } else if (startRow != 3) {
            if (AppLookup.isTableType(ctx.getDocType()) || startRow != 4) {
                deleteRanges(documentView2, ctx, ranges);
            } else if (layoutItem.getOwner().isReadOnly()) {
                MessageDialog.showErrorCode("w11070");
                return;
            } else {
                // ranges[3] - 1 is the last offset of the first range.
                TableEditor.convertItem(TextTableLookups.findSheet(ranges[3] - 1, ctx));
            }
        } else if (!checkPermission(documentView2, ctx, ranges, layoutItem)) {
            return;
        } else {
            if (AppLookup.isTableType(ctx.getDocType()) && TextTableUtil.getMode(documentView2, (byte) 1) == 4) {
                deleteRanges(documentView2, ctx, ranges);
            } else {
                // Copies just the offset pairs, dropping the count and index 1, and looks up the
                // target item and width before the conversion changes the layout.
                long[] paragraphRanges = new long[((int) ranges[0]) * 2];
                System.arraycopy(ranges, 2, paragraphRanges, 0, paragraphRanges.length);
                float width = FormatLookup.findFormat(layoutItem, documentView2).getWidth();
                RowSet target = TextTableLookups.findItemForRange(ctx, paragraphRanges);
                TableEditor.convertParagraphs(ctx, paragraphRanges, true);
                TextTableLookups.applyWidth(target, width);
            }
        }
        if (restricted) {
            DragManager.instance.moveCaret(documentView2, ctx.getOffset(index));
        } else if (AppLookup.isTableType(ctx.getDocType())) {
            long start = ranges[2];
            // A start at or past the table's end is moved to the start of the last row's first
            // cell.
            if (start >= layoutItem.getEnd()) {
                start = layoutItem.getRow(layoutItem.getRowCount() - 1).getCell(0).getStartRow();
            }
            DragManager.instance.moveCaret(documentView2, start);
        } else {
            DragManager.instance.moveCaret(documentView2, ranges[2]);
        }
    }

    /**
     * Read-only owners show an error and refuse; unprotected documents or allowed starts pass;
     * otherwise the prompt decides, and only a result of 2 refuses.
     */
    private static boolean checkPermission(TextDocumentView documentView2, CalcContext ctx, long[] ranges, RowSet layoutItem) {
        if (layoutItem.getOwner().isReadOnly()) {
            MessageDialog.showErrorCode("w11070");
            return false;
        } else if (!ctx.isProtected() || AppLookup.isAllowed(ctx, ranges[2])) {
            return true;
        } else {
            return MessageDialog.showErrorCode("q21048") != 2;
        }
    }

    /**
     * Handles the pairs from last to first, so each range still lies before anything already
     * deleted, and skips pairs spanning one offset or fewer.
     */
    private static void deleteRanges(TextDocumentView documentView2, CalcContext ctx, long[] ranges) {
        int end = ((int) (ranges[0] + 1)) * 2;
        RowSet layoutItem = TextTableLookups.findSheet(ranges[end - 1] - 1, ctx);
        if (layoutItem == null) {
            return;
        }
        for (int index = end - 2; index > 0; index -= 2) {
            long start = ranges[index];
            long stop = ranges[index + 1];
            if (stop - start > 1) {
                deleteRange(start, stop, layoutItem, ctx);
            }
        }
    }

    private static void deleteRange(long start, long stop, RowSet layoutItem, CalcContext ctx) {
        // Walks offsets backwards; after deleting a run it jumps to the run's start row, so the
        // loop's decrement lands just before it and each run is deleted once.
        for (long offset = stop - 1; offset >= start; offset--) {
            ItemRange run = layoutItem.getRangeAt(offset, ctx);
            if (run != null) {
                run.delete();
                offset = run.getStartRow();
            }
        }
    }

    /**
     * Source object type 0 maps to AutoFillHandler and 5 to SheetClipExecutor; any other type
     * returns null.
     */
    public static BaseFillHandler createExecutor(ClipItem clipItem) {
        BaseFillHandler baseClipExecutor;
        if (clipItem.getSourceObjectType() == 0) {
            baseClipExecutor = new AutoFillHandler();
        } else if (clipItem.getSourceObjectType() != 5) {
            return null;
        } else {
            baseClipExecutor = new SheetClipExecutor();
        }
        baseClipExecutor.setClipItem(clipItem);
        return baseClipExecutor;
    }

    /**
     * Type-5 clips always get an executor, so the early return below never leaves the batch opened
     * here unclosed. Every exit from execute closes it: a FillException is absorbed after
     * refreshing the cell editor, and any other throwable is rethrown after the batch ends.
     */
    public static void executeClip(boolean overwrite, long[] ranges, CalcContext ctx, TextDocumentView documentView2, ClipItem clipItem) {
        if (documentView2 == null) {
            return;
        }
        if (clipItem.getSourceObjectType() == 5) {
            TextLayoutHelper.beginBatch(ctx);
        }
        BaseFillHandler createExecutor = createExecutor(clipItem);
        if (createExecutor == null) {
            return;
        }
        if (ranges == null) {
            ranges = TextTableUtil.getSelectedRange(documentView2);
        }
        // A collapsed two-offset selection is normalized through ProtectionChecker before use.
        if (ranges.length == 2 && ranges[0] == ranges[1]) {
            long normalized = ProtectionChecker.normalizePosition(documentView2.getContext(), ranges[0]);
            ranges = new long[]{normalized, normalized};
        }
        try {
            createExecutor.execute(overwrite, ranges, ctx, documentView2, clipItem);
            if (clipItem.getSourceObjectType() == 5) {
                TextLayoutHelper.endBatch(ctx, false);
            }
        } catch (FillException e) {
            TableHelper.refreshCellEditor(ctx);
            if (clipItem.getSourceObjectType() == 5) {
                TextLayoutHelper.endBatch(ctx, false);
            }
        } catch (Throwable th) {
            if (clipItem.getSourceObjectType() == 5) {
                TextLayoutHelper.endBatch(ctx, false);
            }
            throw th;
        }
    }

    /**
     * Sets a static field, so the mode applies to every BaseFillHandler at once.
     */
    public static void setClipMode(int mode) {
        BaseFillHandler.clipMode = mode;
    }

    /**
     * Returns an empty array when no merged cells are collected.
     */
    public static CellText[] collectItems(FillHandler table, CalcContext ctx) {
        ArrayList arrayList = new ArrayList();
        TableHelper.collectMergedCells(table, ctx, arrayList);
        return (CellText[]) arrayList.toArray(new CellText[arrayList.size()]);
    }

    /**
     * Unlike collectItems, uses the recursive collector and returns null rather than an empty
     * array.
     */
    public static CellText[] collectNonEmptyItems(FillHandler table, CalcContext ctx) {
        ArrayList arrayList = new ArrayList();
        TableHelper.collectMergedCellsRecursive(table, ctx, arrayList);
        int size = arrayList.size();
        if (size > 0) {
            return (CellText[]) arrayList.toArray(new CellText[size]);
        }
        return null;
    }
}
