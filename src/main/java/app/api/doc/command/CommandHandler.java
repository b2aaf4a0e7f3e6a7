package app.api.doc.command;

/**
 * The owner of the sheet format dialogs (SheetCommandHandler implements it): a dialog
 * hands its result back with execute (the dialog's id and modifier id; SheetCommandHandler routes
 * it in dispatchValue).
 */
public interface CommandHandler {

    /** Applies a dialog's result value for dialog id / modId; the result, or null. */
    Object execute(Object value, int id, int modId);
}
