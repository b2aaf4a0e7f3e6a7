package app.editor.sheet.fill;

import app.editor.IWorkbook;
import app.paste.CellRange;
import app.sheet.util.EmbedHelper;
import app.solid.image.CellStyle;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;
import emo.ss1.undo.CellChangeRecord;

import java.util.Vector;

/**
 * Fill across sheets (Edit > Fill > Across Worksheets): the cells selected on the active sheet
 * are copied to the same cells of the other selected sheets, as one undo step. Kind 0 copies
 * everything, 1 the contents only, 2 the formats only (the dialog's list order). Values are
 * copied as they are held (a formula keeps its references, which then point into the target
 * sheet's same places).
 */
public final class SheetFill {

    private SheetFill() {
    }

    public static void fillAcrossSheets(IWorkbook book, int kind) {
        if (book == null) {
            return;
        }
        Sheet source = book.getActiveSheet();
        Sheet[] targets = book.getSelectedSheets();
        if (source == null || targets == null || targets.length < 2) {
            return;
        }
        Vector ranges = source.getSelectedRanges();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        boolean contents = kind == 0 || kind == 1;
        boolean formats = kind == 0 || kind == 2;
        CompoundEdit edit = new CompoundEdit();
        int lastRow = source.getLastRow();
        int lastCol = source.getLastColumn();
        for (Sheet target : targets) {
            if (target == null || target == source) {
                continue;
            }
            for (Object o : ranges) {
                if (!(o instanceof CellRange)) {
                    continue;
                }
                CellRange range = (CellRange) o;
                int r1 = range.getStartRow();
                int c1 = range.getStartColumn();
                // cells past the used area of the source hold nothing to copy
                int r2 = Math.min(range.getEndRow(), Math.max(lastRow, r1));
                int c2 = Math.min(range.getEndColumn(), Math.max(lastCol, c1));
                edit.addEdit(new CellChangeRecord(target, r1, c1, r2, c2));
                for (int r = r1; r <= r2; r++) {
                    for (int c = c1; c <= c2; c++) {
                        if (contents) {
                            target.setCellValue(r, c, source.getCellValue(r, c));
                        }
                        if (formats) {
                            CellStyle style = source.getCellStyle(r, c);
                            target.setCellStyle(r, c, style, 0);
                        }
                    }
                }
                target.refreshRange(r1, c1, r2, c2, 1L);
            }
        }
        edit.end();
        EmbedHelper.embedInto(edit, book, "\u586b\u5145\u6210\u7ec4\u5de5\u4f5c\u8868");
    }
}
