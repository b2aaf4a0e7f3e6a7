package emo.system.link.handle;

import java.util.ArrayList;
import java.util.List;

import emo.doors.AppDocument;

/**
 * The handles of the objects (shapes, pictures, charts) of a book that links point at
 * (AppDocument.getObjectLinkManager): one handle per sheet, object and kind of link.
 */
public class ObjectLinkManager {

    private final AppDocument binder;

    private final List<SourceObjectLink> handles = new ArrayList<SourceObjectLink>();

    public ObjectLinkManager(AppDocument binder) {
        this.binder = binder;
    }

    /** The handle of the object of the sheet for links of the kind; made on first use. */
    public synchronized LinkTarget createObjectHandle(emo.ss1.Sheet sheet, int objectId, int kind) {
        int sheetId = sheet == null ? -1 : sheet.getId();
        for (SourceObjectLink handle : handles) {
            if (handle.getSheetId() == sheetId && handle.getSourceObjectId() == objectId && handle.getKind() == kind) {
                return handle;
            }
        }
        SourceObjectLink handle = new SourceObjectLink();
        handle.setBinder(binder);
        handle.setSheetId(sheetId);
        handle.setSourceObjectId(objectId);
        handle.setKind(kind);
        handles.add(handle);
        return handle;
    }
}
