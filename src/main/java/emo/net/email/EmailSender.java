package emo.net.email;

import app.system.AppSystem;
import app.system.ErrorLog;
import emo.doors.Document2;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Sends the active document by mail (File menu): the user's mail program is opened with a new
 * message whose subject is the document's name and whose text names its file. Java's hand-off to
 * the mail program (a mailto address) cannot attach the file itself, so the user attaches it.
 */
public class EmailSender {

	private final AppSystem app;

	public EmailSender(AppSystem app) {
		this.app = app;
	}

	/**
	 * Sends the active document as it is, once the format to send it in is chosen: ExportFormatDialog
	 * asks for it until its 不用再提示我 keeps the choice (the layout helper's send format); cancelled,
	 * nothing is sent.
	 */
	public boolean send() {
		Document2 doc = app == null || app.getDoorManager() == null ? null : app.getDoorManager().getActiveDocument();
		if (doc == null) {
			return false;
		}
		if (app.getLayoutHelper().getSendFormat() == 5 && !new app.dialog.ExportFormatDialog(app.getHostFrame(), true).isConfirmed()) {
			return false;
		}
		String name = doc.getDisplayName();
		String path = doc.hasFile() ? doc.getPath() : null;
		return open(name, path);
	}

	/**
	 * Sends the active document in a format (null: its own) with the mode and flags of the
	 * application that asks; the message is made as by send().
	 */
	public boolean sendAs(Object format, int mode, int flags) {
		return send();
	}

	private static boolean open(String subject, String path) {
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				return false;
			}
			StringBuilder uri = new StringBuilder("mailto:?subject=").append(encode(subject == null ? "" : subject));
			if (path != null) {
				uri.append("&body=").append(encode(path));
			}
			Desktop.getDesktop().mail(new URI(uri.toString()));
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	private static String encode(String s) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}
}
