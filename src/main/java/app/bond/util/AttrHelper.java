package app.bond.util;

import app.doors.build.DoorCommand;
import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.AppDocument;

/**
 * Attribute access for the equation dialogs: the attribute store of the document being edited,
 * and the attributes of an equation element (a DoorCommand: its shared attribute record in the
 * store of its log's document).
 */
public final class AttrHelper {

    private AttrHelper() {
    }

    /** The attribute store of the application's active document (a fresh store when none is open). */
    public static AttrStore attrsFor(AppSystem app, Object owner) {
        AppDocument doc = app == null || app.getDoorManager() == null ? null : app.getDoorManager().getActiveDocument();
        return doc == null ? new AttrStore() : doc.getAttrStore();
    }

    public static AttrStore getAttrStore(AppSystem app, Object owner) {
        return attrsFor(app, owner);
    }

    private static AttrStore storeOf(DoorCommand command) {
        if (command == null || command.getLog() == null || command.getLog().getDocument() == null) {
            return null;
        }
        return command.getLog().getDocument().getAttrStore();
    }

    /** The int attribute (key) of the element's shared attribute record; 0 when not set. */
    public static int getAttr(DoorCommand command, int key) {
        AttrStore store = storeOf(command);
        return store == null ? 0 : store.getInt(command.getSharedAttrIndex(), key, 0);
    }

    public static int getInt(DoorCommand command, int key) {
        return getAttr(command, key);
    }

    /** The object attribute (key, in the group) of the element's shared attribute record, or null. */
    public static Object getValue(DoorCommand command, int key, int group) {
        AttrStore store = storeOf(command);
        return store == null ? null : store.get(command.getSharedAttrIndex(), key);
    }
}
