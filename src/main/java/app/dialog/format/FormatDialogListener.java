package app.dialog.format;

/**
 * Marks a panel that opens the cell format dialogs and takes their results (the find and replace
 * panel, the conditional format panel). The dialogs that call back are not in the tree, so no
 * members are called through this type.
 */
public interface FormatDialogListener {
}
