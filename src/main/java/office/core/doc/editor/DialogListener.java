package office.core.doc.editor;

/**
 * Receives what a dialog applies or asks: the data, the dialog's id and the action. Query
 * actions give back a value; the others give null.
 */
public interface DialogListener {

    Object handleCommand(Object data, int dialogId, int action);
}
