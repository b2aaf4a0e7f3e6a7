package app.clip.range;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.clip.RangeHelper;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import app.table.dialog.InsertTableSettings;
import app.text.table.ItemRange;
import app.text.table.RowSet;
import app.tools.common.TextTableLookups;
import emo.doors.CellOps;
import emo.ss1.Sheet;
import emo.system.link.ClipItem;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Pastes a copied text table (source object type 5, made by ClipOperations.buildClip) into a text
 * as a new table: the clip's sheet (roots[0][0][2]) holds the copied cells from (0, 0) to the
 * extents roots[0][0][5] and [6], with their styles, and its merged ranges.
 */
public class SheetClipExecutor extends BaseFillHandler {

    private Sheet clipSheet;
    private int columnCount;

    @Override
    void attach(ClipItem item) {
        this.clipItem = item;
        int[] root = item.getRoots()[0][0];
        this.clipSheet = item.getDataBinder().getWorkbook().getSheet(root[2]);
        this.rowCount = root[5] - root[3] + 1;
        this.columnCount = root[6] - root[4] + 1;
    }

    @Override
    RowSet doFill(FormulaDescriptor formulaDesc, long[] range, CalcContext ctx, TextDocumentView view, boolean testPermission) {
        boolean empty = checkTarget(range, view, ctx, AppLookup.isPlainDocument(ctx.getDocType()));
        InsertTableSettings info = new InsertTableSettings(this.rowCount, this.columnCount, 0, 10.0F, new int[]{0, 2, 2, 2, 2});
        RowSet table = RangeHelper.createTable(ctx, range[0], formulaDesc, info, null, getRowHeight(0),
                TextTableLookups.findSheet(range[0], ctx) != null, getDoorList());
        copyCells(ctx, view, table, 0, 0, this.rowCount, this.columnCount, 1, false);
        RangeHelper.layoutTable(ctx, table);
        if (empty && ctx.getParagraph(table.getEnd()).getLength(ctx) == 1L) {
            ctx.deleteRange(table.getEnd(), 1L);
        }
        return table;
    }

    /** Copies the clip's cell (i, j) with its style into the table's cell (p, q). */
    @Override
    void copyCellValue(CalcContext ctx, int i, int j, Sheet sheet, int p, int q, ItemRange entry, RowSet item) {
        if (sheet != null) {
            CellOps.copyCell(this.clipSheet, i, j, sheet, p, q, 268435456);
        }
    }

    /** The cells take their styles with their values (copyCellValue). */
    @Override
    boolean supportsFill() {
        return false;
    }

    @Override
    void applyCellStyle(TextDocumentView view, ItemRange cellEntry, int[] selectedRows, Sheet sheet) {
    }

    /** Inside a merged range only its top-left cell is written. */
    @Override
    boolean canFill(int row, int col) {
        Vector ranges = getDoorList();
        for (int i = 0; ranges != null && i < ranges.size(); i++) {
            CellRange block = (CellRange) ranges.get(i);
            if (block.contains(row, col)) {
                return block.getStartRow() == row && block.getStartCol() == col;
            }
        }
        return true;
    }

    /** Every column of the row is pasted (null: no row lists). */
    @Override
    ArrayList getRowList(int row) {
        return null;
    }

    @Override
    int mapIndex(int row) {
        return row;
    }

    @Override
    CellStyle getCellInfo(int row, int col) {
        return this.clipSheet.getCellStyle(row, col);
    }

    @Override
    Vector getDoorList() {
        return this.clipSheet.getMergedRanges();
    }

    /** The height of the clip's row in points. */
    @Override
    float getRowHeight(int row) {
        return TextTableLookups.convert(this.clipSheet.getRowValue(row));
    }
}
