package app.api.table.action;

/**
 * The handler that takes the results of the table dialog (the action router's handler 6): an
 * AppFrame callback.
 */
public interface TableActionHandler extends app.command.CommandHandler {
}
