package emo.ss.dialog.format;

import app.editor.PersistenceHandler;

import java.awt.Dialog;

/** The format cells dialog opened on a number format (pivot field settings): the FormatDialog stand-in. */
public class FormatCellsDialog extends FormatDialog {

    /** Owned by the main window's frame (FormatCommandHandler command 572). */
    public FormatCellsDialog(java.awt.Frame owner, Object numberFormat, PersistenceHandler handler, int page) {
        super(owner, numberFormat, handler, page);
    }

    public FormatCellsDialog(Dialog owner, Object numberFormat, PersistenceHandler handler, int page) {
        super(owner, numberFormat, handler, page);
    }
}
