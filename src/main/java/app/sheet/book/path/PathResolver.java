package app.sheet.book.path;

import emo.doors.AppDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the documents whose books were made, so a book path or name can be resolved to its
 * open document.
 */
public final class PathResolver {

	private static final List<AppDocument> documents = new ArrayList<AppDocument>();

	private PathResolver() {
	}

	/** Registers the document of a new book (once). */
	public static synchronized void register(AppDocument doc) {
		if (doc != null && !documents.contains(doc)) {
			documents.add(doc);
		}
	}

	public static synchronized void unregister(AppDocument doc) {
		documents.remove(doc);
	}

	/** The registered document of the given name or full path, or null. */
	public static synchronized AppDocument resolve(String nameOrPath) {
		if (nameOrPath == null) {
			return null;
		}
		for (Iterator<AppDocument> it = documents.iterator(); it.hasNext();) {
			AppDocument doc = it.next();
			if (nameOrPath.equals(doc.getName()) || nameOrPath.equals(doc.getFilePath())) {
				return doc;
			}
		}
		return null;
	}
}
