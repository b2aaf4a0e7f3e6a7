package app.data.cell.source;

/**
 * The receiver of a text table dialog's results (SheetActionMenu): the dialogs hand their
 * result to execute (dialog type, action), which goes to processCommandData.
 */
public interface TableDialogResultHandler extends app.core.command.handler.CommandHandler {

    Object processCommandData(Object cmd, int type, int action);

    default Object execute(Object value, int id, int modId) {
        return processCommandData(value, id, modId);
    }
}
