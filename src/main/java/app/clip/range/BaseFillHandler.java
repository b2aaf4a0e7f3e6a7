package app.clip.range;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.dragdrop.DropValidator;
import app.editor.toolstate.TextDocumentView;
import app.solid.image.CellStyle;
import app.text.table.ItemRange;
import app.text.table.RowSet;
import app.text.table.TableRow;
import app.tools.common.TextTableLookups;
import emo.ss1.Sheet;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Pastes a clip item into a text as a table (ClipOperations.createExecutor: AutoFillHandler for a
 * copied sheet range, SheetClipExecutor for a copied text table). execute clears the target,
 * dispatchFill picks where the cells go, doFill builds a new table and copyCells writes the
 * clip's cells into the sheet that holds the table's cells.
 */
public abstract class BaseFillHandler {

    /** The paste mode of the clip pastes (ClipOperations.setClipMode): 0 picks the path from the caret's place in a table. */
    static int clipMode;

    ClipItem clipItem;
    /** The number of clip rows pasted (set by attach). */
    int rowCount = -1;
    /** Per clip row, the clip columns pasted (a merged, wrapped cell skips the columns it spans). */
    ArrayList rowLists;

    public void setClipItem(ClipItem item) {
        attach(item);
    }

    int getFillMode() {
        return clipMode;
    }

    /** Pastes the clip at the range ({start, end} of the text) of the view. */
    public void execute(boolean overwrite, long[] range, CalcContext ctx, TextDocumentView view, ClipItem item) {
        prepareRange(overwrite, range, ctx, view, item);
        dispatchFill(ctx.getDefaultStyle(), ctx, view, range);
    }

    /** Binds the clip; with overwrite, the selected text goes first and the range closes on its start. */
    void prepareRange(boolean enabled, long[] range, CalcContext ctx, TextDocumentView view, ClipItem item) {
        if (this.clipItem != item) {
            attach(item);
        }
        long end = range[range.length - 1];
        if (enabled && end > range[0]) {
            ctx.deleteRange(range[0], end - range[0]);
            range[range.length - 1] = range[0];
        }
    }

    void dispatchFill(FormulaDescriptor formulaDesc, CalcContext ctx, TextDocumentView view, long[] range) {
        fillDefault(formulaDesc, range, ctx, view);
    }

    /** A new table at the start of the range. */
    void fillDefault(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {
        tryFill(formulaDesc, range, ctx, view);
    }

    /** The caret in a table's cell: the clip's values go into the table's cells from that cell on. */
    void fillPartial(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {
        fillInto(formulaDesc, range, ctx, view, false);
    }

    /** Cells of a table selected: the clip's values and formats go into the table from the first one on. */
    void fillFormatted(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {
        fillInto(formulaDesc, range, ctx, view, true);
    }

    /** The caret at a table's end: the clip becomes a new table after it. */
    void fillSpecial(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {
        RowSet table = TextTableLookups.findSheet(range[0], ctx);
        if (table != null) {
            range[0] = table.getEnd();
        }
        tryFill(formulaDesc, range, ctx, view);
    }

    private void fillInto(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view, boolean formats) {
        RowSet table = TextTableLookups.findSheet(range[0], ctx);
        ItemRange cell = table == null ? null : table.getRangeAt(range[0], ctx);
        if (cell == null || cell.getRange() == null) {
            fillDefault(formulaDesc, range, ctx, view);
            return;
        }
        int row = cell.getRange().getStartRow();
        int col = cell.getRange().getStartCol();
        copyCells(ctx, view, table, row, col, Math.min(this.rowCount, table.getRowCount() - row),
                table.getRowCount() > row ? table.getRow(row).getCellCount() - col : 0, 1, formats);
    }

    RowSet tryFill(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view) {
        return doFill(formulaDesc, range, ctx, view, true);
    }

    abstract RowSet doFill(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view, boolean testPermission);

    /**
     * Stops the paste (FillException) where the view may not be edited; true when the target
     * paragraph is empty, so the paragraph mark left after the new table goes (doFill).
     */
    boolean checkTarget(long[] range, TextDocumentView view, CalcContext ctx, boolean plain) {
        if (view != null && !DropValidator.isRangeEditable(view, range[0], 0L)) {
            throw new FillException("w11070");
        }
        app.core.layout.style.CellText paragraph = ctx.getParagraph(range[0]);
        return !plain && paragraph != null && paragraph.getLength(ctx) <= 1L;
    }

    /**
     * Writes rows x cols clip cells (every step-th row) into the table from its cell (row0, col0)
     * on; with formats, the cells also take the clip's styles.
     */
    void copyCells(CalcContext ctx, TextDocumentView view, RowSet table, int row0, int col0, int rows, int cols, int step, boolean formats) {
        Sheet sheet = TextTableLookups.resolveSheet(ctx, table.getSheetId());
        for (int i = 0; i < rows && row0 + i < table.getRowCount(); i += step) {
            TableRow tableRow = table.getRow(row0 + i);
            ArrayList columns = this.rowLists == null ? null : getRowList(i);
            int count = columns == null ? cols : columns.size();
            for (int k = 0; k < count; k++) {
                int j = columns == null ? k : ((Integer) columns.get(k)).intValue();
                if (j >= cols || col0 + j >= tableRow.getCellCount() || !canFill(i, j)) {
                    continue;
                }
                ItemRange entry = tableRow.getCell(col0 + j);
                copyCellValue(ctx, mapIndex(i), j, sheet, row0 + i, col0 + j, entry, table);
                if (formats && supportsFill()) {
                    applyCellStyle(view, entry, new int[]{row0 + i}, sheet);
                }
            }
        }
    }

    /** Gives the table's cell (p, q) the style of the clip's cell (i, j); the subclasses write its value. */
    void copyCellValue(CalcContext ctx, int i, int j, Sheet sheet, int p, int q, ItemRange entry, RowSet item) {
        CellStyle style = getCellInfo(i, j);
        if (style != null && sheet != null) {
            sheet.setCellStyle(p, q, style, 0);
        }
    }

    /** Whether the cells take the clip's styles (applyCellStyle). */
    abstract boolean supportsFill();

    abstract void applyCellStyle(TextDocumentView view, ItemRange cellEntry, int[] selectedRows, Sheet sheet);

    /** Whether the clip's cell is written (not covered by a merged block). */
    abstract boolean canFill(int row, int col);

    abstract ArrayList getRowList(int row);

    /** The clip row of the pasted row. */
    abstract int mapIndex(int row);

    /** Binds the clip item and sets the row count and row lists from it. */
    abstract void attach(ClipItem item);

    abstract CellStyle getCellInfo(int row, int col);

    /** The merged blocks of the clip. */
    abstract Vector getDoorList();

    abstract float getRowHeight(int row);
}
