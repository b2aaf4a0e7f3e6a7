package app.engine.doc.options;

import app.dialog.protect.ProtectWorkbookDialog;

/**
 * Bits of the first entry of the book's protection options, the int array { flags, password }
 * kept as property (0, 1, 11) (see ProtectWorkbookDialog, SheetManager.setProtection).
 */
public interface BookOptions {

    /** The structure of the book is protected (sheets cannot be added, removed, moved or renamed). */
    int PRIMARY_FLAG = ProtectWorkbookDialog.STRUCTURE_FLAG;

    /** The windows of the book are protected. */
    int SECONDARY_FLAG = ProtectWorkbookDialog.WINDOW_FLAG;
}
