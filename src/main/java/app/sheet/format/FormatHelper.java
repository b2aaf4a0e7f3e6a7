package app.sheet.format;

import app.paste.CellRange;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Format questions about a sheet's selection.
 */
public final class FormatHelper {

    private FormatHelper() {
    }

    /** True when a selected range of the sheet meets a merged area (the merge command shows checked). */
    public static boolean intersectsSelection(Sheet sheet) {
        if (sheet == null) {
            return false;
        }
        Vector selected = sheet.getSelectedRanges();
        Vector merged = sheet.getMergedRanges();
        if (selected == null || merged == null) {
            return false;
        }
        for (Object s : selected) {
            if (!(s instanceof CellRange)) {
                continue;
            }
            for (Object m : merged) {
                if (m instanceof CellRange && ((CellRange) s).intersects((CellRange) m)) {
                    return true;
                }
            }
        }
        return false;
    }
}
