package vba.word;

import app.system.AppSystem;

import java.util.LinkedHashMap;
import java.util.Map;

import vba.office.OfficeBaseImpl;

/**
 * The open documents in the automation object model. Each program document (AppDocument, or
 * whatever an event gives as its source) gets one Document wrapper, made on first request and
 * kept, so the same document always gives the same wrapper.
 */
public class Documents extends OfficeBaseImpl {

	private final AppSystem mainControl;
	private final Map<Object, Document> wrappers = new LinkedHashMap<Object, Document>();

	public Documents(Application application, AppSystem mainControl) {
		super(application, application);
		this.mainControl = mainControl;
	}

	/** The wrapper of the active document, or null when none is open. */
	public Document getActiveDocument() {
		Object active = mainControl == null || mainControl.getDoorManager() == null ? null
				: mainControl.getDoorManager().getActiveDocument();
		return getDocument(active);
	}

	/** The wrapper of the given program document (null for null). */
	public Document getDocument(Object source) {
		if (source == null) {
			return null;
		}
		Document doc = wrappers.get(source);
		if (doc == null) {
			doc = new Document(getApplication(), this, source);
			wrappers.put(source, doc);
		}
		return doc;
	}

	/** The count of the program's open documents. */
	public int getCount() {
		return mainControl == null || mainControl.getDoorManager() == null ? 0 : mainControl.getDoorManager().getDocuments().size();
	}

	/**
	 * Closes every open document: saveChanges 0 (wdDoNotSaveChanges) closes without saving, any
	 * other value asks/saves as the window manager does. originalFormat and routeDocument are not
	 * used. 0 when all were closed, 1 when one stayed open (cancelled).
	 */
	public int close(int saveChanges, int originalFormat, boolean routeDocument) {
		if (mainControl == null || mainControl.getWindowManager() == null) {
			return 0;
		}
		boolean closed = mainControl.getWindowManager().closeAll(false, saveChanges != 0);
		if (closed) {
			wrappers.clear();
		}
		return closed ? 0 : 1;
	}
}
