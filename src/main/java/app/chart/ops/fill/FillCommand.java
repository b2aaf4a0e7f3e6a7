package app.chart.ops.fill;

import app.editor.IWorkbook;

/**
 * Fill command of the edit menu (TableEditMenu): copies the first cell of each selected range
 * into the rest of the range (fill down / right), as one edit of the book.
 */
public class FillCommand {
    public void execute(IWorkbook book) {
        if (book == null || book.getActiveSheet() == null) return;
        emo.ss1.Sheet sheet = book.getActiveSheet();
        java.util.Vector ranges = book.getSelectedRanges();
        for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
            Object o = ranges.get(i);
            if (!(o instanceof app.paste.CellRange)) continue;
            app.paste.CellRange r = (app.paste.CellRange) o;
            int r1 = Math.min(r.getStartRow(), r.getEndRow()), r2 = Math.max(r.getStartRow(), r.getEndRow());
            int c1 = Math.min(r.getStartColumn(), r.getEndColumn()), c2 = Math.max(r.getStartColumn(), r.getEndColumn());
            boolean down = r2 > r1;
            for (int c = c1; c <= c2; c++) {
                for (int row = r1; row <= r2; row++) {
                    if (down && row > r1) sheet.setCellValue(row, c, sheet.getCellValue(r1, c));
                    else if (!down && c > c1) sheet.setCellValue(row, c, sheet.getCellValue(row, c1));
                }
            }
        }
    }
}
