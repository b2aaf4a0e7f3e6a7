package emo.system.link.handle;

import app.system.AppSystem;

/**
 * An object link made from the clipboard (ClipLinkFactory.createLink): the window it belongs to,
 * the source book's name, the sheet name and id, the source object's id, the link kind and the
 * source object's type.
 */
public class ClipObjectLink extends SourceObjectLink {

    public ClipObjectLink(AppSystem system, String binderName, String sheetName, int sheetId, int objectId, int kind,
            short objectType) {
        this.appSystem = system;
        setBinderName(binderName);
        setTargetName(sheetName);
        setSheetId(sheetId);
        setSourceObjectId(objectId);
        setKind(kind);
        setSourceObjectType(objectType);
    }
}
