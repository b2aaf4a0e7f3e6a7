package app.formula.shared;

import app.base.text.model.CalcContext;
import emo.ss1.Sheet;

/**
 * Brings a sheet up to date before remote (co-editing) changes are replayed on it: its cells are
 * loaded from the document where that has not been done yet.
 */
public final class SheetRefresher {

    private SheetRefresher() {
    }

    /** Loads the sheet's pending contents; context is the sheet's calculation model (may be null). */
    public static void refresh(Sheet sheet, CalcContext context) {
        if (sheet == null) {
            return;
        }
        sheet.flushPending();
    }
}
