package app.door.check;

import app.editor.IWorkbook;
import app.paste.CellRange;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Puts a replayed value (RangeCommandReplay, message 'Q') into every cell of the ranges of the sheets.
 * data and extra are the two codes of the message; the value is set as it is (no series engine).
 */
final class ReplayedValueFiller {

    private ReplayedValueFiller() {
    }

    static void applyValues(IWorkbook book, Sheet[] sheets, Vector ranges, Object value, int data, int extra,
            Object source, Object target) {
        if (sheets == null || ranges == null) {
            return;
        }
        for (int i = 0; i < sheets.length; i++) {
            Sheet sheet = sheets[i];
            if (sheet == null) {
                continue;
            }
            for (int k = 0; k < ranges.size(); k++) {
                CellRange range = (CellRange) ranges.get(k);
                int r1 = Math.min(range.getStartRow(), range.getEndRow());
                int r2 = Math.max(range.getStartRow(), range.getEndRow());
                int c1 = Math.min(range.getStartColumn(), range.getEndColumn());
                int c2 = Math.max(range.getStartColumn(), range.getEndColumn());
                for (int r = r1; r <= r2; r++) {
                    for (int c = c1; c <= c2; c++) {
                        sheet.setCellValue(r, c, value);
                    }
                }
                sheet.refreshRange(r1, c1, r2, c2, 2L);
            }
        }
        if (book != null) {
            book.markModified();
        }
    }
}
