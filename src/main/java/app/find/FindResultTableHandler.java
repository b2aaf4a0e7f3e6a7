package app.find;

import app.editor.IWorkbook;
import app.paste.CellRange;
import emo.ss1.Sheet;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Mouse and key handler of the "find all" result table: a click on a column heading sorts the
 * results by that column; a click on a result, or Enter on the selected one, goes to its cell
 * (activates the sheet and selects the cell).
 */
class FindResultTableHandler extends MouseAdapter implements KeyListener {

    private final JTableHeader header;

    private final ResultTableModel model;

    private final JTable table;

    FindResultTableHandler(JTableHeader header, ResultTableModel model, JTable table) {
        this.header = header;
        this.model = model;
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == header) {
            int column = header.columnAtPoint(e.getPoint());
            if (column >= 0) {
                model.sortByColumn(table.convertColumnIndexToModel(column), table);
                table.repaint();
            }
        } else if (e.getSource() == table) {
            goToResult(table.rowAtPoint(e.getPoint()));
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            goToResult(table.getSelectedRow());
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /** Goes to the cell of the result in the row of the table. */
    private void goToResult(int row) {
        IWorkbook book = model.getWorkbook();
        if (book == null || row < 0 || row * 3 + 2 >= model.cellRefs.size()) {
            return;
        }
        int sheetId = model.cellRefs.get(row * 3);
        int cellRow = model.cellRefs.get(row * 3 + 1);
        int cellCol = model.cellRefs.get(row * 3 + 2);
        book.activateSheet(sheetId);
        Sheet sheet = book.getActiveSheet();
        if (sheet == null) {
            return;
        }
        Vector ranges = new Vector();
        ranges.add(new CellRange(cellRow, cellCol, cellRow, cellCol));
        sheet.setSelection(ranges, cellRow, cellCol, true);
    }
}
