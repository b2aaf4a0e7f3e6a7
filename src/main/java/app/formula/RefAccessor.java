package app.formula;

import app.formula2.operand.Operand;
import emo.doors.DocumentManager;
import emo.ss1.Workbook;

/**
 * Reads and writes the reference data (sheets, rows, columns, absolute flags) of one formula
 * token. load() picks the token; every getter then works on it, so no other load may come in
 * between. The setters write into the token they are given.
 */
public class RefAccessor {
    private static Operand current;
    private static DocumentManager manager;

    public static void load(DocumentManager documents, Operand token) {
        manager = documents;
        current = token;
    }

    public static int getRefIndex() {
        return current.refIndex;
    }

    /** Name of the book the reference points to, or null for the given book itself. */
    public static String getBookName(Workbook book) {
        return current.bookName;
    }

    public static int getFirstSheet(Workbook book) {
        return current.firstSheet;
    }

    public static int getLastSheet(Workbook book) {
        return current.lastSheet;
    }

    public static int getFirstRow() {
        return current.firstRow;
    }

    public static int getLastRow() {
        return current.lastRow;
    }

    public static int getFirstCol() {
        return current.firstCol;
    }

    public static int getLastCol() {
        return current.lastCol;
    }

    public static boolean isFirstRowAbsolute() {
        return current.firstRowAbsolute;
    }

    public static boolean isLastRowAbsolute() {
        return current.lastRowAbsolute;
    }

    public static boolean isFirstColAbsolute() {
        return current.firstColAbsolute;
    }

    public static boolean isLastColAbsolute() {
        return current.lastColAbsolute;
    }

    public static void setFirstRow(int row, Operand token) {
        token.firstRow = row;
    }

    public static void setLastRow(int row, Operand token) {
        token.lastRow = row;
    }

    public static void setFirstCol(int col, Operand token) {
        token.firstCol = col;
    }

    public static void setLastCol(int col, Operand token) {
        token.lastCol = col;
    }

    public static void setFirstRowFlag(boolean absolute, Operand token) {
        token.firstRowAbsolute = absolute;
    }

    public static void setLastRowFlag(boolean absolute, Operand token) {
        token.lastRowAbsolute = absolute;
    }

    public static void setFirstColFlag(boolean absolute, Operand token) {
        token.firstColAbsolute = absolute;
    }

    public static void setLastColFlag(boolean absolute, Operand token) {
        token.lastColAbsolute = absolute;
    }
}
