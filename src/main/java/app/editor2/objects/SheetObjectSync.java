package app.editor2.objects;

import app.comment.CellExtension;
import app.system.AppSystem;
import emo.ss1.Sheet;

/**
 * Brings the drawn objects of a sheet in line with the sheet after its object mode was left: the
 * object layer places its objects anew on the next paint.
 */
public final class SheetObjectSync {

    private SheetObjectSync() {
    }

    public static void update(AppSystem app, Sheet sheet) {
        if (sheet == null) {
            return;
        }
        Object layer = sheet.getObjectLayer();
        if (layer instanceof CellExtension) {
            ((CellExtension) layer).refresh();
        }
    }
}
