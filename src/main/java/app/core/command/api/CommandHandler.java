package app.core.command.api;

import app.dataimport.ui.QueryColumnDialog;

/**
 * Takes the result of a dialog it started (the query QueryColumnDialog made for an external data
 * source): onCommandResult(result, code, flags). It is the query dialog's listener too.
 */
public interface CommandHandler extends QueryColumnDialog.QueryListener {

    Object onCommandResult(Object result, int code, int flags);

    @Override
    default Object onResult(Object query, int code, int flags) {
        return onCommandResult(query, code, flags);
    }
}
