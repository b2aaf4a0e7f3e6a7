package emo.net.email;

import app.encoding.ui.PdfExportProgressDialog;
import app.export.DocumentFactory;
import app.export.pdf.ExportTask;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;
import emo.doors.AppDocument;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Sends the active document by mail (File menu): a copy is saved in the format chosen and the
 * user's mail program is opened with a new message whose subject is the document's name and whose
 * text names the copy's files. Java's hand-off to the mail program (a mailto address) cannot
 * attach the files itself, so the user attaches them.
 */
public class EmailSender {

	private final AppSystem app;

	public EmailSender(AppSystem app) {
		this.app = app;
	}

	/**
	 * Sends the active document in the format chosen: ExportFormatDialog asks for it until its
	 * 不用再提示我 keeps the choice (the layout helper's send format); cancelled, nothing is sent.
	 * Where no mail program can be started, the user is told.
	 */
	public boolean send() {
		AppDocument doc = app == null || app.getDoorManager() == null ? null : app.getDoorManager().getActiveDocument();
		if (doc == null) {
			return false;
		}
		int format = app.getLayoutHelper().getSendFormat();
		if (format == 5) {
			app.dialog.ExportFormatDialog dialog = new app.dialog.ExportFormatDialog(app.getHostFrame(), true);
			if (!dialog.isConfirmed()) {
				return false;
			}
			format = dialog.getSelectedIndex();
		}
		String[] files = saveCopy(doc, format);
		if (files == null) {
			return false;
		}
		if (!open(doc.getDisplayName(), String.join("\n", files))) {
			MessageDialog.showPlainMessageInFrame(app.getHostFrame(), "无法启动邮件程序，文档未能发送。", 0, null);
			return false;
		}
		return true;
	}

	/**
	 * Saves a copy of the document, named as it is, in a new temporary folder in the format
	 * (ExportFormatDialog's: 0 the program's own, 1 Microsoft Office (the Excel, Word or PowerPoint
	 * file of the document's kind), 2 both, 3 PDF; 4, the layout information, has no file of its
	 * own and sends the program's format); the files written, or null where it was not saved.
	 */
	private String[] saveCopy(AppDocument doc, int format) {
		try {
			String name = doc.getDisplayName();
			int mode = app.getViewMode();
			String base = new File(java.nio.file.Files.createTempDirectory("send").toFile(),
					name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name).getPath();
			// the Office files the program writes (app.ooxml.OoxmlWriter)
			String office = mode == 0 ? ".xlsx" : mode == 2 ? ".pptx" : ".docx";
			if (format == 3) {
				// the export of File > Export as PDF, its progress window not shown
				ExportTask task = new ExportTask(app, mode);
				PdfExportProgressDialog progress = new PdfExportProgressDialog(app.getHostFrame(), true, 0, 0, new File(base + ".pdf"));
				try {
					task.beginWrite();
					task.export(DocumentFactory.getSource(doc, mode == 0 ? 5 : mode == 2 ? 6 : 4), new Object[] { base + ".pdf" }, progress);
					task.endWrite();
				} finally {
					task.dispose();
					progress.dispose();
				}
				return new String[] { base + ".pdf" };
			}
			String[] files = format == 1 ? new String[] { base + office } : format == 2 ? new String[] { base + ".eio", base + office }
					: new String[] { base + ".eio" };
			for (String file : files) {
				if (app.fileHandler.saveToPathWithCheck(file, doc.getName(), "", 0, 0, true) <= 0) {
					return null;
				}
			}
			return files;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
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
