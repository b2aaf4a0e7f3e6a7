/*
 * Shows the find-all results in a JTable, registered as a table listener on the model's workbook
 * at construction. releaseListener clears the results and unregisters it from that workbook.
 */
package app.find;

import app.editor.SheetEvent;
import app.editor.ViewItem;

import javax.swing.JTable;

public class ResultTable extends JTable implements ViewItem {

    private ResultTableModel model;

    public ResultTable(ResultTableModel model) {
        super(model);
        this.model = model;
        model.getWorkbook().addTableListener(this);
    }

    @Override
    public void tableChanged(SheetEvent e) {
        // Repaints only when the sheet event reports at least one change.
        if (e.getChangeCount() > 0L) {
            repaint();
        }
    }

    public void releaseListener() {
        if (model != null) {
            model.clearResults();
            model.getWorkbook().removeTableListener(this);
        }
    }
}
