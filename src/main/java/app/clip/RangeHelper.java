package app.clip;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import app.paste.CellRange;
import app.table.dialog.InsertTableSettings;
import app.text.table.ItemRange;
import app.text.table.RowSet;
import app.text.table.TableRow;
import emo.doors.ChangeLog;
import emo.doors.DoorRange;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Builds and changes the tables a clip is pasted into in a text (app.clip.range.AutoFillHandler,
 * SheetClipExecutor): a table is one paragraph mark per cell in the text and its cells' values
 * and styles sit in a sheet of the document's book. The table layout engine is not in the tree:
 * the layout steps (layoutRows, layoutTable, refresh, applySharedFormula) have nothing to compute.
 */
public final class RangeHelper {

    private RangeHelper() {
    }

    /**
     * Inserts a table of info's rows and columns at the position (one paragraph mark with the
     * attributes per cell), with rows of the height (points); merged blocks (DoorRange, from
     * the table's first cell) make their cells belong to their first one. nested: the position
     * lies in a table, which becomes the new table's source.
     */
    public static RowSet createTable(CalcContext context, long position, FormulaDescriptor attributes, InsertTableSettings info,
            Object style, float rowHeight, boolean nested, Vector merged) {
        int rows = Math.max(0, info.getRows());
        int columns = Math.max(0, info.getColumns());
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < rows * columns; i++) {
            marks.append('\n');
        }
        if (marks.length() > 0) {
            context.insert(position, marks.toString(), attributes);
        }
        RowSet table = new RowSet();
        Sheet sheet = context.getDocument() == null || context.getDocument().getWorkbook() == null ? null
                : context.getDocument().getWorkbook().getActiveSheet();
        table.setSheetId(sheet == null ? -1 : sheet.getId());
        table.setArea(0, 0, rows - 1, columns - 1);
        table.setOwner(context.getDocument());
        table.getFormat().setWidth(info.getTableWidth());
        if (nested) {
            table.setSource(app.tools.common.TextTableLookups.findSheet(position, context));
        }
        ItemRange[][] cells = new ItemRange[rows][columns];
        ItemRange previous = null;
        long offset = position;
        for (int r = 0; r < rows; r++) {
            TableRow row = new TableRow();
            row.getFormat().setHeight(rowHeight);
            for (int c = 0; c < columns; c++) {
                ItemRange cell = new ItemRange(new CellRange(r, c, r, c), (int) offset, (int) offset + 1);
                offset++;
                if (previous != null) {
                    previous.setNext(cell);
                }
                previous = cell;
                cells[r][c] = cell;
                row.addCell(cell);
                table.addRange(cell);
            }
            table.addRow(row);
        }
        for (int i = 0; merged != null && i < merged.size(); i++) {
            DoorRange block = (DoorRange) merged.get(i);
            for (int r = block.getStartRow(); r <= block.getEndRow() && r < rows; r++) {
                for (int c = block.getStartCol(); c <= block.getEndCol() && c < columns; c++) {
                    if (block.getStartRow() < rows && block.getStartCol() < columns) {
                        cells[r][c].setOwner(cells[block.getStartRow()][block.getStartCol()]);
                    }
                }
            }
        }
        return table;
    }

    /** Sets the attribute (key) of the row of the table's sheet. */
    public static void setRowAttribute(Sheet sheet, int row, int key, int value) {
        if (sheet != null) {
            sheet.setCellAttribute(row, -1, key, value);
        }
    }

    /** Sets the attribute (key) of the column of the table's sheet. */
    public static void setColumnAttribute(Sheet sheet, int col, int key, int value) {
        if (sheet != null) {
            sheet.setCellAttribute(-1, col, key, value);
        }
    }

    /** Takes the rows from first to last out of the table, with their paragraph marks. */
    public static void removeRows(CalcContext context, RowSet table, TableRow first, TableRow last) {
        int from = -1;
        int to = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getRow(i) == first) {
                from = i;
            }
            if (table.getRow(i) == last) {
                to = i;
            }
        }
        for (int i = to; from >= 0 && i >= from; i--) {
            TableRow row = table.getRow(i);
            if (row.getCellCount() > 0) {
                long start = row.getCell(0).getStartRow();
                context.deleteRange(start, row.getCell(row.getCellCount() - 1).getEndRow() - start);
            }
            table.removeRow(row);
        }
    }

    /** Lays out the rows from to to (stand-in: no layout engine, see the class comment). */
    public static void layoutRows(CalcContext context, RowSet table, int from, int to) {
    }

    /** Lays out the table (stand-in: no layout engine, see the class comment). */
    public static void layoutTable(CalcContext context, RowSet table) {
    }

    /** Repaints the table (stand-in: no layout engine, see the class comment). */
    public static void refresh(RowSet table) {
    }

    /** Joins the table onto the one before it: its rows and cells move to that table. */
    public static void mergeAdjacent(CalcContext context, FillHandler before, RowSet table) {
        if (!(before instanceof RowSet)) {
            return;
        }
        RowSet target = (RowSet) before;
        for (int i = 0; i < table.getRowCount(); i++) {
            TableRow row = table.getRow(i);
            target.addRow(row);
            for (int j = 0; j < row.getCellCount(); j++) {
                target.addRange(row.getCell(j));
            }
        }
        table.release();
    }

    /** Lays the cell's text out in the view mode (stand-in: no layout engine, see the class comment). */
    public static void applySharedFormula(ChangeLog log, SharedFormula text, ItemRange cell, int viewMode) {
    }

    /** Puts the formula into the cell of the table's sheet. */
    public static void setFormula(CalcContext context, Sheet sheet, int row, int col, FormulaValue formula) {
        sheet.setCellObject(row, col, formula);
    }
}
