package emo.ss.dialog.format;

import app.editor.PersistenceHandler;

import java.awt.Dialog;

/**
 * The cell format dialog opened from the find and replace dialog: the number format page of
 * FormatDialog, remembering whether it edits the find or the replace criteria (the handler reads
 * the same choice itself).
 */
public class CellFormatDialog extends FormatDialog {

    private final boolean findMode;

    public CellFormatDialog(Dialog owner, Object format, PersistenceHandler handler, int page, boolean findMode) {
        super(owner, format, handler, page);
        this.findMode = findMode;
    }

    public boolean isFindMode() {
        return findMode;
    }
}
