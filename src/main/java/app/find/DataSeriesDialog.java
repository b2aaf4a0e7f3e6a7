package app.find;

import app.editor.Workbook2;
import java.awt.Frame;

/**
 * Fill series (TableEditMenu): fills each selected range from its first cell by step 1 (linear
 * series down the rows, or along the row for a one-row range). STAND-IN for the dialog's options page.
 */
public class DataSeriesDialog {
    public static void showSeriesDialog(Frame owner, Workbook2 book, Object options) {
        if (book == null || book.getActiveSheet() == null) return;
        emo.ss1.Sheet sheet = book.getActiveSheet();
        java.util.Vector ranges = book.getSelectedRanges();
        for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
            if (!(ranges.get(i) instanceof app.paste.CellRange)) continue;
            app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
            int r1 = Math.min(r.getStartRow(), r.getEndRow()), r2 = Math.max(r.getStartRow(), r.getEndRow());
            int c1 = Math.min(r.getStartColumn(), r.getEndColumn()), c2 = Math.max(r.getStartColumn(), r.getEndColumn());
            boolean down = r2 > r1;
            for (int c = c1; c <= (down ? c2 : c1); c++) {
                for (int row = r1; row <= (down ? r2 : r1); row++) {
                    int count = down ? r2 - r1 : c2 - c1;
                    Object first = sheet.getCellValue(row, c);
                    if (!(first instanceof Number)) continue;
                    double v = ((Number) first).doubleValue();
                    for (int k = 1; k <= count; k++) {
                        if (down) sheet.setCellValue(r1 + k, c, Double.valueOf(v + k));
                        else sheet.setCellValue(row, c1 + k, Double.valueOf(v + k));
                    }
                    if (down) break;
                }
            }
        }
    }
}
