package emo.ss1.check;

import javax.swing.JOptionPane;

import app.editor.IWorkbook;
import app.media.MergeOptions;
import emo.ss1.Sheet;

/**
 * The content side of merging a block of cells: without keepValue only the top-left value
 * stays (the others are cleared, after a question unless silent). The merged range itself is
 * added by the caller (Sheet.mergeCells).
 */
public final class MergeHelper {

    private MergeHelper() {
    }

    /**
     * Readies the cells r1..r2 x c1..c2 of the sheet for a merge. Gives false when the user
     * declined dropping values. flags are the caller's merge flags (kept for the callers' form).
     */
    public static boolean merge(IWorkbook book, Sheet sheet, int r1, int c1, int r2, int c2, MergeOptions options, int flags) {
        if (sheet == null) {
            return false;
        }
        if (options != null && options.keepValue) {
            return true;
        }
        boolean hasOthers = false;
        for (int r = r1; r <= r2 && !hasOthers; r++) {
            for (int c = c1; c <= c2; c++) {
                if ((r != r1 || c != c1) && sheet.getCellValue(r, c) != null) {
                    hasOthers = true;
                    break;
                }
            }
        }
        if (!hasOthers) {
            return true;
        }
        if (options == null || !options.silent) {
            int answer = JOptionPane.showConfirmDialog(null, "合并单元格后只保留左上角的数据。", "合并单元格",
                    JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }
        }
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                if (r != r1 || c != c1) {
                    sheet.setCellValue(r, c, null);
                }
            }
        }
        return true;
    }
}
