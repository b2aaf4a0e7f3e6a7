package app.doors.attr;

import app.doors.build.CharDoor;
import app.doors.build.DoorCommand;
import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

/**
 * Makes and opens the attribute stores of documents and reads attribute values of built
 * elements.
 */
public final class AttrFactory {

    private AttrFactory() {
    }

    /** The attribute store of the document of the log. */
    public static AttrStore openStore(AppSystem app, ChangeLog log) {
        if (log != null && log.getDocument() != null) {
            return log.getDocument().getAttrStore();
        }
        return new AttrStore();
    }

    public static AttrStore createStore(AppSystem app, ChangeLog log) {
        return openStore(app, log);
    }

    /** The shared attribute index the command keeps (the key is not used). */
    public static int readAttr(DoorCommand command, int key) {
        return command == null ? -1 : command.getSharedAttrIndex();
    }

    public static int readAttr(CharDoor door, int key) {
        return door == null ? -1 : door.getSharedAttrIndex();
    }
}
