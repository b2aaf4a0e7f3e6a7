package uof.uof_app;

import app.system.AppSystem;
import app.system.ControlSystem;
import app.system.ErrorLog;
import emo.doors.AppDocument;
import uof.applet.UOFApplet;
import uof.uof_doc.Document;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The office as a page that embeds it (UOFApplet) drives it: opening and making documents, the
 * active document, and the menus and toolbars (getGUI). The office runs in its own main window
 * (the program has no part that lays itself out in a page's container); it is started when it
 * does not run yet. Results of the asynchronous calls go to UOFApplet's return fields.
 */
public class AppBase {

	private final Container container;

	private final int type;

	private GUI gui;

	AppBase(Container container, int type) {
		this.container = container;
		this.type = type;
		if (AppSystem.getInstance(null) == null) {
			new Thread(new Runnable() {
				public void run() {
					ControlSystem.main(new String[0]);
				}
			}).start();
		}
	}

	/** The running office (null while it starts). */
	public AppSystem getSystem() {
		return AppSystem.getInstance(null);
	}

	/** The page's container the office was made for. */
	public Container getContainer() {
		return container;
	}

	/** The type of the active document's window (0 spreadsheet, 1 text, 2 presentation), else the type asked for. */
	public int getType() {
		AppSystem system = getSystem();
		return system == null || system.getDoorManager().getActiveDocument() == null ? type : system.getViewMode();
	}

	/** The active document, or null. */
	public Document getActiveDocument() {
		AppSystem system = getSystem();
		AppDocument doc = system == null ? null : system.getDoorManager().getActiveDocument();
		return doc == null ? null : new Document(system, doc);
	}

	/** The file of the URL: a local file as it is, another one downloaded to a temporary file (removed when the page stops). */
	private static File toFile(URL url) throws Exception {
		if ("file".equals(url.getProtocol())) {
			return new File(url.toURI());
		}
		String name = new File(url.getPath()).getName();
		File temp = File.createTempFile("uof", name.length() > 0 ? "_" + name : ".uof");
		try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(temp)) {
			in.transferTo(out);
		}
		UOFApplet.eioList.add(temp.getPath());
		return temp;
	}

	/** Opens the document (readOnly 1: read-only); UOFApplet.returnOpenDocument: 0 opened, 1 not. */
	public void openDocument(URL url, int readOnly) {
		UOFApplet.returnOpenDocument = open(url, readOnly) ? 0 : 1;
	}

	private boolean open(URL url, int readOnly) {
		AppSystem system = getSystem();
		try {
			File file = toFile(url);
			if (system == null || !system.fileHandler.open(file.getPath(), 0, 1, null)) {
				return false;
			}
			AppDocument doc = system.getDoorManager().getActiveDocument();
			if (doc != null && readOnly == 1) {
				doc.setReadOnly(true);
			}
			return doc != null;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/**
	 * Opens a document sealed with the key of a PKI device. The device library is not part of
	 * the program: the document is not opened (UOFApplet.returnOpenDocument 2).
	 */
	public void openDocument(URL url, int readOnly, long keyID, String pin) {
		UOFApplet.returnOpenDocument = 2;
	}

	/**
	 * Makes a new document from the template file at the path (a plain new document for an
	 * empty path); UOFApplet.returnNewDocument: 0 made, 1 not.
	 */
	public void newDocument(String path, int readOnly) {
		AppSystem system = getSystem();
		boolean made = false;
		if (system != null) {
			if (path == null || path.length() == 0) {
				system.fileHandler.newOrOpen(false);
				made = system.getDoorManager().getActiveDocument() != null;
			} else {
				made = system.fileHandler.open(path, 0, 1, null);
			}
			AppDocument doc = system.getDoorManager().getActiveDocument();
			if (made && doc != null && readOnly == 1) {
				doc.setReadOnly(true);
			}
		}
		UOFApplet.returnNewDocument = made ? 0 : 1;
	}

	/** The menus and toolbars of the office's window. */
	public GUI getGUI() {
		if (gui == null) {
			gui = new GUI(this);
		}
		return gui;
	}

	/** Closes every open document, asking whether to save the changed ones. */
	public void closeAll() {
		AppSystem system = getSystem();
		if (system == null) {
			return;
		}
		java.util.Vector docs = new java.util.Vector(system.getDoorManager().getDocuments());
		for (int i = 0; i < docs.size(); i++) {
			system.getDocumentState().closeDocument(docs.get(i), true, false);
		}
	}
}
