package emo.macro.model;

import emo.doors.AppDocument;

import java.util.Vector;

/**
 * The macro project of a document: its info (the owner document), its macro modules (MacroEntry)
 * and the frame its dialogs open over. Kept in memory by DocumentModel.
 */
public class ProjectRecord {

	private final AppDocument document;
	private final Vector entries = new Vector();

	public ProjectRecord(AppDocument document) {
		this.document = document;
	}

	public AppDocument getDocument() {
		return document;
	}

	/** The macro modules of the project (MacroEntry), in order. */
	public Object[] getEntries() {
		return entries.toArray();
	}

	public void addEntry(MacroEntry entry) {
		if (entry != null && !entries.contains(entry)) {
			entries.addElement(entry);
		}
	}

	public void removeEntry(MacroEntry entry) {
		entries.removeElement(entry);
	}

	/** The owner of the project (its document), which the macro dialogs check for protection and access. */
	public AppDocument getInfo() {
		return document;
	}

	/** The frame the project's dialogs open over: the macro editor window, else the application's. */
	public java.awt.Frame getFrame() {
		if (app.desktop.MainFrame.instance != null) {
			return app.desktop.MainFrame.instance;
		}
		app.system.AppSystem system = document == null ? null : document.getSystem();
		return system == null ? null : system.getFrame();
	}
}
