package app.formula;

import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import emo.doors.DocumentManager;
import emo.ss1.Workbook;

/**
 * Reads and writes the reference data of one reference token (codes 3 cell, 4 area, 17 cell and
 * 18 area of another sheet or book). load() picks the token; every getter then works on it, so no
 * other load may come in between. The setters write into the token they are given; the flag
 * setters take the relative flag (true = relative).
 * A cell token has no last row or column: those read -1. Tokens of the own sheet have no sheet
 * of their own: the sheet getters read -1 for them. The sheets and book of the other tokens are
 * the entry refIndex of the book's reference table: {directory, file name, first sheet name,
 * last sheet name}, as Workbook.addRef stores them.
 */
public class RefAccessor {
    private static Operand current;
    private static DocumentManager manager;

    public static void load(DocumentManager documents, Operand token) {
        manager = documents;
        current = token;
    }

    public static int getRefIndex() {
        if (current instanceof Cell3DToken) {
            return ((Cell3DToken) current).refIndex;
        }
        if (current instanceof Area3DToken) {
            return ((Area3DToken) current).refIndex;
        }
        return -1;
    }

    private static Object[] refInfo(Workbook book) {
        int index = getRefIndex();
        if (book == null || index < 0) {
            return null;
        }
        return book.getRefParts(index);
    }

    /** File name of the book the reference points to; null for the own book. */
    public static String getBookName(Workbook book) {
        Object[] info = refInfo(book);
        return info != null && info.length > 1 ? (String) info[1] : null;
    }

    private static int sheetId(Workbook book, int slot) {
        Object[] info = refInfo(book);
        if (info == null || info.length <= slot || info[slot] == null) {
            return -1;
        }
        emo.ss1.Sheet sheet = book.findColumnByName((String) info[slot]);
        return sheet == null ? -1 : sheet.getSheetId();
    }

    public static int getFirstSheet(Workbook book) {
        return sheetId(book, 2);
    }

    public static int getLastSheet(Workbook book) {
        Object[] info = refInfo(book);
        // A reference to a single sheet stores the same name twice; it has no last sheet.
        if (info == null || info.length < 4 || info[3] == null || info[3].equals(info[2])) {
            return -1;
        }
        return sheetId(book, 3);
    }

    public static int getFirstRow() {
        if (current instanceof CellToken) {
            return ((CellToken) current).row;
        }
        return current instanceof AreaToken ? ((AreaToken) current).firstRow : -1;
    }

    public static int getLastRow() {
        return current instanceof AreaToken ? ((AreaToken) current).lastRow : -1;
    }

    public static int getFirstCol() {
        if (current instanceof CellToken) {
            return ((CellToken) current).col;
        }
        return current instanceof AreaToken ? ((AreaToken) current).firstCol : -1;
    }

    public static int getLastCol() {
        return current instanceof AreaToken ? ((AreaToken) current).lastCol : -1;
    }

    public static boolean isFirstRowAbsolute() {
        if (current instanceof CellToken) {
            return !((CellToken) current).rowRelative;
        }
        return current instanceof AreaToken && !((AreaToken) current).firstRowRelative;
    }

    public static boolean isFirstColAbsolute() {
        if (current instanceof CellToken) {
            return !((CellToken) current).colRelative;
        }
        return current instanceof AreaToken && !((AreaToken) current).firstColRelative;
    }

    public static boolean isLastRowAbsolute() {
        return current instanceof AreaToken && !((AreaToken) current).lastRowRelative;
    }

    public static boolean isLastColAbsolute() {
        return current instanceof AreaToken && !((AreaToken) current).lastColRelative;
    }

    public static void setFirstRow(int row, Operand token) {
        if (token instanceof CellToken) {
            ((CellToken) token).row = row;
        } else if (token instanceof AreaToken) {
            ((AreaToken) token).firstRow = row;
        }
    }

    public static void setLastRow(int row, Operand token) {
        if (token instanceof AreaToken) {
            ((AreaToken) token).lastRow = row;
        }
    }

    public static void setFirstCol(int col, Operand token) {
        if (token instanceof CellToken) {
            ((CellToken) token).col = (short) col;
        } else if (token instanceof AreaToken) {
            ((AreaToken) token).firstCol = (short) col;
        }
    }

    public static void setLastCol(int col, Operand token) {
        if (token instanceof AreaToken) {
            ((AreaToken) token).lastCol = (short) col;
        }
    }

    public static void setFirstRowFlag(boolean relative, Operand token) {
        if (token instanceof CellToken) {
            ((CellToken) token).rowRelative = relative;
        } else if (token instanceof AreaToken) {
            ((AreaToken) token).firstRowRelative = relative;
        }
    }

    public static void setFirstColFlag(boolean relative, Operand token) {
        if (token instanceof CellToken) {
            ((CellToken) token).colRelative = relative;
        } else if (token instanceof AreaToken) {
            ((AreaToken) token).firstColRelative = relative;
        }
    }

    public static void setLastRowFlag(boolean relative, Operand token) {
        if (token instanceof AreaToken) {
            ((AreaToken) token).lastRowRelative = relative;
        }
    }

    public static void setLastColFlag(boolean relative, Operand token) {
        if (token instanceof AreaToken) {
            ((AreaToken) token).lastColRelative = relative;
        }
    }
}
