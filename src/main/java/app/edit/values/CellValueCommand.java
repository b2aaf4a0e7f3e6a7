package app.edit.values;

import app.calc.Recalc;
import app.editor.IWorkbook;
import app.system.AppSystem;
import emo.doors.AppDocument;

import java.util.Vector;

/**
 * After sheets were removed from a book (emo.ss1.Workbook.removeSheets): the cells of the other
 * open books, whose formulas may refer to the removed sheets, are computed anew (such references
 * now give #REF!). The book itself is computed by its caller.
 */
public class CellValueCommand {

    private final AppSystem system;

    private final String bookTitle;

    private final int[] sheetIds;

    public CellValueCommand(AppSystem system, String bookTitle, int[] sheetIds) {
        this.system = system;
        this.bookTitle = bookTitle;
        this.sheetIds = sheetIds == null ? new int[0] : sheetIds.clone();
    }

    /** The ids of the removed sheets. */
    public int[] getSheetIds() {
        return this.sheetIds.clone();
    }

    public void execute() {
        if (this.system == null || this.system.getDoorManager() == null || this.sheetIds.length == 0) {
            return;
        }
        Vector docs = this.system.getDoorManager().getDocuments();
        for (int i = 0; docs != null && i < docs.size(); i++) {
            AppDocument doc = (AppDocument) docs.get(i);
            IWorkbook book = doc == null ? null : doc.getWorkbook();
            if (book == null || (this.bookTitle != null && this.bookTitle.equals(doc.getTitle()))) {
                continue;
            }
            Recalc.recalcFull(book);
        }
    }
}
