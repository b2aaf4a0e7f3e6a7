package app.system;

import emo.doors.AppDocument;

/**
 * The open workbooks (documents) of the window, by the id their workbook gives (IWorkbook.getId).
 */
public class Workbooks {

    private final AppSystem system;

    public Workbooks(AppSystem system) {
        this.system = system;
    }

    /** The open document whose book id is the id, or null. */
    public AppDocument getById(int id) {
        return system == null || system.getDoorManager() == null ? null : system.getDoorManager().getDocumentById(id);
    }
}
