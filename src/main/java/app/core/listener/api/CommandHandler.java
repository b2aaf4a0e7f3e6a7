package app.core.listener.api;

/**
 * Receiver of a dialog's result: the dialog hands back its result object, its id and a result
 * code. It is the result receiver the dialogs take (app.command.CommandHandler): their
 * applyProperty(value, id, code) reaches handleDialogResult.
 */
public interface CommandHandler extends app.command.CommandHandler {
	Object handleDialogResult(Object result, int id, int code);

	@Override
	default Object applyProperty(Object value, int type, int index) {
		return handleDialogResult(value, type, index);
	}
}
