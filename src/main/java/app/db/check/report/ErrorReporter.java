package app.db.check.report;

import app.dataimport.ui.DataException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows an error of the external data (database) functions to the user.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	/** Shows the error over parent (a component, or null for the main window). */
	public static void report(Throwable error, Object parent) {
		if (error == null) {
			return;
		}
		String message = error.getMessage();
		if (error instanceof DataException && error.getCause() == null) {
			message = "\u6570\u636e\u9519\u8bef (" + ((DataException) error).getCode() + ")";
		}
		JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : null,
				message == null ? error.toString() : message, "\u9519\u8bef", JOptionPane.ERROR_MESSAGE);
	}
}
