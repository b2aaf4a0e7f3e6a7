package app.door.cond.format;

import app.editor.IWorkbook;
import app.paste.CellRange;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Stand-in for the conditional format engine: apply keeps each format set (sheet, range, kind,
 * value, option) in the book's values under "conditionalFormats" (getFormats gives them back) and
 * redraws the ranges; no condition is evaluated.
 */
public class ConditionalFormatter {

    public ConditionalFormatter() {
    }

    /** The formats kept for the book: entries of {Sheet, CellRange, Integer kind, value, Integer option}. */
    public static Vector getFormats(IWorkbook book) {
        Object formats = book.getBookValues().get("conditionalFormats");
        if (!(formats instanceof Vector)) {
            formats = new Vector();
            book.getBookValues().put("conditionalFormats", formats);
        }
        return (Vector) formats;
    }

    public void apply(IWorkbook book, Sheet[] sheets, Vector ranges, int kind, Object value, int option) {
        if (book == null || sheets == null || ranges == null) {
            return;
        }
        Vector formats = getFormats(book);
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i] == null) {
                continue;
            }
            for (int k = 0; k < ranges.size(); k++) {
                CellRange range = (CellRange) ranges.get(k);
                formats.add(new Object[] { sheets[i], range, Integer.valueOf(kind), value, Integer.valueOf(option) });
                sheets[i].refreshRange(range.getStartRow(), range.getStartColumn(), range.getEndRow(),
                        range.getEndColumn(), 2L);
            }
        }
        book.markModified();
    }
}
