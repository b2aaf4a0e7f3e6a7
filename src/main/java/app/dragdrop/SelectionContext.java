package app.dragdrop;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentView2;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.text.cell.TextCell;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The text application's selection actions (the view's edit handler casts to it): the application
 * it serves, and the library's template selection (the template cell chosen in the user template
 * tree, kept per application) and entry insertion.
 */
public class SelectionContext {

	public AppSystem system;

	private static final Map<AppSystem, TextCell> SELECTED = new WeakHashMap<AppSystem, TextCell>();

	public SelectionContext() {
	}

	public SelectionContext(AppSystem system) {
		this.system = system;
	}

	/** Makes the template cell the chosen one of the application (null clears it). */
	public static synchronized void select(AppSystem host, TextCell cell) {
		if (cell == null) {
			SELECTED.remove(host);
		} else {
			SELECTED.put(host, cell);
		}
	}

	public static synchronized void deselect(AppSystem host) {
		SELECTED.remove(host);
	}

	public static synchronized TextCell getSelected(AppSystem host) {
		return SELECTED.get(host);
	}

	/**
	 * Inserts a library entry ({file path, ...}) at the caret of the active text view: the text of
	 * the file.
	 */
	public static void insertEntry(AppSystem host, String[] entry) {
		DocumentView2 view = AppLookup.getActiveView(host);
		if (view == null || entry == null || entry.length == 0 || entry[0] == null) {
			return;
		}
		File f = new File(entry[0]);
		if (!f.isFile()) {
			return;
		}
		try {
			view.insertText(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
