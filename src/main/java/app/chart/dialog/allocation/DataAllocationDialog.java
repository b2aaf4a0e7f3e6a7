package app.chart.dialog.allocation;

import app.editor.IWorkbook;
import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Allocation (solver-style) dialog of the data menu, command 230 of PivotMenuActions. STAND-IN:
 * its pages are not in this tree; it keeps the book and the two option flags it was opened with.
 */
public class DataAllocationDialog extends JDialog {
    private final IWorkbook book;
    private final boolean first, second;

    public DataAllocationDialog(IWorkbook book, Frame owner, boolean first, boolean second, Object model, Object listener) {
        super(owner, true);
        this.book = book;
        this.first = first;
        this.second = second;
    }

    public IWorkbook getBook() {
        return book;
    }
}
