package app.editor.toolstate;

import app.data.cell.range.TextTableRange;

/**
 * The table commands of a text document's table (TableDoc.getActions; the result handlers of
 * the table dialogs cast it to app.dragdrop.SelectionContext).
 * STAND-IN of the lost text-table engine: each command keeps its setting on the table
 * (TableDoc.putProperty, read back with getProperty) and repaints the view; the plain-text view
 * has no cells to lay out.
 */
public class TableActions extends app.dragdrop.SelectionContext {

    private int actionDepth;

    public void fillUpCells(TableDoc t) {
        t.putProperty("fill", "up");
    }

    public void fillDownCells(TableDoc t) {
        t.putProperty("fill", "down");
    }

    /**
     * Inserts a table of the size (rows by columns) at the table's caret: each cell is an empty
     * paragraph of the text (its mark), and the table goes into the document's tables (its cells
     * part, CellStorage), where UnitConverter.findSheet finds it by a text position. Both callers
     * insert (table false).
     */
    public void setCellSize(TableDoc t, app.table.dialog.InsertTableSettings size, boolean table) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        int rows = size.getRows();
        int columns = size.getColumns();
        if (doc == null || rows <= 0 || columns <= 0) {
            return;
        }
        int at = (int) t.getSelectionStart();
        app.text.table.RowSet inserted = new app.text.table.RowSet();
        inserted.setOwner(doc.getDocument());
        StringBuilder marks = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            app.text.table.TableRow row = new app.text.table.TableRow();
            for (int c = 0; c < columns; c++) {
                int k = at + marks.length();
                app.text.table.ItemRange cell = new app.text.table.ItemRange(new app.paste.CellRange(r, c, r, c), k, k + 1);
                row.addCell(cell);
                inserted.addRange(cell);
                marks.append('\n');
            }
            inserted.addRow(row);
        }
        moveCells(doc, null, at, marks.length(), 0, 0, 0, 0);
        replaceText(t, at, 0, marks.toString());
        ((app.table.engine.write.CellStorage) doc.getPart(5)).addTable(inserted);
    }

    public void setCellSizeObject(TableDoc t, Object size) {
        t.putProperty("cellSize", size);
    }

    /**
     * Inserts a column of empty cells left (left true) or right of the caret's cell: InsertCellDialog's whole column,
     * commands 192 and 193. Each row gets an empty cell (its paragraph mark) at that column; its later cells move right.
     */
    public void setBorderVisible(TableDoc t, boolean left) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), doc);
        if (table == null) {
            return;
        }
        int column = table.getRangeAt(t.getSelectionStart(), doc).getRange().getStartCol() + (left ? 0 : 1);
        for (int r = table.getRowCount() - 1; r >= 0; r--) {
            app.text.table.TableRow row = table.getRow(r);
            int c = Math.min(column, row.getCellCount());
            int at = c < row.getCellCount() ? row.getCell(c).getStartRow() : row.getCell(c - 1).getEndRow();
            moveCells(doc, table, at, 1, r, 0, c - 1, 1);
            app.text.table.ItemRange added = new app.text.table.ItemRange(new app.paste.CellRange(r, c, r, c), at, at + 1);
            row.insertCell(c, added);
            table.addRange(added);
            replaceText(t, at, 0, "\n");
        }
    }

    /** Inserts a row of empty cells above (above true) or below the row of the caret's cell: InsertCellDialog's whole row, command 195. */
    public void setFrameVisible(TableDoc t, boolean above) {
        insertRows(t, 1, above);
    }

    public void setWrapText(TableDoc t) {
        Object on = t.getProperty("wrapText");
        t.putProperty("wrapText", Boolean.valueOf(!Boolean.TRUE.equals(on)));
    }

    public void alignRight(TableDoc t) {
        t.putProperty("alignment", Integer.valueOf(2));
    }

    public void toggleItalic(TableDoc t) {
        Object on = t.getProperty("italic");
        t.putProperty("italic", Boolean.valueOf(!Boolean.TRUE.equals(on)));
    }

    public void setPattern(TableDoc t, int pattern) {
        t.putProperty("pattern", Integer.valueOf(pattern));
    }

    public void clearPattern(TableDoc t) {
        t.putProperty("pattern", null);
    }

    public void setAutoFit(TableDoc t, boolean on) {
        t.putProperty("autoFit", Boolean.valueOf(on));
    }

    public void setBorderStyle(TableDoc t, int style) {
        t.putProperty("borderStyle", Integer.valueOf(style));
    }

    /** Back to the table's default look: the kept borders, patterns and styles go. */
    public void resetStyles(TableDoc t) {
        t.putProperty("borderStyle", null);
        t.putProperty("pattern", null);
        t.putProperty("style", null);
    }

    public void setFormatValue(TableDoc t, Object value) {
        t.putProperty("formatValue", value);
    }

    public void refreshView(TableDoc t) {
        if (t.getView() != null) {
            t.getView().repaint();
        }
    }

    public void setZoom(TableDoc t, int zoom) {
        t.putProperty("zoom", Integer.valueOf(zoom));
    }

    /** Starts a table action (id: the kinds of change); false while the table cannot be changed. */
    public boolean beginAction(TableDoc t, int kinds) {
        if (!t.isEnabled()) {
            return false;
        }
        actionDepth++;
        return true;
    }

    public void endAction(TableDoc t, int kinds) {
        actionDepth = Math.max(0, actionDepth - 1);
        refreshView(t);
    }

    /** Applies the table options dialog's changed values to the options of the caret's table. */
    public void setTableOptions(TableDoc t, app.table.dialog.TableOptionChanges changes) {
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), t.getCalcContext());
        if (table == null || changes == null) {
            return;
        }
        app.base.model.table.TableProperties options = table.getTableProperties();
        if (changes.isLeftChanged()) options.setLeftMargin(changes.getLeft());
        if (changes.isRightChanged()) options.setRightMargin(changes.getRight());
        if (changes.isTopChanged()) options.setTopMargin(changes.getTop());
        if (changes.isBottomChanged()) options.setBottomMargin(changes.getBottom());
        if (changes.isSpacingChanged()) options.setCellSpacing(changes.getSpacing());
        if (changes.isAutoFitChanged()) options.setAutoFit(changes.isAutoFit());
    }

    /**
     * Inserts an empty cell in place of the caret's cell (InsertCellDialog, the active cell moving right): its
     * paragraph mark goes before the cell's; that cell and the row's later cells move one column right.
     */
    public void insertCell(TableDoc t) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), doc);
        if (table == null) {
            return;
        }
        app.text.table.ItemRange cell = table.getRangeAt(t.getSelectionStart(), doc);
        int row = cell.getRange().getStartRow();
        int column = cell.getRange().getStartCol();
        int at = cell.getStartRow();
        moveCells(doc, table, at, 1, row, 0, column - 1, 1);
        app.text.table.ItemRange added = new app.text.table.ItemRange(new app.paste.CellRange(row, column, row, column), at, at + 1);
        table.getRow(row).insertCell(column, added);
        table.addRange(added);
        replaceText(t, at, 0, "\n");
    }

    /**
     * Deletes the caret's cell with its text (DeleteCellDialog, the cells on the right moving left): the row's
     * later cells move one column left, cells after it in the text back by its length.
     */
    public void deleteCell(TableDoc t) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), doc);
        if (table == null) {
            return;
        }
        app.text.table.ItemRange cell = table.getRangeAt(t.getSelectionStart(), doc);
        int start = cell.getStartRow();
        int length = cell.getEndRow() - start;
        table.removeRange(cell);
        moveCells(doc, table, start + length, -length, cell.getRange().getStartRow(), 0, cell.getRange().getStartCol(), -1);
        replaceText(t, start, length, "");
    }

    public void setAlignment(TableDoc t, boolean left) {
        t.putProperty("alignment", Integer.valueOf(left ? 0 : 1));
    }

    public void setSorted(TableDoc t, boolean ascending) {
        t.putProperty("sort", Boolean.valueOf(ascending));
    }

    /**
     * Splits the table cell at the caret into rows by columns cells (SplitCellDialog; it is opened on the caret's
     * one cell, so there is nothing to merge first: on is not used). The cell keeps its text in the first part;
     * each other part gets a paragraph mark after the cell's; the row's later cells move right, the later rows
     * down (the parts below the first row go in new rows), and cells after it in the text move by the marks.
     */
    public void setRepeat(TableDoc t, int rows, int columns, boolean on) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), doc);
        if (table == null || rows * columns <= 1) {
            return;
        }
        app.text.table.ItemRange cell = table.getRangeAt(t.getSelectionStart(), doc);
        int row = cell.getRange().getStartRow();
        int column = cell.getRange().getStartCol();
        int at = cell.getEndRow();
        moveCells(doc, table, at, rows * columns - 1, row, rows - 1, column, columns - 1);
        StringBuilder marks = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            app.text.table.TableRow parts = r == 0 ? table.getRow(row) : new app.text.table.TableRow();
            for (int c = r == 0 ? 1 : 0; c < columns; c++) {
                app.text.table.ItemRange part = new app.text.table.ItemRange(new app.paste.CellRange(row + r, column + c, row + r, column + c),
                        at + marks.length(), at + marks.length() + 1);
                parts.insertCell(r == 0 ? column + c : c, part);
                table.addRange(part);
                marks.append('\n');
            }
            if (r > 0) {
                table.insertRow(row + r, parts);
            }
        }
        replaceText(t, at, 0, marks.toString());
    }

    /** Puts text in place of length characters at at: through the view when one shows the document (it writes the model too). */
    private static void replaceText(TableDoc t, int at, int length, String text) {
        if (t.getView() != null) {
            t.getView().insertPlaced(text, at, length);
        } else {
            if (length > 0) {
                t.getCalcContext().delete(at, length);
            }
            if (text.length() > 0) {
                t.getCalcContext().insert(at, text, null);
            }
        }
    }

    /**
     * Makes room in the tables of the document for added paragraph marks at the offset at: in the table, the cells
     * of the row after the column move right by columns, the rows after the row down by rows; cells at or after
     * at in the text move on by added.
     */
    private static void moveCells(app.base.text.model.CalcContext doc, app.text.table.RowSet table, int at, int added,
            int row, int rows, int column, int columns) {
        for (app.text.table.RowSet each : ((app.table.engine.write.CellStorage) doc.getPart(5)).getTables()) {
            for (int r = 0; r < each.getRowCount(); r++) {
                for (int c = 0; c < each.getRow(r).getCellCount(); c++) {
                    app.text.table.ItemRange other = each.getRow(r).getCell(c);
                    int[] place = {other.getRange().getStartRow(), other.getRange().getStartCol()};
                    if (each == table && place[0] == row && place[1] > column) {
                        place[1] += columns;
                    } else if (each == table && place[0] > row) {
                        place[0] += rows;
                    }
                    other.setRange(new app.paste.CellRange(place[0], place[1], place[0], place[1]));
                    if (other.getStartRow() >= at) {
                        other.setRows(other.getStartRow() + added, other.getEndRow() + added);
                    }
                }
            }
        }
    }

    /**
     * Inserts count rows below the row of the caret's cell (InsertRowDialog), each with as many cells as that row:
     * their paragraph marks go after the row's last cell; the rows below move down.
     */
    public void insertRows(TableDoc t, int count) {
        insertRows(t, count, false);
    }

    /** Inserts count rows above (above true) or below the row of the caret's cell, each with as many cells as that row. */
    private void insertRows(TableDoc t, int count, boolean above) {
        app.base.text.model.CalcContext doc = t.getCalcContext();
        app.text.table.RowSet table = app.tools.common.TextTableLookups.findSheet(t.getSelectionStart(), doc);
        if (table == null || count <= 0) {
            return;
        }
        int own = table.getRangeAt(t.getSelectionStart(), doc).getRange().getStartRow();
        int row = own - (above ? 1 : 0);
        int cells = table.getRow(own).getCellCount();
        int at = row < 0 ? table.getRow(0).getCell(0).getStartRow() : table.getRow(row).getCell(table.getRow(row).getCellCount() - 1).getEndRow();
        moveCells(doc, table, at, count * cells, row, count, Integer.MAX_VALUE, 0);
        StringBuilder marks = new StringBuilder();
        for (int r = 1; r <= count; r++) {
            app.text.table.TableRow added = new app.text.table.TableRow();
            for (int c = 0; c < cells; c++) {
                app.text.table.ItemRange cell = new app.text.table.ItemRange(new app.paste.CellRange(row + r, c, row + r, c),
                        at + marks.length(), at + marks.length() + 1);
                added.addCell(cell);
                table.addRange(cell);
                marks.append('\n');
            }
            table.insertRow(row + r, added);
        }
        replaceText(t, at, 0, marks.toString());
    }

    public void setValue(TableDoc t, Object value) {
        t.putProperty("value", value);
    }

    public void setTitle(TableDoc t, Object title) {
        t.putProperty("title", title);
    }

    public void setNote(TableDoc t, Object note) {
        t.putProperty("note", note);
    }

    public void setComment(TableDoc t, Object comment) {
        t.putProperty("comment", comment);
    }

    /** Applies the cell alignment (horizontal, vertical; grid cell 0..8) to the range. */
    public void applyFormat(TableDoc t, TextTableRange range, byte horizontal, byte vertical, int alignment) {
        t.putProperty("cellAlignment", new int[] {horizontal, vertical, alignment});
    }
}
