package app.sheet.dialog.find;

import app.editor.IWorkbook;
import app.find.CellFinder;
import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * Replaces found text in the cells of a book (the macro API's replace, SheetManager.mergeRange).
 * A cell is found as
 * app.find.CellFinder finds it (options: 0 whole word, 8 what to look in, 9 match case, 10
 * references); only text values are changed.
 */
public class CellTextReplacer {

    private final IWorkbook book;

    public CellTextReplacer(IWorkbook book) {
        this.book = book;
    }

    /** Replaces text in every matching cell of the active sheet; gives the number of cells changed. */
    public int replaceAll(int[] options, String text, CellStyle style, String replacement, int flags, Object from, Object to) {
        Sheet sheet = this.book == null ? null : this.book.getActiveSheet();
        if (sheet == null || text == null || text.length() == 0 || options == null) {
            return 0;
        }
        int count = 0;
        for (int row = sheet.getMaxRow(); row >= 0; row--) {
            for (int col = sheet.getMaxColumn(); col >= 0; col--) {
                if (replaceAt(sheet, options, text, style, replacement, row, col)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Replaces text in the active cell when it matches, then moves on to the next match (as Find
     * Next does); true when a cell was changed.
     */
    public boolean replace(int[] options, String text, CellStyle style, String replacement, int flags, Object from, Object to) {
        Sheet sheet = this.book == null ? null : this.book.getActiveSheet();
        if (sheet == null || text == null || text.length() == 0 || options == null) {
            return false;
        }
        boolean changed = replaceAt(sheet, options, text, style, replacement, sheet.getActiveRow(), sheet.getActiveColumn());
        new CellFinder(this.book).searchCurrent(options, text, style);
        return changed;
    }

    private static boolean replaceAt(Sheet sheet, int[] options, String text, CellStyle style, String replacement, int row, int col) {
        if (!CellFinder.matchCell(sheet, options[8], options[0] == 1, options[10] != 0, col, row, text, style)) {
            return false;
        }
        Object value = sheet.getCellValue(col, row);
        if (!(value instanceof String)) {
            return false;
        }
        String old = (String) value;
        String with = replacement == null ? "" : replacement;
        String result = options[9] == 1
                ? old.replace(text, with)
                : old.replaceAll("(?i)" + java.util.regex.Pattern.quote(text), java.util.regex.Matcher.quoteReplacement(with));
        if (result.equals(old)) {
            return false;
        }
        sheet.setCellContent(result, row, col, 0, null);
        return true;
    }
}
