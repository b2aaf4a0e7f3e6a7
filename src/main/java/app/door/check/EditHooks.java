package app.door.check;

import app.editor.IWorkbook;
import app.link.area.RangeEdit;

/**
 * The hook run when a cell is revised by a replayed change (RangeCommandReplay). A hook may answer the
 * format index the revised cell gets. No such hook is registered in this program: every cell keeps
 * its format (-1).
 */
public final class EditHooks {

    private EditHooks() {
    }

    /** The format index for the revised cell, or -1 to keep the cell's format. */
    public static int runEditHook(IWorkbook book, RangeEdit edit) {
        return -1;
    }
}
