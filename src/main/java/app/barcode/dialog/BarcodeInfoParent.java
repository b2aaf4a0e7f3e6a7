package app.barcode.dialog;

import app.dialog.field.BarcodeDataSource;
import app.system.AppSystem;

/**
 * The dialog that opens the barcode information dialog (BarcodeInfoDialog) as its parent: it
 * gives the application and takes the barcode data back when the user applies it.
 */
public interface BarcodeInfoParent {

    AppSystem getAppSystem();

    /** The edited barcode fields, applied to the barcode being made. */
    void applyBarcodeData(BarcodeDataSource data);

    /** Refreshes the parent from the current view when focus comes back from its own windows. */
    void setState(app.editor.toolstate.TextDocumentView view);
}
