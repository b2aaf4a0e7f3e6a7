package app.find;

import app.editor.IWorkbook;
import java.awt.Frame;

/**
 * Fill with random numbers (TableEditMenu): fills the selected ranges of the active sheet with
 * random numbers between the bounds (default 0 to 1). STAND-IN for the dialog's bounds page.
 */
public class FillRandomDialog {
    private final IWorkbook book;

    public FillRandomDialog(Frame owner, IWorkbook book) {
        this.book = book;
    }

    public void fill(double low, double high) {
        if (book == null || book.getActiveSheet() == null) return;
        java.util.Random random = new java.util.Random();
        java.util.Vector ranges = book.getSelectedRanges();
        for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
            if (!(ranges.get(i) instanceof app.paste.CellRange)) continue;
            app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
            for (int row = Math.min(r.getStartRow(), r.getEndRow()); row <= Math.max(r.getStartRow(), r.getEndRow()); row++)
                for (int c = Math.min(r.getStartColumn(), r.getEndColumn()); c <= Math.max(r.getStartColumn(), r.getEndColumn()); c++)
                    book.getActiveSheet().setCellValue(row, c, Double.valueOf(low + random.nextDouble() * (high - low)));
        }
    }
}
