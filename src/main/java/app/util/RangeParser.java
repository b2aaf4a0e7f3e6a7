package app.util;

import app.editor.IWorkbook;
import app.solid.image.RangeArea;
import emo.ss1.Sheet;

/**
 * Reads reference texts in the A1 style ("B3", "$A$1:C$4", "Sheet2!A1:B2", "'My sheet'!A:A",
 * "3:5") into a RangeArea. A "$" makes the row or column after it absolute. Whole columns run over
 * all rows and whole rows over all columns. A text that is no reference gives null.
 */
public class RangeParser {
    private static final int MAX_ROW = 1048575;
    private static final int MAX_COL = 16383;

    public static RangeArea parse(String text, Sheet sheet) {
        return parse(text, sheet, 0, 0);
    }

    /** row/col are the cell the text is read for; A1 references do not depend on it. */
    public static RangeArea parse(String text, Sheet sheet, int row, int col) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("=")) {
            s = s.substring(1).trim();
        }
        String sheetName = "";
        int bang = s.lastIndexOf('!');
        if (bang >= 0) {
            sheetName = s.substring(0, bang);
            if (sheetName.length() > 1 && sheetName.startsWith("'") && sheetName.endsWith("'")) {
                sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
            }
            s = s.substring(bang + 1);
        }
        String first = s;
        String last = null;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            first = s.substring(0, colon);
            last = s.substring(colon + 1);
        }
        int[] a = parseCell(first);
        if (a == null) {
            return null;
        }
        RangeArea area = new RangeArea();
        area.sheetName = sheetName;
        boolean other = sheetName.length() > 0;
        if (last == null) {
            // A single part must be a full cell.
            if (a[0] < 0 || a[2] < 0) {
                return null;
            }
            area.code = (short) (other ? 17 : 3);
            area.firstRow = a[0];
            area.firstRowAbsolute = a[1] == 1;
            area.firstCol = a[2];
            area.firstColAbsolute = a[3] == 1;
        } else {
            int[] b = parseCell(last);
            if (b == null || (a[0] < 0) != (b[0] < 0) || (a[2] < 0) != (b[2] < 0)) {
                return null;
            }
            area.code = (short) (other ? 18 : 4);
            area.firstRow = a[0] < 0 ? 0 : a[0];
            area.lastRow = b[0] < 0 ? MAX_ROW : b[0];
            area.firstCol = a[2] < 0 ? 0 : a[2];
            area.lastCol = b[2] < 0 ? MAX_COL : b[2];
            area.firstRowAbsolute = a[1] == 1;
            area.lastRowAbsolute = b[1] == 1;
            area.firstColAbsolute = a[3] == 1;
            area.lastColAbsolute = b[3] == 1;
            area.resolve();
        }
        if (!other && sheet != null) {
            area.firstSheetId = sheet.getSheetId();
        } else if (sheet != null && sheet.getWorkbook() != null) {
            // a named sheet of the book (-100: the book has no such sheet)
            Sheet named = sheet.getWorkbook().getSheet(sheetName);
            area.firstSheetId = named != null ? named.getSheetId() : -100;
        }
        return area;
    }

    public static RangeArea parseRelative(String text, Sheet sheet, int row, int col) {
        return parse(text, sheet, row, col);
    }

    public static RangeArea parseRange(String text, IWorkbook book, int row, int col) {
        Sheet sheet = book == null ? null : book.getActiveSheet();
        return parse(text, sheet, row, col);
    }

    /** A defined name (code 107) with the given text, or null for an empty text. */
    public static RangeArea parseName(String text, Sheet sheet) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        RangeArea area = new RangeArea();
        area.code = 107;
        area.name = text.trim();
        return area;
    }

    /**
     * {row, rowAbsolute, column, columnAbsolute} of one part ("$B$3", "B", "3"); -1 for a missing
     * row or column; null when the text is no such part.
     */
    private static int[] parseCell(String part) {
        String p = part.trim().toUpperCase();
        int i = 0;
        int colAbs = 0;
        int rowAbs = 0;
        if (i < p.length() && p.charAt(i) == '$') {
            colAbs = 1;
            i++;
        }
        int col = 0;
        int letters = 0;
        while (i < p.length() && p.charAt(i) >= 'A' && p.charAt(i) <= 'Z') {
            col = col * 26 + (p.charAt(i) - 'A' + 1);
            letters++;
            i++;
        }
        if (letters == 0) {
            // No letters: a "$" read above belongs to the row.
            rowAbs = colAbs;
            colAbs = 0;
        } else if (i < p.length() && p.charAt(i) == '$') {
            rowAbs = 1;
            i++;
        }
        int row = 0;
        int digits = 0;
        while (i < p.length() && Character.isDigit(p.charAt(i))) {
            row = row * 10 + (p.charAt(i) - '0');
            digits++;
            i++;
            if (row > MAX_ROW + 1) {
                return null;
            }
        }
        if (i != p.length() || (letters == 0 && digits == 0) || letters > 3 || col - 1 > MAX_COL
                || (digits > 0 && row == 0)) {
            return null;
        }
        return new int[] {digits > 0 ? row - 1 : -1, rowAbs, letters > 0 ? col - 1 : -1, colAbs};
    }

    /** style: the reference style of the user's options (0 A1, 1 R1C1); texts are read in the A1 style. */
    public static RangeArea parse(String text, Sheet sheet, int row, int col, int style) {
        return parse(text, sheet, row, col);
    }

    /** flag: whether a reference text is read as a name too; the text is read as a name either way. */
    public static RangeArea parseName(String text, Sheet sheet, boolean flag) {
        return parseName(text, sheet);
    }
}
