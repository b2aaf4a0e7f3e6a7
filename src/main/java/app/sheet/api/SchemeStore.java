package app.sheet.api;

import app.editor.IWorkbook;
import app.link.area.Scheme;
import app.scheme.SchemeManager;
import emo.ss1.Sheet;

/**
 * Stores the scenarios of a sheet: each scenario's data at sheet attribute (Scheme.RECORD_KIND,
 * record id), its record id in the sheet's list at (210, 11).
 */
public final class SchemeStore {

    private SchemeStore() {
    }

    /** Stores (or stores again, after an edit) the scenario on the sheet. */
    public static void register(IWorkbook wb, Sheet sheet, Scheme scheme) {
        wb.setSheetAttribute(sheet.getSheetId(), Scheme.RECORD_KIND, scheme.getRecordId(), (Object) scheme.copy());
        int[] codes = (int[]) wb.getSheetAttribute(sheet.getSheetId(), 210, 11);
        for (int i = 0; codes != null && i < codes.length; i++) {
            if (codes[i] == scheme.getRecordId()) {
                wb.getMainControl().markDirty();
                return;
            }
        }
        SchemeManager.attachScheme(wb, sheet, scheme);
    }
}
