package app.ss.util;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * Cell helpers of the formula bar.
 */
public final class CellUtil {

    private CellUtil() {
    }

    /** The merged range that holds the cell, or null when the cell is not merged. */
    public static CellRange getMergedRange(Sheet sheet, int row, int col) {
        return sheet == null ? null : sheet.getMergedRange(row, col);
    }

    /** True for the character that starts a formula, '=' or its full-width form. */
    public static boolean isFormulaStart(char c) {
        return c == '=' || c == '\uff1d';
    }
}
