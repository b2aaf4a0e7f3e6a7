package emo.net.email;

import java.awt.Desktop;

import app.system.ErrorLog;

/**
 * Opens the user's mail program with a new message (Help menu: write to the maker). The address
 * the product used is not in this tree, so the message is left unaddressed.
 */
public final class MailLauncher {

	private MailLauncher() {
	}

	/** Opens a new message in the mail program; nothing happens where the platform has none. */
	public static void open() {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
